/*
 * Fetches the API user's recharge history on a background thread and turns the returned JSON array
 * into GroupReport groups for an expandable list. onPreExecute shows the progress dialog on the UI
 * thread. doInBackground builds a GET address from the status, opCode and days fields plus
 * CommonUtils.POUND3047A2, and reads the whole body. onPostExecute parses that body, stops the
 * swipe refresh and binds a new ApiRechargeHistoryAdapter. The groups array belongs to one
 * instance, and an AsyncTask can be executed only once, so each refresh needs a new task.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadatec.adapter.ApiRechargeHistoryAdapter;
import com.quadatec.model.GroupReport;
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

import tr.xip.errorview.ErrorView;

/**
 * Loads the API user's recharge history for the given status, operator code and day range, and
 * shows it as expandable groups. errorView shows when no row came back.
 */
public class APIRechHistTask extends AsyncTask<String,Void,String> {

    Context context;
    Activity activity;
    String status,opCode,days;
    ExpandableListView listView;
    ApiRechargeHistoryAdapter adapter;
    ProgressDialog progressDialog;
    ErrorView errorView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Keyed by each row's index in the reply. Because keys arrive in ascending order, append can
     * add them at the end.
     */
    SparseArray<GroupReport> groups = new SparseArray<>();

    /**
     * Only stores references; nothing is sent until execute is called. errorView and
     * swipeRefreshLayout are used in onPostExecute without null checks, so they must be set.
     */
    public APIRechHistTask(Context context, ProgressDialog progressDialog, String status, String opCode, String days,
                           ApiRechargeHistoryAdapter adapter, ExpandableListView listView, Activity activity,
                           ErrorView errorView, SwipeRefreshLayout swipeRefreshLayout) {
        this.context=context;
        this.progressDialog=progressDialog;
        this.status=status;
        this.opCode=opCode;
        this.days=days;
        this.adapter=adapter;
        this.listView=listView;
        this.activity=activity;
        this.errorView=errorView;
        this.swipeRefreshLayout=swipeRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the user cannot hide the dialog with back while the
        // request runs.
        if (progressDialog!=null){
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Null on any failure, including an HTTP error status. onPostExecute then shows errorView.
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // The urls argument is ignored. The address is the ServerUtils.AXY0012 base, the
            // history path and four query parameters.
            URL url = new URL(ServerUtils.AXY0012+ServerUtils.APIRechHistUrl+"Apiid="+
                    CommonUtils.POUND3047A2+"&status="+status+"&opcode="+opCode+"&days="+days);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Sends the stored token type and token, joined by one space.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // readLine drops line breaks, so the body is rebuilt as one line, which JSON parsing
            // does not mind.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and exception, so the connection is released even when the read
            // fails.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String myResult) {
        try {
            // Wrapped in its own try, so any exception from dismiss, including a null dialog, is
            // printed and the list update still runs.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefreshLayout.setRefreshing(false);
        if (myResult != null) {
            try {
                // A body that is not a JSON array throws JSONException. The catch below only
                // prints it, which leaves the list and errorView as they were.
                JSONArray jsonArray = new JSONArray(myResult);
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    GroupReport rechargeReport=new GroupReport();
                    // Every element must hold all seven keys. One missing key throws and abandons
                    // the whole reply, including rows already read, because the adapter is never
                    // set.
                    rechargeReport.setRequestId(jsonObject.getString("RechargeId"));
                    rechargeReport.setCustomerNo(jsonObject.getString("MobileNo"));
                    rechargeReport.setAmount(jsonObject.getString("Amount"));
                    rechargeReport.setStatus(jsonObject.getString("Status"));
                    rechargeReport.children.add("Operator : "+jsonObject.getString("Operator"));
                    rechargeReport.children.add("Balance : "+jsonObject.getString("Balance"));
                    rechargeReport.children.add("Date Time : "+jsonObject.getString("Date"));
                    groups.append(i, rechargeReport);
                }
                // An empty history shows errorView in place of the list.
                errorView.setVisibility(groups.size()==0 ? View.VISIBLE : View.GONE);
                // A new adapter each run replaces whatever the list view held. The adapter passed
                // to the constructor is overwritten here.
                adapter = new ApiRechargeHistoryAdapter(activity, groups);
                listView.setAdapter(adapter);
                // A null indicator hides the default expand arrow of the groups.
                listView.setGroupIndicator(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
