/*
 * Shows the funds received over a chosen number of days. Each spinner selection, including the
 * first one reported after layout, turns its position into a day count and starts ReportTask to
 * fill the expandable list. A selection made while offline opens ErrorActivity instead.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.ServerUtils;

import tr.xip.errorview.ErrorView;

/**
 * The funds received from other retailers, as APIBalanceReceiveFragment: a day range spinner
 * reloads the list on each selection.
 */
public class FundReceiveFragment extends Fragment {

    /**
     * Parallel to day_spinnercode: the number of days back to report, 0 meaning today.
     */
    String[] day_spinnername = {"TODAY", "LAST DAY", "LAST 3 DAYS", "LAST 1 WEEK", "LAST 15 DAYS"};
    /**
     * Sent as the show parameter; selecting LAST 1 WEEK at position 3 sends show=7.
     */
    String[] day_spinnercode = {"0", "1", "3", "7", "15"};
    Spinner sp_days;
    ExpandableListView listView;
    ErrorView errorView;
    /**
     * Created once per view and handed to every ReportTask this page starts.
     */
    ProgressDialog progressDialog;

    public FundReceiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fund_receive, container, false);
        sp_days = rootView.findViewById(R.id.spDays);
        listView = rootView.findViewById(R.id.listFundReceive);
        errorView = rootView.findViewById(R.id.fundReceiveError_view);
        progressDialog = new ProgressDialog(getActivity());

        // The spinner lists day_spinnername in order, so position i indexes day_spinnercode
        // directly.
        ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, day_spinnername);
        adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_days.setAdapter(adapter_days);
        // The spinner reports its initial selection once laid out, which makes the first load.
        sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isNetworkAvailable()) {
                    // Each selection starts a new task with the same list, dialog and error view;
                    // the first three keys have blank labels and the last two are shown as Fund
                    // Type and Date.
                    new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.BalanceReceiveReportUrl + "show=" + day_spinnercode[i],
                            new String[]{"TransferId", "Amount", "From", "FundType", "Date"},
                            new String[]{"", "", "", "Fund Type", "Date"},
                            listView, progressDialog, errorView).execute();
                } else {
                    // While offline, the list keeps what the last load put there.
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    /**
     * True whenever the system reports an active network, false when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
