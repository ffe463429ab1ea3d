/*
 * Reads the operator name, code and image from the fragment arguments, so the fragment must be
 * created with "Name", "Opcode" and "Image" set. onClick validates the number, then the amount,
 * showing one error at a time. On success it stores mobno and amount in fields and opens the
 * confirm dialog. Yes starts a RechargeTask with those fields, the operator code and the host
 * activity's balance view, then clears the inputs. Connectivity is checked only when Yes is
 * pressed.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.AsyncTask.RechargeTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.utils.CommonUtils;

/**
 * Pays one postpaid mobile bill: the number and amount are checked, confirmed in a dialog and sent
 * with RechargeTask.
 */
public class PostpaidFragment extends Fragment implements View.OnClickListener {

    public EditText edtMobile, edtAmount, tv_operator;
    ImageView operatorImageView;
    ProgressDialog progressDialog;
    Context context;
    RechargeTask rechargeTask;
    public Button btnRecharge;
    TextView tvBalance;
    /**
     * Fields rather than locals because the dialog's Yes listener reads them after onClick has
     * returned.
     */
    String mobno, amount;
    String OperatorName, OperatorCode;
    int operatorImageId;
    TextInputLayout moblayout, amountlayout;
    /**
     * What the number is called in the hint and in the confirm dialog.
     */
    String numberHint = "Mobile No.", confirmLabel = "MOB NO";

    public PostpaidFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postpaid, container, false);
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());

        moblayout = view.findViewById(R.id.moblayout);
        amountlayout = view.findViewById(R.id.amountlayout);
        amountlayout.setHint("Amount");
        moblayout.setHint(numberHint);

        operatorImageView = view.findViewById(R.id.operatorimg);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtAmount = view.findViewById(R.id.edtAmount);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        // The balance view is the host activity's
        tvBalance = getActivity().findViewById(R.id.tvBalance);
        tv_operator = view.findViewById(R.id.operator);

        // getArguments() must not be null; a fragment created without arguments throws
        // NullPointerException here.
        OperatorName = getArguments().getString("Name");
        OperatorCode = getArguments().getString("Opcode");
        operatorImageId = getArguments().getInt("Image");
        operatorImageView.setImageResource(operatorImageId);
        tv_operator.setText(OperatorName);

        // The fragment itself is the click listener, and this is the only view it is set on, so
        // onClick serves only this button.
        btnRecharge.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String number = edtMobile.getText().toString().trim();
        // The amount goes straight into its field, while the number stays local until it passes.
        // Both are trimmed, so " 98 " becomes "98".
        amount = edtAmount.getText().toString().trim();
        String numberError = numberError(number);
        // A number error wins over an amount error, and the amount's error is cleared so only one
        // message shows.
        if (numberError != null) {
            if (amountlayout.isErrorEnabled()) {
                amountlayout.setErrorEnabled(false);
            }
            moblayout.setError(numberError);
            edtMobile.requestFocus();
        } else if (amount.length() == 0) {
            if (moblayout.isErrorEnabled()) {
                moblayout.setErrorEnabled(false);
            }
            amountlayout.setError("Please Enter Amount");
            edtAmount.requestFocus();
        } else {
            if (moblayout.isErrorEnabled()) {
                moblayout.setErrorEnabled(false);
            }
            if (amountlayout.isErrorEnabled()) {
                amountlayout.setErrorEnabled(false);
            }
            // Only now, after both checks pass, is the number stored for the dialog's Yes
            // listener.
            mobno = number;
            // For example, 9876543210, operator X and amount 199 give three lines: "MOB NO:
            // 9876543210", "OPERATOR: X", "AMOUNT: 199".
            confirm(confirmLabel + ": " + mobno + "\n" + "OPERATOR: " + OperatorName + "\n" + "AMOUNT: " + amount);
        }
    }

    /**
     * The error to show for the number, null when it is fine: empty, longer than 10, then the
     * digit pattern.
     */
    String numberError(String mobNo) {
        // Checks run in order, so an 11-character input such as 98765432101 gets the length
        // message, not the pattern one. Input of 10 or fewer characters goes to ValidationChecker.
        if (mobNo.length() == 0) {
            return "Please Enter Your Mobile Number";
        } else if (mobNo.length() > 10) {
            return "Please Enter Only 10 digits Of Your Mobile Number";
        } else if (!new ValidationChecker().isValidNumber(mobNo)) {
            return "Please Enter Valid Mobile Number";
        }
        return null;
    }

    /**
     * Asks before paying; Yes sends the payment and clears the form.
     */
    void confirm(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Please Confirm");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Connectivity is checked at confirm time; offline, nothing is sent and
                        // the form keeps its text.
                        if (isNetworkAvailable()) {
                            // Uses the mobno and amount captured in onClick, not the current text
                            // of the fields.
                            rechargeTask = new RechargeTask(context, CommonUtils.POUND3047A2, tvBalance, mobno, amount, OperatorCode, progressDialog, "", "", "");
                            rechargeTask.execute();
                            // The inputs are cleared right after execute() returns, without
                            // waiting for the task's outcome, and focus goes back to the number
                            // field.
                            edtMobile.setText("");
                            edtAmount.setText("");
                            edtMobile.requestFocus();
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Tells only whether a network is active; getActiveNetworkInfo returns null when none is.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
