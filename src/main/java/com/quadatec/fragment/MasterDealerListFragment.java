/*
 * Fetches the dealer list once per created view and passes it, with the expandable list and the
 * error view, to MasterReportTask. There is no refresh, filter or input. Without a network,
 * ErrorActivity opens and the list stays empty.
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
import android.widget.ExpandableListView;

import com.quadatec.AsyncTask.MasterReportTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import tr.xip.errorview.ErrorView;

/**
 * The master's dealers with their balances. Its layout also holds master_frame, the container
 * the drawer sections of MasterActivity are added to.
 */
public class MasterDealerListFragment extends Fragment {

    ExpandableListView listView;
    ErrorView errorView;
    ProgressDialog progressDialog;

    public MasterDealerListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_dealer_list, container, false);
        listView = view.findViewById(R.id.master_dealer_list);
        errorView = view.findViewById(R.id.master_dealer_error);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            // Nine reply keys are passed in this order, so DealerID, Name and Balance come first.
            // The last argument is null, where MasterRechargeReportFrag passes its refresh layout.
            new MasterReportTask(getActivity(), progressDialog, ServerUtils.MasterDelaerListUrl + "ID=" + CommonUtils.POUND3047A2,
                    new String[]{"DealerID", "Name", "Balance", "Mobile", "Firm", "Slab", "State", "District", "Joined"},
                    listView, errorView, null).execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    /**
     * An active network of any kind counts; null means none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
