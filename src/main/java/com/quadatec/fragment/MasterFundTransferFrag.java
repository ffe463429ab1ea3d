/*
 * Collects a dealer ID, an amount and a fund type, confirms them in a dialog and posts the
 * transfer with MasterTask. The button's handler checks the fields in order. Yes calls transfer
 * and clears the form straight away. transfer's onReply reloads the host's balance through
 * BalanceTask and plays a sound when showResult returns true. Without a network, ErrorActivity
 * opens and the form keeps its values.
 */
package com.quadatec.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.MasterTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.ServerUtils;

import org.json.JSONException;

/**
 * Transfers funds from the master to one of its dealers. After the reply the host's balance is
 * loaded again.
 */
public class MasterFundTransferFrag extends Fragment {

    /**
     * Position 0 is a prompt that the handler rejects, and the spinner is reset to it after each
     * transfer. The selected text, CASH or CREDIT, is sent as Mode.
     */
    String[] fund_type = {"Select Fund Type", "CASH", "CREDIT"};
    EditText edtDealerId, edtAmount;
    TextInputLayout tilDealerId, tilAmount;
    Spinner spMode;
    Button btnTransfer;
    ProgressDialog progressDialog;

    public MasterFundTransferFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_fund_transfer, container, false);
        edtDealerId = view.findViewById(R.id.edtDealerId);
        edtAmount = view.findViewById(R.id.edtAmount);
        tilDealerId = view.findViewById(R.id.dealer_id_Wraper);
        tilAmount = view.findViewById(R.id.amount_Wraper);
        spMode = view.findViewById(R.id.sp_fund_type);
        btnTransfer = view.findViewById(R.id.btnTransfer);
        tilDealerId.setHint("Dealer ID");
        tilAmount.setHint("Amount");
        progressDialog = new ProgressDialog(getActivity());
        ArrayAdapter<String> adapter_mode = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, fund_type);
        adapter_mode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMode.setAdapter(adapter_mode);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String dealerId = edtDealerId.getText().toString();
                final String amount = edtAmount.getText().toString();
                final String mode = spMode.getSelectedItem().toString();
                // Errors from the previous tap are cleared first, so only the first failing check
                // shows one.
                tilDealerId.setErrorEnabled(false);
                tilAmount.setErrorEnabled(false);
                // Checks run in order: dealer ID, amount, then fund type. Empty text is the only
                // condition tested for the two fields.
                if (dealerId.equalsIgnoreCase("")) {
                    tilDealerId.setError("Please Enter Dealer ID");
                } else if (amount.equalsIgnoreCase("")) {
                    tilAmount.setError("Please Enter Amount");
                } else if (spMode.getSelectedItemPosition() == 0) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setContentText("Please select any Fund Type").setTitleText("Fund Type").show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Please Confirm")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("Do you want to transfer " + amount + " to " + dealerId + " ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (isNetworkAvailable()) {
                                        // dealerId, amount and mode are final copies taken at the
                                        // tap, so clearing the form next does not change what
                                        // transfer sends. The clearing does not wait for the
                                        // reply.
                                        transfer(dealerId, amount, mode);
                                        edtDealerId.setText("");
                                        edtAmount.setText("");
                                        spMode.setSelection(0);
                                    } else {
                                        startActivity(new Intent(getContext(), ErrorActivity.class));
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .create().show();
                }
            }
        });
        return view;
    }

    void transfer(String dealerId, String amount, String mode) {
        // The context and the host's balance view are taken now, before the reply, and captured
        // for onReply.
        final Context context = getActivity();
        final TextView tvBalance = getActivity().findViewById(R.id.tvBalance);
        // A POST with its values in the URL: dealer ID and amount pass through MasterTask.enc,
        // while Mode is appended as the spinner text.
        new MasterTask(context, progressDialog, "POST", ServerUtils.MasterFundTransferUrl + "DealerId=" + MasterTask.enc(dealerId)
                + "&Amount=" + MasterTask.enc(amount) + "&Mode=" + mode) {
            @Override
            protected void onReply(String result) throws JSONException {
                // The balance reload starts before the result is shown, whatever showResult
                // returns, and shares the same progress dialog.
                new BalanceTask(context, tvBalance, progressDialog).execute();
                // R.raw.fund_transfer_successfully plays only when showResult returns true. A
                // JSONException leaves onReply, as its signature allows.
                if (showResult(result)) {
                    MediaPlayer.create(context, R.raw.fund_transfer_successfully).start();
                }
            }
        }.execute();
    }

    /**
     * Any active network counts; null means none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
