/*
 * Validates an old, new and confirm form in a fixed order. When the form passes and a network is
 * reported, it shows a non-cancelable dialog and hands the two values to send. what() supplies the
 * word used in the title, hints and errors, and send() starts the task, so a subclass changes both
 * by overriding those two methods, as ChangePinFragment does. The fields are emptied as soon as
 * the task has been started.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;

import com.quadatec.AsyncTask.ChangePasswordTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

/**
 * Old password, new password and its confirmation; sends the change through ChangePasswordTask.
 * Hosted by every home screen; ChangePinFragment is the same form for the PIN.
 */
public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    EditText edt_old, edt_new, edt_confirm;
    TextInputLayout til_old, til_new, til_confirm;
    Button btn_change;
    ProgressDialog progressDialog;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ((TextView) view.findViewById(R.id.txt_change_title)).setText("Change " + what());
        edt_old = view.findViewById(R.id.edt_old);
        edt_new = view.findViewById(R.id.edt_new);
        edt_confirm = view.findViewById(R.id.edt_confirm);
        til_old = view.findViewById(R.id.old_Wraper);
        til_new = view.findViewById(R.id.new_Wraper);
        til_confirm = view.findViewById(R.id.confirm_Wraper);
        btn_change = view.findViewById(R.id.btn_change);
        til_old.setHint("Old " + what());
        til_new.setHint("New " + what());
        til_confirm.setHint("Confirm " + what());
        progressDialog = new ProgressDialog(getActivity());
        btn_change.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String oldPass = edt_old.getText().toString();
        String newPass = edt_new.getText().toString();
        String confirm = edt_confirm.getText().toString();
        // Earlier errors are cleared first, so only the check that fails on this press shows a
        // message.
        til_old.setErrorEnabled(false);
        til_new.setErrorEnabled(false);
        til_confirm.setErrorEnabled(false);
        // Checks stop at the first failure: an empty old value, then an empty new value, then a
        // mismatch. Values are not trimmed, so a single space counts as entered. New abc with
        // confirm abd passes the first two checks and fails the third.
        if (oldPass.equalsIgnoreCase("")) {
            til_old.setError("Please Enter Old " + what());
        } else if (newPass.equalsIgnoreCase("")) {
            til_new.setError("Please Enter New " + what());
        } else if (!newPass.equals(confirm)) {
            til_confirm.setError(what() + " does not match");
        } else if (isNetworkAvailable()) {
            // The task only dismisses the dialog, so it is shown here.
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            send(oldPass, newPass);
            // The values are already in locals and were passed to send, so clearing the fields
            // does not change what is sent.
            edt_old.setText("");
            edt_new.setText("");
            edt_confirm.setText("");
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
    }

    /** What the form changes, as its labels name it. */
    String what() {
        return "Password";
    }

    /**
     * Starts the request, handing over the same dialog field that onClick showed.
     */
    void send(String oldPass, String newPass) {
        new ChangePasswordTask(getActivity(), oldPass, newPass, progressDialog).execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
