/*
 * Fetches the master's slab assignments once, when the view is created, and lists them. A
 * MasterTask GET to the assign-details URL with the master's ID returns a JSON array. onReply
 * turns each object into a StatusModel of Status, UserID and SlabName and hands the list to
 * MasterSlabAssignDetailsAdapter. onFailed and an empty array both show the error view.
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

import com.quadatec.AsyncTask.MasterTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.MasterSlabAssignDetailsAdapter;
import com.quadatec.adapter.StatusModel;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

/**
 * Every slab the master assigned: user id, slab name and whether the assignment is still active.
 */
public class MasterSlabAssignDetailFrag extends Fragment {

    ListView listView;
    ErrorView errorView;
    ProgressDialog progressDialog;

    public MasterSlabAssignDetailFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_slab_assign_detail, container, false);
        listView = view.findViewById(R.id.master_slab_list);
        errorView = view.findViewById(R.id.master_list_error);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            // MasterTask is subclassed inline so this fragment decides how the reply and a failure
            // are shown.
            new MasterTask(getActivity(), progressDialog, "GET", ServerUtils.MasterSlabAssignDetailsUrl + "ID=" + CommonUtils.POUND3047A2) {
                @Override
                protected void onReply(String result) throws JSONException {
                    // The reply must be a JSON array. A non-array, or an object missing Status,
                    // UserID or SlabName, throws JSONException out of onReply.
                    JSONArray jsonArray = new JSONArray(result);
                    ArrayList<StatusModel> statusModels = new ArrayList<StatusModel>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Status comes first, then UserID and SlabName, in the slots
                        // OperatorStatusFragment fills with operator name and code.
                        statusModels.add(new StatusModel(jsonObject.getString("Status"), jsonObject.getString("UserID"), jsonObject.getString("SlabName")));
                    }
                    // An empty array counts as no data: the error view is shown and an empty
                    // adapter is still set. Any rows hide the error view.
                    errorView.setVisibility(statusModels.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(new MasterSlabAssignDetailsAdapter(getActivity(), statusModels));
                }

                @Override
                protected void onFailed() {
                    // On failure the list keeps whatever adapter it had, none on the first load,
                    // and only the error view changes.
                    errorView.setVisibility(View.VISIBLE);
                }
            }.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    /**
     * Tells only whether a network is active; getActiveNetworkInfo returns null when none is.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
