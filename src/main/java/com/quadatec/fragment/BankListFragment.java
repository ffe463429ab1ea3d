/*
 * Shows the admin bank list by running BankDetailsTask into this screen's ListView with the
 * fragment's progress dialog, passing null for the task's last three arguments. The only state it
 * touches outside itself is the static CommonUtils.bank flag, which it sets just before the task
 * starts.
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
import android.widget.ListView;

import com.quadatec.AsyncTask.BankDetailsTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;

/**
 * Lists the admin bank accounts that purchase orders are paid into.
 */
public class BankListFragment extends Fragment {

    ListView listView;
    ProgressDialog progressDialog;

    public BankListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_list, container, false);
        listView = view.findViewById(R.id.bank_list);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            // PurchaseOrderFragment leaves bank "true"; this screen wants the full list.
            CommonUtils.bank = "false";
            new BankDetailsTask(getActivity(), progressDialog, listView, null, null, null).execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    /**
     * True whenever the system reports an active network, whatever its connection state. Without
     * one, the fragment opens ErrorActivity and never starts the task.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
