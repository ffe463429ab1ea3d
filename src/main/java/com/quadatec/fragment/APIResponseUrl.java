/*
 * Takes a URL typed by the API user and, on each press of submit, hands it to APISendUrlTask
 * together with the status text view and a progress dialog. The fragment only gathers input and
 * checks for a network; the request and whatever reply lands in tvStatus are the task's work.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadatec.AsyncTask.APISendUrlTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

/**
 * Sends the URL the API user types to the server and shows the server's status reply.
 */
public class APIResponseUrl extends Fragment {

    EditText edtUrl;
    Button btnSubmit;
    TextView tvStatus;
    ProgressDialog progressDialog;

    public APIResponseUrl() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_api_response_url, container, false);
        edtUrl = rootView.findViewById(R.id.edtUrl);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        // One dialog is built per view and reused for every submission.
        progressDialog = new ProgressDialog(getActivity());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time with no trimming or checking, so an empty field is passed on
                // as an empty string.
                String url = edtUrl.getText().toString();
                // Checked on every press, since the network can drop after the screen was built.
                // Without one, ErrorActivity opens and nothing is sent.
                if (isNetworkAvailable()) {
                    progressDialog.setMessage("Please wait..");
                    progressDialog.show();
                    APISendUrlTask apiSendUrlTask = new APISendUrlTask(getActivity(), url, tvStatus, progressDialog);
                    apiSendUrlTask.execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }
        });
        return rootView;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
