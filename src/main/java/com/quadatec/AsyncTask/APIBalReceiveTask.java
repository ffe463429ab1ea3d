/*
 * Fetches a balance-receive report for one operator and period in the background and shows it as
 * an expandable list, one group per JSON row. The constructor stores the filter values and the
 * views. onPreExecute shows the progress dialog. doInBackground builds the query, sends it with
 * the shared authorization header and returns the whole body as one string, or null on any
 * exception. onPostExecute parses that string as a JSON array into GroupReport groups, binds them
 * to a fresh adapter and keeps at most one group expanded. The error view appears when the result
 * is null or unparsable, or when a row has an empty Reamin_Pre.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadatec.adapter.APIExpandableListAdapter;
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

public class APIBalReceiveTask extends AsyncTask<String,Void,String> {

    Context context;
    Activity activity;
    String days,opCode,status;
    ExpandableListView listView;
    APIExpandableListAdapter adapter;
    ProgressDialog progressDialog;
    ErrorView errorView;
    /**
     * Keyed by each row's index in the JSON array; filled only in onPostExecute and handed whole
     * to the new adapter.
     */
    SparseArray<GroupReport> groups = new SparseArray<>();

    public APIBalReceiveTask(Context context, Activity activity, String days, String opCode,
                             APIExpandableListAdapter adapter,ExpandableListView listView,
                             ProgressDialog progressDialog,ErrorView errorView) {
        this.context=context;
        this.activity=activity;
        this.days=days;
        this.opCode=opCode;
        this.adapter=adapter;
        this.listView=listView;
        this.progressDialog=progressDialog;
        this.errorView=errorView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog!=null){
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // days and opCode are appended as given, with no encoding, so a caller passes values
            // that already fit in a query string.
            URL url = new URL(ServerUtils.AXY0012+"api/data/Api_balance_receive?Apiid="+
                    CommonUtils.POUND3047A2+"&optname="+opCode+"&show="+days);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The header value is the shared token type and access token joined by one space; a
            // rejected token surfaces only as a caught exception and a null result.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // readLine drops line breaks, so a multi-line body is joined into one line; the JSON
            // parse below does not depend on them.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();
            InputStream responseStream = urlConnection.getInputStream();
            InputStreamReader responseStreamReader = new InputStreamReader(responseStream);
            int read = responseStreamReader.read();
            while (read != -1) {
                char c = (char) read;
                read = responseStreamReader.read();
            }
        } catch (Exception e) {
            // A 4xx or 5xx status makes getInputStream throw, so it lands here too and the task
            // returns null.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and failure alike, so the connection is released whichever way
                // the try block ends.
                urlConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String myResult) {
        // A null progressDialog throws here and is caught, so a missing dialog does not stop the
        // result from being shown.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myResult != null) {
            try {
                JSONArray jsonArray = new JSONArray(myResult);
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // A row with an empty Reamin_Pre ends the loop: rows before it are kept, the
                    // error view is shown and later rows are skipped. Example: rows 0 and 1 filled
                    // and row 2 empty give two groups.
                    if (!jsonObject.getString("Reamin_Pre").equalsIgnoreCase("")){
                        if (errorView.getVisibility()==View.VISIBLE){
                            errorView.setVisibility(View.GONE);
                        }
                        // Keys map to differently named setters: Reamin_Pre to request id,
                        // Reamin_Post to customer number, Commission to amount and Value to
                        // status.
                        GroupReport billReport=new GroupReport();
                        billReport.setRequestId(jsonObject.getString("Reamin_Pre"));
                        billReport.setCustomerNo(jsonObject.getString("Reamin_Post"));
                        billReport.setAmount(jsonObject.getString("Commission"));
                        billReport.setStatus(jsonObject.getString("Value"));
                        // These three lines become the child rows shown when the group is
                        // expanded.
                        billReport.children.add("After Commission : "+jsonObject.getString("After_Commission"));
                        billReport.children.add("Operator : "+jsonObject.getString("Operator"));
                        billReport.children.add("Date Time : "+jsonObject.getString("date"));
                        // Using i as the key keeps keys ascending, which suits SparseArray.append.
                        groups.append(i, billReport);
                    }else{
                        if (errorView!=null){
                            errorView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
                // A new adapter replaces the one passed to the constructor; only this task's field
                // points to it.
                adapter = new APIExpandableListAdapter(activity, groups);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setGroupIndicator(null);
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 means no group has been expanded yet.
                    int previousItem = -1;
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Expanding a different group collapses the last one. Example: open 2 and
                        // then 5, and group 2 collapses while previousItem becomes 5.
                        if(groupPosition != previousItem )
                            listView.collapseGroup(previousItem );
                        previousItem = groupPosition;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON and a missing key both end up here, because getString throws when
                // a key is absent.
                errorView.setVisibility(View.VISIBLE);
            }
        }else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
