/*
 * Each subclass fixes, through the constructor, the title, number hint, operator lists and whether
 * the number must be a mobile number. onCreateView labels the form and fills the operator spinner
 * from those fields. The Recharge handler validates the number, then the amount, showing one error
 * at a time. On success it builds an ACTION_VIEW intent whose SMS body takes the operator code at
 * the spinner's position.
 */
package com.quadatec.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.helper.ValidationChecker;

/**
 * The offline recharge form shared by OffPrepaidFragment, OffPostpaidFragment and OffDthFragment:
 * number, operator and amount compose the recharge SMS ("code number amount") in the messaging
 * app, as the offline menu's balance item composes "CB". The user still has to send it.
 */
public abstract class OfflineRechargeFragment extends Fragment {

    /**
     * Set once by the subclass constructor. operatorNames and operatorCodes must have the same
     * length and order, since the spinner position picks the code.
     */
    String title, numberHint;
    String[] operatorNames, operatorCodes;
    boolean isMobileNumber;

    EditText edtNumber, edtAmount;
    TextInputLayout numberLayout, amountLayout;
    Spinner spOperator;
    Button btnRecharge;
    ValidationChecker validationChecker;

    /**
     * Fragments are re-created through a public no-arg constructor, so each concrete subclass
     * declares one and passes its constants here.
     */
    OfflineRechargeFragment(String title, String numberHint, String[] operatorNames, String[] operatorCodes, boolean isMobileNumber) {
        this.title = title;
        this.numberHint = numberHint;
        this.operatorNames = operatorNames;
        this.operatorCodes = operatorCodes;
        this.isMobileNumber = isMobileNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_off_recharge, container, false);
        ((TextView) view.findViewById(R.id.txt_off_title)).setText(title);
        numberLayout = view.findViewById(R.id.off_number_layout);
        amountLayout = view.findViewById(R.id.off_amount_layout);
        numberLayout.setHint(numberHint);
        amountLayout.setHint("Amount");
        edtNumber = view.findViewById(R.id.edt_off_number);
        edtAmount = view.findViewById(R.id.edt_off_amount);
        spOperator = view.findViewById(R.id.sp_off_operator);
        // Spinner positions follow operatorNames one to one.
        spOperator.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, operatorNames));
        btnRecharge = view.findViewById(R.id.btn_off_recharge);
        validationChecker = new ValidationChecker();

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edtNumber.getText().toString().trim();
                String amount = edtAmount.getText().toString().trim();
                // Checks run in order: number empty, number invalid, then amount empty. Each
                // branch clears the other field's error so only one message shows.
                if (number.length() == 0) {
                    if (amountLayout.isErrorEnabled()) {
                        amountLayout.setErrorEnabled(false);
                    }
                    numberLayout.setError("Please Enter " + numberHint);
                } else if (isMobileNumber && !validationChecker.isValidNumber(number)) {
                    if (amountLayout.isErrorEnabled()) {
                        amountLayout.setErrorEnabled(false);
                    }
                    numberLayout.setError("Please Enter Valid Mobile Number");
                } else if (amount.length() == 0) {
                    if (numberLayout.isErrorEnabled()) {
                        numberLayout.setErrorEnabled(false);
                    }
                    amountLayout.setError("Please Enter Amount");
                } else {
                    // Both errors are cleared before handing over to the messaging app.
                    numberLayout.setErrorEnabled(false);
                    amountLayout.setErrorEnabled(false);

                    // As the balance item: the permission request is not awaited.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.SEND_SMS}, 1);

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The mms-sms type with the address and sms_body extras prefills the recipient
                    // and text of the messaging app's compose screen.
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", "+910000000000");
                    // For example, prepaid with the second operator, number 9876543210 and amount
                    // 100 gives "A 9876543210 100".
                    sendIntent.putExtra("sms_body", operatorCodes[spOperator.getSelectedItemPosition()] + " " + number + " " + amount);
                    startActivity(sendIntent);
                }
            }
        });
        return view;
    }
}
