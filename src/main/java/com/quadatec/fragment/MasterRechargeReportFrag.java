/*
 * Lists the master's recharge history through MasterReportTask, filtered by a status code and a
 * day code kept in two fields. Each spinner writes the code for its chosen position into its field
 * and calls onRefresh. onRefresh builds the URL from both current fields, and so do a pull on the
 * SwipeRefreshLayout and the first call in onCreateView. The refresh layout is passed to the task
 * along with the list and the error view.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quadatec.AsyncTask.MasterReportTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import tr.xip.errorview.ErrorView;

/**
 * Recharge history of the master's retailers, filtered by status and day range. Any filter change
 * and a pull to refresh load it again with both current codes.
 */
public class MasterRechargeReportFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These match position 0 of each code array, so the first load asks for every status for
     * today.
     */
    String statuscode = "All", daycode = "0";
    ExpandableListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;
    ErrorView errorView;
    Spinner sp_days, sp_status;
    /**
     * Each name array is parallel to its code array: the spinner position picks the code.
     */
    final String[] status_spinnername = {"ALL STATUS", "PROCESS", "FAILED", "SUCCESS"};
    final String[] status_spinnercode = {"All", "Process", "Failed", "Success"};
    final String[] day_spinnername = {"TODAY", "LAST DAY", "LAST 3 DAYS", "LAST 1 WEEK", "LAST 15 DAYS"};
    /**
     * Each day code is the value sent as days=; for example, LAST 1 WEEK sends 7.
     */
    final String[] day_spinnercode = {"0", "1", "3", "7", "15"};

    public MasterRechargeReportFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_recharge_report, container, false);
        sp_days = view.findViewById(R.id.sp_days);
        sp_status = view.findViewById(R.id.sp_status);
        listView = view.findViewById(R.id.master_list);
        errorView = view.findViewById(R.id.master_list_error);
        swipeRefreshLayout = view.findViewById(R.id.refresh_master);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressDialog = new ProgressDialog(getActivity());

        ArrayAdapter<String> adapter_days = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, day_spinnername);
        adapter_days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_days.setAdapter(adapter_days);
        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, status_spinnername);
        adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapter_status);

        // Spinners also report their first selection once laid out, so opening the screen can
        // request the list more than once.
        sp_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                daycode = day_spinnercode[position];
                onRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statuscode = status_spinnercode[position];
                onRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads with the start codes without waiting for a selection.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // For example, SUCCESS with LAST 3 DAYS gives "ID=" and CommonUtils.POUND3047A2, then
            // "&status=Success&days=3". Seven reply keys follow.
            new MasterReportTask(getActivity(), progressDialog, ServerUtils.MasterRechHistUrl + "ID=" + CommonUtils.POUND3047A2
                    + "&status=" + statuscode + "&days=" + daycode,
                    new String[]{"Number", "Amount", "Status", "Operator", "RetailerID", "TxnID", "Date"},
                    listView, errorView, swipeRefreshLayout).execute();
        } else {
            // Every attempt without a network, including ones started from a spinner, opens
            // ErrorActivity again.
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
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
