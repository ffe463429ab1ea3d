/*
 * Shows the master's retailer slabs in a spinner and, on Show, loads the chosen slab's operator
 * rows into an expandable list. onCreateView builds a SlabTask that fills spSlab. The Show handler
 * later reads that task's selectedSlabCode, so the button depends on the slab task having run.
 * Both requests share one ProgressDialog. When no network is active, ErrorActivity is opened
 * instead of any request.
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
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.quadatec.AsyncTask.MasterReportTask;
import com.quadatec.AsyncTask.SlabTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import tr.xip.errorview.ErrorView;

/**
 * The master's retailer slabs: pick one and Show lists its commission on each operator.
 */
public class MasterRetailerSalbListFrag extends Fragment {

    Spinner spSlab;
    Button btnShow;
    ExpandableListView listView;
    ErrorView errorView;
    ProgressDialog progressDialog;
    SlabTask slabTask;

    public MasterRetailerSalbListFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_retailer_slab_list, container, false);
        spSlab = view.findViewById(R.id.sp_slab);
        btnShow = view.findViewById(R.id.btn_show);
        listView = view.findViewById(R.id.master_list);
        errorView = view.findViewById(R.id.master_list_error);
        progressDialog = new ProgressDialog(getActivity());
        // The task is kept in a field rather than fired and forgotten, because the Show handler
        // reads its selectedSlabCode after it has run.
        slabTask = new SlabTask(getActivity(), progressDialog, null, spSlab, ServerUtils.MasterRetaikerSlabListUrl);
        // With no active network the slab list is never requested, so the spinner stays as
        // inflated and ErrorActivity is started.
        if (isNetworkAvailable()) {
            slabTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is read as the master having no slab. It is checked before
                // connectivity, so this message shows even offline.
                if (slabTask.selectedSlabCode.equalsIgnoreCase("")) {
                    CommonUtils.showFaliedDialog(getActivity(), "You don't have any slab.");
                } else if (isNetworkAvailable()) {
                    // The ID and SlabCode query values are appended directly to the detail URL;
                    // for example, a slab code S1 ends the URL with "&SlabCode=S1". The three
                    // strings are the column headers handed to MasterReportTask.
                    new MasterReportTask(getActivity(), progressDialog, ServerUtils.MasterRetailerSlabDetailsUrl
                            + "ID=" + CommonUtils.POUND3047A2 + "&SlabCode=" + slabTask.selectedSlabCode,
                            new String[]{"Operator", "Code", "Commission"}, listView, errorView, null).execute();
                } else {
                    startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }
        });
        return view;
    }

    /**
     * Tells only whether some network is active, not whether it is connected or reaches the
     * server; getActiveNetworkInfo returns null when none is.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
