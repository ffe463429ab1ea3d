/*
 * Inflates one text view. When a network is reported, it shows a progress dialog and starts
 * APIShowUrlTask with the activity, that view and the dialog; what is written into the view and
 * when the dialog closes are left to the task. Without a network it opens ErrorActivity and
 * nothing is loaded.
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
import android.widget.TextView;

import com.quadatec.AsyncTask.APIShowUrlTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;

/**
 * Shows the URL stored on the server for this API user.
 */
public class APIRechargeUrl extends Fragment {

    TextView tvUrl;
    ProgressDialog progressDialog;

    public APIRechargeUrl() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_api_recharge_url, container, false);
        tvUrl = rootView.findViewById(R.id.tvUrl);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
            APIShowUrlTask apiShowUrlTask = new APIShowUrlTask(getActivity(), tvUrl, progressDialog);
            apiShowUrlTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return rootView;
    }

    /**
     * True whenever the system reports an active network, whatever its connection state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
