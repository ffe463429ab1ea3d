package com.quadatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.R;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The disputes raised in the range; above the list a recharge id and a reason raise a new one.
 */
public class DisputeReportFragment extends DateReportFragment {

    EditText edt_recharge_id, edt_reason;

    public DisputeReportFragment() {
        // Required empty public constructor
    }

    @Override
    int layout() {
        return R.layout.fragment_dispute_report;
    }

    @Override
    String[] columns() {
        return new String[]{"Dispute ID", "Amount", "Status"};
    }

    @Override
    void load(String from, String to) {
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.DisputeListUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"DisputeId", "Amount", "Status", "RechargeId", "Number", "Reason", "Date"},
                new String[]{"", "", "", "Recharge ID", "Number", "Reason", "Date"},
                listView, progressDialog, historyError).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        edt_recharge_id = (EditText) view.findViewById(R.id.edt_recharge_id);
        edt_reason = (EditText) view.findViewById(R.id.edt_reason);
        view.findViewById(R.id.btn_dispute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_recharge_id.getText().toString().trim().equalsIgnoreCase("")) {
                    edt_recharge_id.setError("Please Enter Recharge ID");
                } else {
                    raise(edt_recharge_id.getText().toString().trim(), edt_reason.getText().toString());
                }
            }
        });
        return view;
    }

    /**
     * Posts the dispute as a form, shows the server's "Message" and reloads the report.
     */
    private void raise(final String rechargeId, final String reason) {
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUtils.AXY0012 + ServerUtils.DisputeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    String msg = new JSONObject(response).getString("Message");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("Dispute").setContentText(msg).show();
                    edt_recharge_id.setText("");
                    edt_reason.setText("");
                    show(shown_from, shown_to);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("RechargeId", rechargeId);
                params.put("Reason", reason);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue().add(stringRequest);
    }
}
