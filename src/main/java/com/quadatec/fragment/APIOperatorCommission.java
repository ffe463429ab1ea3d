/*
 * Fetches the API user's operator commission list on a background thread and shows it in a
 * ListView while a progress dialog is up. OperatorCommTask makes the request in doInBackground and
 * returns the raw body, or null. Its onPostExecute runs on the UI thread: it parses the body,
 * writes the operator filter arrays into the static CommonUtils fields, and sets an
 * ApiBalanceAdapter on the list when it was given one. The fragment starts the task only when a
 * network is reported, and otherwise opens ErrorActivity.
 */
package com.quadatec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.ApiBalanceAdapter;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the API user's operators with their commission. The operators also become the operator
 * filters of the history and fund-received screens (CommonUtils.all_spinnername/all_spinnercode),
 * which run OperatorCommTask with no list to fill their filters when they are built.
 */
public class APIOperatorCommission extends Fragment {

    ListView listView;
    ProgressDialog progressDialog;

    public APIOperatorCommission() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_api_operator_commission, container, false);
        listView = rootView.findViewById(R.id.lvCommission);
        progressDialog = new ProgressDialog(getActivity());
        if (isNetworkAvailable()) {
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
            new OperatorCommTask(progressDialog, listView, getActivity()).execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return rootView;
    }

    /**
     * Returns true whenever the system reports an active network, whatever its connection state; a
     * null NetworkInfo means there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Static, so it holds no hidden reference to the fragment, only the dialog, list and activity
     * passed in. The dialog and the list may each be null, and both are checked before use.
     */
    static class OperatorCommTask extends AsyncTask<String,Void,String> {

        Activity activity;
        ListView listView;
        ProgressDialog progressDialog;
        String operator[],commission[];

        OperatorCommTask(ProgressDialog progressDialog, ListView listView, Activity activity) {
            this.progressDialog=progressDialog;
            this.listView=listView;
            this.activity=activity;
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            StringBuffer sb = new StringBuffer();
            HttpURLConnection urlConnection = null;
            try {
                // A GET on the commission URL. The Apiid query value is CommonUtils.POUND3047A2,
                // and the Authorization header is CommonUtils.type, a space, then
                // CommonUtils.access_token; all of these are read at the moment the task runs.
                URL url = new URL(ServerUtils.AXY0012+ServerUtils.APIOperatorCommUrl+"Apiid="+
                        CommonUtils.POUND3047A2);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String inputLine;
                // Lines are joined with no separator, which leaves a JSON body intact.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String myResult) {
            // Dismissed first, so the dialog also closes when the request failed or the reply
            // cannot be parsed.
            if (progressDialog!=null){
                progressDialog.dismiss();
            }
            if (myResult != null) {
                try {
                    JSONArray jsonArray = new JSONArray(myResult);
                    // operator and commission run in parallel with one entry per JSON object,
                    // while the filter arrays are one longer. With three operators the lists hold
                    // three entries and the filters four, with operator i placed at filter index
                    // i+1.
                    operator= new String[jsonArray.length()];
                    commission= new String[jsonArray.length()];
                    // Index 0 of the filter lists stands for all operators; the readers name it.
                    String[] spinnername = new String[jsonArray.length()+1];
                    String[] spinnercode = new String[jsonArray.length()+1];
                    spinnername[0] = "ALL OPT";
                    spinnercode[0] = "All";
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        operator[i]=jsonObject.getString("Operator_name");
                        commission[i]=jsonObject.getString("Commission");
                        spinnername[i+1]=operator[i];
                        spinnercode[i+1]=jsonObject.getString("Operator_code");
                    }
                    // Assigned only after the whole array has parsed, so a JSON error part way
                    // through leaves the previous filter arrays in place.
                    CommonUtils.all_spinnername = spinnername;
                    CommonUtils.all_spinnercode = spinnercode;
                    if (listView != null) {
                        listView.setAdapter(new ApiBalanceAdapter(activity,operator,commission));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
