/*
 * Loads the retailer's operator list with Volley each time the view is created and shows each
 * operator's status row through MasterSlabAssignDetailsAdapter. loadStatus shows the progress
 * dialog and queues an authorized GET on the shared VolleySingleton queue. Both the success and
 * error listeners dismiss the dialog. The statusModels field is reused across loads and cleared
 * before each parse.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.MasterSlabAssignDetailsAdapter;
import com.quadatec.adapter.StatusModel;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operators with their status for this retailer: "Activated" (green) or "Deactivated" (red).
 */
public class OperatorStatusFragment extends Fragment {

    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Cleared, never replaced, on each reply; the adapter is built on this same list.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();

    public OperatorStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operator_status, container, false);
        listView = view.findViewById(R.id.operator_status_list);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            // Offline, no request is made and the list stays empty.
            loadStatus();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    private void loadStatus() {
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // The URL is ServerUtils.AXY0012 with the operator-status path appended; no query values
        // are added.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerUtils.AXY0012 + ServerUtils.RetailerOperatorStatus, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so a parse failure below still closes the dialog.
                progressDialog.dismiss();
                try {
                    // A reply that is not a JSON array, or that lacks Status, OperatorName or
                    // OperatorCode, only prints a stack trace and skips setAdapter.
                    JSONArray jsonArray = new JSONArray(response);
                    statusModels.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Operator name and code go in the slots MasterSlabAssignDetailFrag uses
                        // for UserID and SlabName, so one adapter serves both screens.
                        statusModels.add(new StatusModel(jsonObject.getString("Status"), jsonObject.getString("OperatorName"),
                                jsonObject.getString("OperatorCode")));
                    }
                    listView.setAdapter(new MasterSlabAssignDetailsAdapter(getActivity(), statusModels));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any Volley error, including a server error response, shows the check-internet
                // message.
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return headers;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners back on it, so
        // they can touch the views directly.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue().add(stringRequest);
    }

    /**
     * Tells only whether a network is active; getActiveNetworkInfo returns null when none is.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
