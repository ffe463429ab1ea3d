/*
 * Shows a prepaid mobile recharge form for one operator whose name, code and image come from the
 * fragment arguments "Name", "Opcode" and "Image". onCreateView binds the views and, for the codes
 * B, T, U, MT and VM, shows a Topup/Special radio pair. onClick combines the base code with the
 * checked radio to get the code sent with the recharge. A press on the recharge button starts a
 * BalanceTask, validates the mobile number and amount, and asks for confirmation in a dialog; its
 * Yes handler checks connectivity and then runs a RechargeTask or opens ErrorActivity. The phone
 * book icon picks a contact, and onActivityResult puts its number, cut to its last ten characters,
 * into the mobile field.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.RechargeTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrepaidFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Public, so code outside the fragment can reach these inputs and the recharge button;
     * tv_operator is an EditText that shows the operator name from the arguments.
     */
    public EditText edtMobile, edtAmount, jioid, tv_operator;
    ImageView operatorImageView;
    RadioGroup rgOperatorCode;
    RadioButton rbOperatorOne, rbOperatorTwo;
    ProgressDialog progressDialog;
    Context context;
    RechargeTask rechargeTask;
    public Button btnRecharge;
    ImageView ivPhoneBook;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    TextView tvBalance;
    /**
     * Copied from the inputs just before the confirmation dialog is built; the dialog's Yes
     * handler reads these fields rather than the EditTexts.
     */
    String mobno, amount;
    final String processingUnit = "";
    final String billUnit = "";
    /**
     * Request code passed to startActivityForResult in browseContacts and matched in
     * onActivityResult; results for any other request code are ignored there.
     */
    private final int PICK_CONTACT_REQUEST = 1;
    Bundle opdetails;
    /**
     * OperatorName comes unchanged from the arguments and appears in the confirmation text.
     * OperatorCode is reset from the arguments on each recharge press and may then be swapped for
     * its Special variant, so it holds the code from the last press.
     */
    String OperatorName, OperatorCode;
    int operatorImageId;
    TextView showplan;
    TextInputLayout moblayout, amountlayout, operatorlayout;

    public PrepaidFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two values under param1 and param2 only; onCreateView reads the keys Name, Opcode
     * and Image from the same arguments, and this method does not put those in.
     */
    public static PrepaidFragment newInstance(String param1, String param2) {
        PrepaidFragment fragment = new PrepaidFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prepaid, container, false);
        // Kept in a field because the click handlers and the tasks they start use this context
        // after onCreateView returns; the same ProgressDialog is handed to both BalanceTask and
        // RechargeTask.
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());


        moblayout = view.findViewById(R.id.moblayout);
        amountlayout = view.findViewById(R.id.amountlayout);
        operatorlayout = view.findViewById(R.id.operatorlayout);
        amountlayout.setHint("Amount");
        moblayout.setHint("Mobile No.");

        operatorImageView = view.findViewById(R.id.operatorimg);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtAmount = view.findViewById(R.id.edtAmount);
        ivPhoneBook = view.findViewById(R.id.ivPhoneBook);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        // Looked up in the activity's layout, not the fragment's, so this balance view belongs to
        // the host screen and is passed to the tasks to update.
        tvBalance = getActivity().findViewById(R.id.tvBalance);
        tv_operator = view.findViewById(R.id.operator);
        showplan = view.findViewById(R.id.txtshowplan);
        jioid = view.findViewById(R.id.edt_idjio);
        rgOperatorCode = view.findViewById(R.id.rgOperatorCodes);
        rbOperatorOne = view.findViewById(R.id.rbOperatorOne);
        rbOperatorTwo = view.findViewById(R.id.rbOperatorTwo);


        // Hidden by default; the operator-code check below shows it again only for operators that
        // have a Special variant.
        rgOperatorCode.setVisibility(View.GONE);

        // Checks the mobile number in the same order as the recharge button but never looks at the
        // amount; on success it shows JioPlanFragment as a dialog owned by the child fragment
        // manager.
        showplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobNo = edtMobile.getText().toString().trim();
                if (mobNo.length() == 0) {
                    if (amountlayout.isErrorEnabled()) {
                        amountlayout.setErrorEnabled(false);
                    }
                    moblayout.setError("Please Enter Your Mobile Number");
                    edtMobile.requestFocus();
                } else if (mobNo.length() > 10) {
                    if (amountlayout.isErrorEnabled()) {
                        amountlayout.setErrorEnabled(false);
                    }
                    moblayout.setError("Please Enter Only 10 digits Of Your Mobile Number");
                    edtMobile.requestFocus();

                } else {
                    if (amountlayout.isErrorEnabled()) {
                        amountlayout.setErrorEnabled(false);
                    }
                    if (!isValidNumber(mobNo)) {
                        moblayout.setError("Please Enter Valid Mobile Number");
                        moblayout.requestFocus();

                    } else {
                        FragmentManager manager = getChildFragmentManager();
                        JioPlanFragment dialogFragment = new JioPlanFragment();
                        dialogFragment.show(manager, "Dialog");
                        // Clears at most one error per pass: the mobile error if it is enabled,
                        // otherwise the amount error.
                        if (moblayout.isErrorEnabled()) {
                            moblayout.setErrorEnabled(false);
                        } else if (amountlayout.isErrorEnabled()) {
                            amountlayout.setErrorEnabled(false);
                        }

                    }
                }
            }
        });

        // These three keys describe the chosen operator; the image value is used directly as a
        // drawable resource id.
        OperatorName = getArguments().getString("Name");
        OperatorCode = getArguments().getString("Opcode");
        operatorImageId = getArguments().getInt("Image");


        operatorImageView.setImageResource(operatorImageId);
        tv_operator.setText(OperatorName);
        // Puts the Operator hint back each time the operator layout loses focus.
        operatorlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    operatorlayout.setHint("Operator");
            }
        });
        // The five branches are identical. B, T, U, MT and VM, compared ignoring case, show the
        // radio pair labelled Topup and Special, and any other code keeps it hidden.
        if (OperatorCode.equalsIgnoreCase("B")) {
            rgOperatorCode.setVisibility(View.VISIBLE);
            rbOperatorOne.setText("Topup");
            rbOperatorTwo.setText("Special");
        } else if (OperatorCode.equalsIgnoreCase("T")) {
            rgOperatorCode.setVisibility(View.VISIBLE);
            rbOperatorOne.setText("Topup");
            rbOperatorTwo.setText("Special");
        } else if (OperatorCode.equalsIgnoreCase("U")) {
            rgOperatorCode.setVisibility(View.VISIBLE);
            rbOperatorOne.setText("Topup");
            rbOperatorTwo.setText("Special");
        } else if (OperatorCode.equalsIgnoreCase("MT")) {
            rgOperatorCode.setVisibility(View.VISIBLE);
            rbOperatorOne.setText("Topup");
            rbOperatorTwo.setText("Special");
        } else if (OperatorCode.equalsIgnoreCase("VM")) {
            rgOperatorCode.setVisibility(View.VISIBLE);
            rbOperatorOne.setText("Topup");
            rbOperatorTwo.setText("Special");
        } else {
            rgOperatorCode.setVisibility(View.GONE);
        }

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches needs the whole text to match, so only a field holding just "0"
                // is cleared, which stops a zero from being the first digit, while "50" is left
                // alone. The setText call fires this listener again with empty text, which does
                // not match, so it does not loop.
                if (edtAmount.getText().toString().matches("^0")) {
                    edtAmount.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivPhoneBook.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        return view;
    }

    /**
     * Forwards the URI only when a listener is set; onDetach sets mListener back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnRecharge:

                // Started on every press before any validation, so the balance refresh runs even
                // when the form is then rejected.
                new BalanceTask(context, tvBalance, progressDialog).execute();

                // Starts from the operator's base code on every press
                OperatorCode = getArguments().getString("Opcode");
                // Example: base code T with Special checked becomes TS, while with Topup checked,
                // or neither, it stays T. Each later if tests the updated value, but no Special
                // code equals another base code, so at most one block changes it.
                if (OperatorCode.equalsIgnoreCase("B")) {

                    if (rbOperatorOne.isChecked()) {
                        OperatorCode = "B";

                    }
                    if (rbOperatorTwo.isChecked()) {
                        OperatorCode = "BR";

                    }
                }
                if (OperatorCode.equalsIgnoreCase("T")) {

                    if (rbOperatorOne.isChecked()) {
                        OperatorCode = "T";

                    }
                    if (rbOperatorTwo.isChecked()) {
                        OperatorCode = "TS";

                    }
                }
                if (OperatorCode.equalsIgnoreCase("U")) {

                    if (rbOperatorOne.isChecked()) {
                        OperatorCode = "U";

                    }
                    if (rbOperatorTwo.isChecked()) {
                        OperatorCode = "US";

                    }
                }
                if (OperatorCode.equalsIgnoreCase("MT")) {

                    if (rbOperatorOne.isChecked()) {
                        OperatorCode = "MT";

                    }
                    if (rbOperatorTwo.isChecked()) {
                        OperatorCode = "MR";

                    }
                }
                if (OperatorCode.equalsIgnoreCase("VM")) {

                    if (rbOperatorOne.isChecked()) {
                        OperatorCode = "VM";

                    }
                    if (rbOperatorTwo.isChecked()) {
                        OperatorCode = "VDS";

                    }
                }


                // The checks run in this order: empty mobile, more than ten characters, empty
                // amount, then the pattern check. A number shorter than ten characters passes the
                // length checks and is left to the pattern check. Any exception here is printed,
                // and the press does nothing more.
                try {
                    String mobNo = edtMobile.getText().toString().trim();
                    amount = edtAmount.getText().toString().trim();
                    if (mobNo.length() == 0) {

                        if (amountlayout.isErrorEnabled()) {
                            amountlayout.setErrorEnabled(false);
                        }
                        moblayout.setError("Please Enter Your Mobile Number");
                        edtMobile.requestFocus();


                    } else if (mobNo.length() > 10) {
                        if (amountlayout.isErrorEnabled()) {
                            amountlayout.setErrorEnabled(false);
                        }
                        moblayout.setError("Please Enter Only 10 digits Of Your Mobile Number");
                        edtMobile.requestFocus();


                    } else if (amount.length() == 0) {
                        if (moblayout.isErrorEnabled()) {
                            moblayout.setErrorEnabled(false);
                        }

                        amountlayout.setError("Please Enter Amount");
                        edtAmount.requestFocus();

                    } else {
                        if (amountlayout.isErrorEnabled()) {
                            amountlayout.setErrorEnabled(false);
                        }
                        if (!isValidNumber(mobNo)) {
                            moblayout.setError("Please Enter Valid Mobile Number");
                            moblayout.requestFocus();


                        } else {
                            // Re-read into fields because the Yes handler runs later and uses
                            // mobno and amount; jioId is captured as a final local for the same
                            // handler.
                            mobno = edtMobile.getText().toString().trim();
                            amount = edtAmount.getText().toString().trim();
                            final String jioId = jioid.getText().toString().trim();


                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Please Confirm");
                            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                            alertDialogBuilder
                                    .setMessage("MOB NO: " + mobno + "\n" + "OPERATOR: " + OperatorName + "\n" + "AMOUNT: " + amount)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Without an active network no recharge is sent and
                                            // ErrorActivity opens instead, and the form keeps its
                                            // contents.
                                            if (isNetworkAvailable()) {


                                                // Sends the OperatorCode chosen on this press
                                                // together with the captured number, amount and
                                                // jioId.
                                                rechargeTask = new RechargeTask(context, CommonUtils.POUND3047A2, tvBalance, mobno, amount, OperatorCode, progressDialog, "", "", jioId);
                                                rechargeTask.execute();

                                                // The inputs are emptied right after the task
                                                // starts, since the task was already given the
                                                // number and amount strings.
                                                edtMobile.setText("");
                                                if (moblayout.isErrorEnabled()) {
                                                    moblayout.setErrorEnabled(false);
                                                } else if (amountlayout.isErrorEnabled()) {
                                                    amountlayout.setErrorEnabled(false);
                                                }
                                                edtAmount.setText("");

                                                edtMobile.requestFocus();
                                            } else {

                                                startActivity(new Intent(getContext(), ErrorActivity.class));

                                            }

                                            // Runs whether or not the network was available. Of
                                            // the codes this fragment can produce, only U, US and
                                            // BR match. So the Topup/Special choice is hidden
                                            // after confirming for operator U in either mode, or
                                            // for B in Special mode.
                                            if (OperatorCode.equalsIgnoreCase("BT") || OperatorCode.equalsIgnoreCase("DS")
                                                    || OperatorCode.equalsIgnoreCase("US") || OperatorCode.equalsIgnoreCase("BR")
                                                    || OperatorCode.equalsIgnoreCase("D") || OperatorCode.equalsIgnoreCase("U")) {
                                                rgOperatorCode.setVisibility(View.GONE);
                                            }

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancelling only clears an error label; the form is
                                            // kept and no task starts.
                                            if (moblayout.isErrorEnabled()) {
                                                moblayout.setErrorEnabled(false);
                                            } else if (amountlayout.isErrorEnabled()) {
                                                amountlayout.setErrorEnabled(false);
                                            }

                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.ivPhoneBook:

                browseContacts();
                break;


        }
    }

    /**
     * Asks for a pick restricted to the phone-number content type, so the returned URI points at a
     * phone row whose NUMBER column onActivityResult reads.
     */
    private void browseContacts() {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request it is that we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode == getActivity().RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // We only need the NUMBER column, because there will be only one row in the result
                String[] projection = {Phone.NUMBER};

                // Perform the query on the contact to get the NUMBER column
                // We don't need a selection or sort order (there's only one result for the given URI)
                Cursor cursor = getActivity().getContentResolver().query(contactUri, projection,
                        null, null, null);
                cursor.moveToFirst();

                // Retrieve the phone number from the NUMBER column
                int column = cursor.getColumnIndex(Phone.NUMBER);
                String number = cursor.getString(column);
                cursor.close();
                // Example: "+91 90000 00001" loses its spaces and becomes "+919000000001", which
                // is 13 characters, so its last ten, "9000000001", go into the mobile field; other
                // separators such as dashes are kept.
                number = number.replace(" ", "");
                // Keep only the last 10 digits when the number is longer
                String moNumber = number.length() > 10 ? number.substring(number.length() - 10) : number;
                edtMobile.setText(moNumber);

            }
        }
    }

    /**
     * Compiles a pattern for a first digit from 6 to 9 followed by nine more digits, ten in all,
     * and bases the result on the first match found in the input.
     */
    private Boolean isValidNumber(String mob) {
        Pattern pattern = Pattern.compile("[6-9][0-9]{9}");
        Matcher matcher = pattern.matcher(mob);
        if (matcher.find() && matcher.group() == mob) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timeout();
    }

    public void timeout() {
    }

    /**
     * Returns true whenever ConnectivityManager reports any active network info, and false when it
     * returns null.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Callback for the host; within this fragment, onButtonPressed is its only caller.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
