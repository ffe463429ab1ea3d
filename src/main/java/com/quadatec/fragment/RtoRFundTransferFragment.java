/*
 * A form fragment: onCreateView inflates the layout, binds the two text fields, their wrappers,
 * the fund-type spinner and two buttons, and routes both buttons to onClick. Submit trims the
 * inputs, marks the first empty field, and otherwise asks for confirmation. Only a Yes with an
 * active network starts FundTransferTask, which gets the retailer ID, the amount, the chosen fund
 * type and the host activity's balance view. Cancel just empties the form.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadatec.AsyncTask.FundTransferTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

/**
 * Sends money from the signed-in retailer's balance to another retailer through FundTransferTask,
 * which then refreshes the balance in the toolbar.
 */
public class RtoRFundTransferFragment extends Fragment implements View.OnClickListener {

    /**
     * Spinner positions follow this order, and the selected string itself is sent as the mode, so
     * the task receives "Cash" or "Credit" exactly as written here.
     */
    String[] fundType = {"Cash", "Credit"};
    EditText edt_retailer_id, edt_amount;
    TextInputLayout til_retailer_id, til_amount;
    Spinner sp_fund_type;
    Button btn_cancel, btn_submit;

    public RtoRFundTransferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_rtor_fund_transfer, container, false);
        edt_retailer_id = view.findViewById(R.id.edt_retailer_id);
        edt_amount = view.findViewById(R.id.edt_amount);
        til_retailer_id = view.findViewById(R.id.retailer_id_Wraper);
        til_amount = view.findViewById(R.id.amount_Wraper);
        sp_fund_type = view.findViewById(R.id.sp_fund_type);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_submit = view.findViewById(R.id.btn_submit);
        til_retailer_id.setHint("Retailer ID");
        til_amount.setHint("Amount");
        // The closed spinner uses a custom single-item layout, and the open list uses the
        // platform's dropdown layout.
        ArrayAdapter<String> adapter_fund = new ArrayAdapter<String>(getActivity(), R.layout.purchase_spinner_single_item, fundType);
        adapter_fund.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_fund_type.setAdapter(adapter_fund);
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears both fields and their error labels but leaves the fund type as chosen.
            case R.id.btn_cancel:
                edt_retailer_id.setText("");
                edt_amount.setText("");
                til_retailer_id.setErrorEnabled(false);
                til_amount.setErrorEnabled(false);
                break;
            case R.id.btn_submit:
                // These are final so the anonymous dialog listener can capture them, which means
                // what is sent is what the fields held when Submit was tapped.
                final String retailerId = edt_retailer_id.getText().toString().trim();
                final String amount = edt_amount.getText().toString().trim();
                final String mode = sp_fund_type.getSelectedItem().toString();
                // Errors from the previous attempt are cleared first, so at most one field shows
                // an error after this pass.
                til_retailer_id.setErrorEnabled(false);
                til_amount.setErrorEnabled(false);
                // After trim, a field of only spaces counts as empty; only emptiness is checked
                // here, not the form of the amount.
                if (retailerId.equalsIgnoreCase("")) {
                    til_retailer_id.setError("Please Enter Retailer ID");
                } else if (amount.equalsIgnoreCase("")) {
                    til_amount.setError("Please Enter Amount");
                } else {
                    // Back and outside taps cannot dismiss the dialog, so the user must pick Yes
                    // or No; No has no listener and only closes it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Please Confirm")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("Do you want to transfer Rs " + amount + " to " + retailerId + " ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked when Yes is pressed, not when Submit
                                    // was tapped.
                                    if (isNetworkAvailable()) {
                                        // The balance shown in the home toolbar is refreshed by the task.
                                        TextView tvBalance = getActivity().findViewById(R.id.tvBalance);
                                        // The fields are emptied right after the task is started,
                                        // without waiting for its result.
                                        new FundTransferTask(getActivity(), retailerId, tvBalance, amount, mode, new ProgressDialog(getActivity())).execute();
                                        edt_retailer_id.setText("");
                                        edt_amount.setText("");
                                    } else {
                                        // Without a network the form keeps its values, so the user
                                        // can retry after returning.
                                        startActivity(new Intent(getContext(), ErrorActivity.class));
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
                break;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts as available, without checking that it is connected;
        // getActiveNetworkInfo returns null only when there is no default network.
        return activeNetworkInfo != null;
    }
}
