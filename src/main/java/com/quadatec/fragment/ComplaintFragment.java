/*
 * Collects a subject and a complaint, rejects either one when it is blank after trimming, and
 * starts ComplaintTask with a new progress dialog for each submission. The two text fields are
 * static so the task can reach them after the reply. Each time the view is built, they are pointed
 * at the newest view's fields.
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

import com.quadatec.AsyncTask.ComplaintTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

/**
 * A subject and a complaint sent through ComplaintTask, which clears both fields on a reply.
 */
public class ComplaintFragment extends Fragment {

    /**
     * Static, so ComplaintTask can clear them after the reply.
     */
    public static EditText edt_com_sub, edt_complaint;
    TextInputLayout til_subject, til_complaint;
    Button btn_submit;

    public ComplaintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        edt_com_sub = view.findViewById(R.id.edt_com_sub);
        edt_complaint = view.findViewById(R.id.edt_complaint);
        til_subject = view.findViewById(R.id.subject_Wraper);
        til_complaint = view.findViewById(R.id.complaint_Wraper);
        btn_submit = view.findViewById(R.id.btn_submit);
        til_subject.setHint("Subject");
        til_complaint.setHint("Complaint");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = edt_com_sub.getText().toString();
                String complaint = edt_complaint.getText().toString();
                // Errors are cleared first, so only the field that fails on this press is marked.
                til_subject.setErrorEnabled(false);
                til_complaint.setErrorEnabled(false);
                // The check trims, so whitespace-only input is refused. The text passed to
                // ComplaintTask, however, is the untrimmed value read above.
                if (subject.trim().equalsIgnoreCase("")) {
                    til_subject.setError("Please Enter Subject");
                } else if (complaint.trim().equalsIgnoreCase("")) {
                    til_complaint.setError("Please Enter Complaint");
                } else if (isNetworkAvailable()) {
                    // A new dialog is made on each press, so two submissions never share a dialog
                    // object; this fragment never shows or dismisses it itself.
                    new ComplaintTask(getActivity(), subject, complaint, new ProgressDialog(getActivity())).execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }
        });
        return view;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
