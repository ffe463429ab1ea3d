/*
 * Fetches and then pays a landline bill on one screen, using the operator name, code and image
 * from the fragment's arguments. onCreateView binds the gas layout, reads the arguments and sends
 * both the pay button and the reset link to onClick. onClick checks the number first, then
 * branches on the button's text. "VIEW BILL" starts ViewBillTask. Any other text opens a
 * confirmation whose Yes starts RechargeTask with the amount then in the field. After paying, or
 * when the reset link is tapped, the screen returns to the view-bill step.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.RechargeTask;
import com.quadatec.AsyncTask.ViewBillTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;

/**
 * Landline bill screen, in two steps like GasFragment: fetch the bill of a telephone number, then
 * confirm and pay it. The button's label records the step.
 */
public class LandLineFragment extends Fragment implements View.OnClickListener {
    public Button btnRecharge;
    TextInputLayout amountlayout, consumerlayout;
    TextView another_TransactionTv;
    public EditText tv_operator, edtMobile, edtAmount;
    /**
     * OperatorName and OperatorCode come from the "Name" and "Opcode" arguments. consumerNo is
     * refreshed on every click, and billAmount is captured when the confirmation opens; the Yes
     * handler reads both later.
     */
    String OperatorName, OperatorCode, consumerNo, billAmount;
    int operatorImageId;
    ImageView operatorImageView;
    SweetAlertDialog myProgressDialog;
    TextView tvBalance;
    /**
     * progressDialog goes to RechargeTask, while myProgressDialog is shown before ViewBillTask
     * starts and is passed to it.
     */
    ProgressDialog progressDialog;
    Context context;
    /**
     * What the number is called on this screen, in the hint and the messages.
     */
    String numberName = "Telephone Number";

    public LandLineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gas layout is reused, so the ids here (moblayout, anthrGas_consumerTv) are that
        // screen's.
        View view = inflater.inflate(R.layout.fragment_gas, container, false);
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());

        amountlayout = view.findViewById(R.id.amountlayout);
        consumerlayout = view.findViewById(R.id.moblayout);
        amountlayout.setHint("Amount");
        consumerlayout.setHint(numberName);

        another_TransactionTv = view.findViewById(R.id.anthrGas_consumerTv);
        operatorImageView = view.findViewById(R.id.operatorimg);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtAmount = view.findViewById(R.id.edtAmount);
        tv_operator = view.findViewById(R.id.operator);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        // The balance view is the host activity's
        tvBalance = getActivity().findViewById(R.id.tvBalance);
        myProgressDialog = CommonUtils.getProgressDialog(getActivity(), "Fetching your bill..");

        // The fragment must be created with arguments, because a null bundle would throw here; a
        // missing "Image" key gives 0.
        OperatorName = getArguments().getString("Name");
        OperatorCode = getArguments().getString("Opcode");
        operatorImageId = getArguments().getInt("Image");
        operatorImageView.setImageResource(operatorImageId);
        tv_operator.setText(OperatorName);

        btnRecharge.setOnClickListener(this);
        another_TransactionTv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The number is read and trimmed before the switch, so the reset link sets it too,
        // although only the button branch uses it.
        consumerNo = edtMobile.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btnRecharge:
                // Checks run in order: empty, then length, then the step given by the button text.
                // A failed check shows its error and sends nothing.
                if (consumerNo.length() == 0) {
                    consumerlayout.setError("Please enter your " + numberName.toLowerCase());
                } else if (!isValidConsumerNo(consumerNo)) {
                    consumerlayout.setError("Please enter valid " + numberName.toLowerCase() + ".");
                } else if (btnRecharge.getText().toString().equalsIgnoreCase("VIEW BILL")) {
                    consumerlayout.setErrorEnabled(false);
                    if (isNetworkAvailable()) {
                        myProgressDialog.show();
                        // ViewBillTask receives the number, the operator code and this screen's
                        // amount field, button, reset link and amount layout.
                        new ViewBillTask(getActivity(), myProgressDialog, consumerNo, OperatorCode, "", "", edtAmount,
                                btnRecharge, another_TransactionTv, amountlayout).execute();
                    } else {
                        startActivity(new Intent(getContext(), ErrorActivity.class));
                    }
                } else {
                    // The fetched bill amount is shown in the amount field
                    billAmount = edtAmount.getText().toString();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder
                            .setTitle("Please Confirm")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(numberName.toUpperCase() + ": " + consumerNo + "\nOPERATOR: " + OperatorName + "\nAMOUNT: " + billAmount)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (isNetworkAvailable()) {
                                        // Only the whole part of the amount is sent, as GasFragment does
                                        String finalamnt = billAmount.split("\\.")[0];
                                        // The context saved in onCreateView,
                                        // CommonUtils.POUND3047A2, the host's balance view, the
                                        // number, the whole amount and the operator code are
                                        // passed in.
                                        new RechargeTask(context, CommonUtils.POUND3047A2, tvBalance, consumerNo, finalamnt, OperatorCode, progressDialog, "", "", "").execute();
                                        // Back to the view-bill step
                                        LandLineFragment.this.onClick(another_TransactionTv);
                                        edtMobile.requestFocus();
                                    } else {
                                        startActivity(new Intent(getContext(), ErrorActivity.class));
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // The dialog cannot be cancelled, so only Yes or No closes it. No leaves every
                    // field as it was.
                    alertDialogBuilder.create().show();
                }
                break;

            case R.id.anthrGas_consumerTv:
                // Returns to the view-bill step: hides and empties the amount and clears the number
                if (amountlayout.getVisibility() == View.VISIBLE) {
                    amountlayout.setVisibility(View.GONE);
                    edtAmount.setText("");
                }
                btnRecharge.setText("VIEW BILL");
                edtMobile.setText("");
                another_TransactionTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A telephone number with its STD code: 10 or 11 characters.
     */
    boolean isValidConsumerNo(String consumerNumber) {
        // Counts characters only, after the trim in onClick: 10 or 11 characters pass, and 9 or 12
        // fail.
        return consumerNumber.length() == 10 || consumerNumber.length() == 11;
    }

    /**
     * Any active network counts as available, and null means there is none. Every request first
     * checks this and opens ErrorActivity when it is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
