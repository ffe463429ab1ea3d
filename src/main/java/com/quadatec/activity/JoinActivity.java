/*
 * Collects a join request (name, mobile, email, address, pin code, state, district and role) and
 * sends it through JoinUsTask once the user confirms. On start a StateListTask is launched with
 * the state and district spinners. The chosen codes are later read from the static fields
 * StateListTask.stateCode and DistListTask.distCode. The role comes from the radio group listener
 * and the text from the edit fields at click time. Validation runs as one else-if chain, so only
 * the first problem found is reported.
 */
package com.quadatec.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.quadatec.AsyncTask.DistListTask;
import com.quadatec.AsyncTask.JoinUsTask;
import com.quadatec.AsyncTask.StateListTask;
import com.quadatec.R;
import com.quadatec.helper.ValidationChecker;

public class JoinActivity extends AppCompatActivity {

    EditText edtName, edtMobile, edtEmail, edtAddress, edtPin;
    Button btnSend;
    TextInputLayout tilNameJoin, tilMobilejoin, tilEmailJoin, tilAddressJoin, tilPinJoin;
    Spinner spState, spDist;
    ArrayAdapter<String> stateAdapter;
    String[] state_id, state_name;
    ArrayAdapter<String> distAdapter;
    String[] dist_id, dist_name;
    RadioGroup radioGroup;
    RadioButton rbDistributer, rbRetailer, rbApi;

    /**
     * The five text values are fresh snapshots taken on each Send click. strRole is set only by
     * the radio group listener and stays null until a role is checked.
     */
    String strName, strMobile, strEmail, strAddress, strPin, strRole;

    ValidationChecker validationChecker;

    /**
     * This one ProgressDialog is shared by StateListTask and JoinUsTask.
     */
    ProgressDialog progressDialog;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        edtName = findViewById(R.id.edt_name);
        edtMobile = findViewById(R.id.edt_mobile);
        edtEmail = findViewById(R.id.edt_email);
        edtAddress = findViewById(R.id.edt_address);
        edtPin = findViewById(R.id.edt_pin);
        btnSend = findViewById(R.id.btn_send);


        tilNameJoin = findViewById(R.id.nameWraper_join);
        tilMobilejoin = findViewById(R.id.mobileWraper_join);
        tilEmailJoin = findViewById(R.id.emailWraper_join);
        tilAddressJoin = findViewById(R.id.addressWraper_join);
        tilPinJoin = findViewById(R.id.pinWraper_join);

        // Setting the hints in code overrides any hint given for these wrappers in the layout.
        tilNameJoin.setHint("Name");
        tilMobilejoin.setHint("Mobile Number");
        tilEmailJoin.setHint("Email_id");
        tilAddressJoin.setHint("Address");
        tilPinJoin.setHint("Pin Code");

        spState = findViewById(R.id.sp_state);
        spDist = findViewById(R.id.sp_district);
        radioGroup = findViewById(R.id.radiogroup);
        rbApi = findViewById(R.id.rb_api);
        rbDistributer = findViewById(R.id.rb_distributer);
        rbRetailer = findViewById(R.id.rb_retailer);

        // Used only for the mobile-number format check, which runs after all emptiness checks
        // pass.
        validationChecker = new ValidationChecker();

        progressDialog = new ProgressDialog(this);


        // Loading starts as soon as the screen opens. The state and district codes the tasks end
        // up with are read statically when a send is confirmed.
        StateListTask stateListTask = new StateListTask(this,progressDialog,state_id,state_name,stateAdapter,spState,dist_id,dist_name,distAdapter,spDist);
        stateListTask.execute();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each checked button id maps to the role string passed to JoinUsTask. An id not
                // listed leaves strRole unchanged.
                switch (i) {
                    case R.id.rb_distributer:
                        strRole = "Distributer";
                        break;
                    case R.id.rb_retailer:
                        strRole = "Retailer";
                        break;
                    case R.id.rb_api:
                        strRole = "API";
                        break;

                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strName = edtName.getText().toString();
                strMobile = edtMobile.getText().toString();
                strEmail = edtEmail.getText().toString();
                strAddress = edtAddress.getText().toString();
                strPin = edtPin.getText().toString();

                // Checks run in this order: name, mobile, email, address, pin, then mobile format,
                // then role. Each empty-field branch shows its own error and then clears at most
                // one other error, the first enabled one in its listed order. Example: name is
                // empty and earlier errors are still on for both mobile and email. Name gets its
                // error, mobile's error is cleared, and email's stays.
                if(strName.equalsIgnoreCase("")) {
                    setError(tilNameJoin,"Please enter your name.");
                    if(tilMobilejoin.isErrorEnabled()) {
                        tilMobilejoin.setErrorEnabled(false);
                    } else if(tilEmailJoin.isErrorEnabled()) {
                        tilEmailJoin.setErrorEnabled(false);
                    } else if(tilAddressJoin.isErrorEnabled()) {
                        tilAddressJoin.setErrorEnabled(false);
                    } else if(tilPinJoin.isErrorEnabled()) {
                        tilPinJoin.setErrorEnabled(false);
                    }
                } else if (strMobile.equalsIgnoreCase("")) {
                    setError(tilMobilejoin,"Please enter your mobile number.");
                    if(tilNameJoin.isErrorEnabled()) {
                        tilNameJoin.setErrorEnabled(false);
                    } else if(tilEmailJoin.isErrorEnabled()) {
                        tilEmailJoin.setErrorEnabled(false);
                    } else if(tilAddressJoin.isErrorEnabled()) {
                        tilAddressJoin.setErrorEnabled(false);
                    } else if(tilPinJoin.isErrorEnabled()) {
                        tilPinJoin.setErrorEnabled(false);
                    }

                } else if (strEmail.equalsIgnoreCase("")) {
                    setError(tilEmailJoin,"Please enter your email");
                    if(tilMobilejoin.isErrorEnabled()) {
                        tilMobilejoin.setErrorEnabled(false);
                    } else if(tilNameJoin.isErrorEnabled()) {
                        tilNameJoin.setErrorEnabled(false);
                    } else if(tilAddressJoin.isErrorEnabled()) {
                        tilAddressJoin.setErrorEnabled(false);
                    } else if(tilPinJoin.isErrorEnabled()) {
                        tilPinJoin.setErrorEnabled(false);
                    }

                } else if (strAddress.equalsIgnoreCase("")) {
                    setError(tilAddressJoin,"Please enter your address.");
                    if(tilMobilejoin.isErrorEnabled()) {
                        tilMobilejoin.setErrorEnabled(false);
                    } else if(tilEmailJoin.isErrorEnabled()) {
                        tilEmailJoin.setErrorEnabled(false);
                    } else if(tilNameJoin.isErrorEnabled()) {
                        tilNameJoin.setErrorEnabled(false);
                    } else if(tilPinJoin.isErrorEnabled()) {
                        tilPinJoin.setErrorEnabled(false);
                    }

                } else if (strPin.equalsIgnoreCase("")) {
                    setError(tilPinJoin,"Please enter your pin code");
                    if(tilMobilejoin.isErrorEnabled()) {
                        tilMobilejoin.setErrorEnabled(false);
                    } else if(tilEmailJoin.isErrorEnabled()) {
                        tilEmailJoin.setErrorEnabled(false);
                    } else if(tilAddressJoin.isErrorEnabled()) {
                        tilAddressJoin.setErrorEnabled(false);
                    } else if(tilNameJoin.isErrorEnabled()) {
                        tilNameJoin.setErrorEnabled(false);
                    }
                } else if(!validationChecker.isValidNumber(strMobile)) {

                    setError(tilMobilejoin,"Please enter your valid mobile number.");
                    tilNameJoin.setErrorEnabled(false);
                    tilEmailJoin.setErrorEnabled(false);
                    tilAddressJoin.setErrorEnabled(false);
                    tilPinJoin.setErrorEnabled(false);

                } else if (strRole == null) {
                    Toast.makeText(JoinActivity.this, "Please select your role.", Toast.LENGTH_SHORT).show();
                } else {

                    // Every wrapper's error is cleared before confirming, so a stale message does
                    // not linger over valid input.
                    if(tilMobilejoin.isErrorEnabled()) {
                        tilMobilejoin.setErrorEnabled(false);
                    }
                    tilNameJoin.setErrorEnabled(false);
                    tilEmailJoin.setErrorEnabled(false);
                    tilAddressJoin.setErrorEnabled(false);
                    tilPinJoin.setErrorEnabled(false);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(JoinActivity.this);
                    builder.setTitle("Please Confirm");
                    builder.setIcon(R.mipmap.ic_launcher);
                    // With setCancelable(false), the dialog closes only through Yes or No, not
                    // through back or a touch outside.
                    builder.setMessage("Do you want to Send?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    // The task receives the current snapshot strings plus the
                                    // statically held state and district codes. Those values are
                                    // fixed here even though the fields are cleared right after.
                                    JoinUsTask joinUsTask = new JoinUsTask(JoinActivity.this,strName,strMobile,strEmail,strRole,StateListTask.stateCode,DistListTask.distCode,strAddress,strPin,progressDialog);
                                    // execute() runs the send asynchronously, so the fields below
                                    // are cleared before it finishes. Only the five text fields
                                    // are reset; strRole, the checked radio button and the spinner
                                    // choices carry over to the next request.
                                    joinUsTask.execute();
                                    //clear the edit text
                                    edtName.setText("");
                                    edtMobile.setText("");
                                    edtEmail.setText("");
                                    edtAddress.setText("");
                                    edtPin.setText("");
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Cancelling sends nothing and keeps the entered values.
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            }
        });
    }

    /**
     * Setting error text on a TextInputLayout also turns its error display on, which is why the
     * other branches switch errors off with setErrorEnabled(false).
     */
    void setError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setError(error);
    }
}
