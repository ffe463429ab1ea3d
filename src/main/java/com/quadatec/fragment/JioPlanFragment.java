/*
 * Opens from PrepaidFragment, reads the mobile number typed there once, and fetches its plans with
 * HttpURLConnection in a background task while a progress dialog shows. The reply's rows become
 * JioPlanModel entries in plans and are bound through JioPlanAdapter. The click listener, set
 * before any rows exist, writes the chosen plan back into the parent. A failed fetch closes the
 * dialog after a toast.
 */
package com.quadatec.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.adapter.JioPlanAdapter;
import com.quadatec.adapter.JioPlanModel;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing the plans for the number typed in the parent PrepaidFragment. Tapping a plan puts
 * its amount and id into the parent's fields and closes the dialog.
 */
public class JioPlanFragment extends DialogFragment {

    ListView listView;
    JioPlanAdapter adapter;
    /**
     * Filled only by the task and handed to the adapter once every row has been read.
     */
    ArrayList<JioPlanModel> plans = new ArrayList<JioPlanModel>();
    SweetAlertDialog myProgressDialog;
    PrepaidFragment prepaidFragment;

    public JioPlanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jio_plan, container, false);
        listView = view.findViewById(R.id.jioplan_list);
        // This dialog must be shown as a child of a PrepaidFragment; the cast fails for any other
        // parent, and the fields it writes belong to that parent.
        prepaidFragment = (PrepaidFragment) getParentFragment();
        // Shown at once and dismissed by the task before it parses the reply.
        myProgressDialog = CommonUtils.getProgressDialog(getActivity(), "Loading plans..");
        myProgressDialog.show();
        // The number is trimmed and fixed when the task is created, so later edits in the parent
        // do not change this fetch.
        new JioPlanTask(prepaidFragment.edtMobile.getText().toString().trim()).execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can be tapped only after the adapter exists, and the task sets the adapter
                // only on a parsed reply.
                JioPlanModel plan = (JioPlanModel) adapter.getItem(position);
                prepaidFragment.edtAmount.setText(plan.jioplanAmount);
                prepaidFragment.jioid.setText(plan.jioplanid);
                dismiss();
            }
        });
        return view;
    }

    /**
     * Fetches the plans of one number; the reply's Status goes into CommonUtils.jioStatus before
     * the adapter binds any row.
     */
    class JioPlanTask extends AsyncTask<String, Void, String> {
        String mobile;

        JioPlanTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(String... args) {
            StringBuffer sb = new StringBuffer();
            String json = null;
            HttpURLConnection urlConnection = null;
            try {
                // The mobile number is appended to the query without encoding.
                URL url = new URL(ServerUtils.AXY0012 + ServerUtils.JioPlanUrl + "mobile=" + mobile);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                json = sb.toString();
            } catch (Exception e) {
                // Any failure, including an error HTTP status, returns null, which onPostExecute
                // handles as a network problem.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            myProgressDialog.dismiss();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    CommonUtils.jioStatus = jsonObject.getString("Status");
                    // The reply must hold Plans as an array of objects with PlanName, Amount,
                    // Description and PlanId, which are passed to the model in that order.
                    JSONArray jsonArray = jsonObject.getJSONArray("Plans");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        plans.add(new JioPlanModel(object.getString("PlanName"), object.getString("Amount"),
                                object.getString("Description"), object.getString("PlanId")));
                    }
                    // Built only after the loop, so a parse failure leaves the list with no
                    // adapter and the dialog open but empty.
                    adapter = new JioPlanAdapter(getActivity(), plans);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
                // With no reply the dialog closes itself after the toast.
                dismiss();
            }
        }
    }
}
