/*
 * Fetches complaint history for a date range and shows it in an expandable list. The constructor
 * builds its own progress dialog, which onPreExecute shows. doInBackground sends an authorized GET
 * and returns the body, or null after any exception. onPostExecute turns each entry of the
 * "Report" array into a GroupReport keyed by its index, then sets a new ComplaintReportAdapter
 * over them. historyError is hidden when rows arrive. It is shown for an empty array, unparsable
 * JSON or a failed request.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.activity.MyCustomProgressDialog;
import com.quadatec.adapter.ComplaintReportAdapter;
import com.quadatec.model.GroupReport;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

public class ComplaintReportTask extends AsyncTask<String,Void,String>{
    ProgressDialog progressDialog;
    Context context;
    ErrorView historyError;
    String date_from,date_to,sp_status;
    ComplaintReportAdapter adapter;
    ExpandableListView listView;
    Activity activity;
    /**
     * Keys are array positions 0..n-1, so iteration order matches the server's order.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();

    public ComplaintReportTask(Context context, String date_from, String date_to, ComplaintReportAdapter adapter
    , ExpandableListView listView, Activity activity,ErrorView historyError) {
        // Created at construction, on the caller's thread, instead of being passed in.
        progressDialog = MyCustomProgressDialog.ctor(context);
        this.context = context;
        this.date_from = date_from;
        this.date_to = date_to;
        this.adapter = adapter;
        this.listView = listView;
        this.activity = activity;
        this.historyError = historyError;
    }


    protected void onPreExecute(){
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        StringBuffer sb = new StringBuffer();
        String json = null;
        HttpURLConnection urlConnection = null;

        try
        {
            String encodedFrom = URLEncoder.encode(String.valueOf(date_from), "UTF-8").replace("+","%20");
            String encodedTo = URLEncoder.encode(String.valueOf(date_to), "UTF-8").replace("+","%20");
            // The dates are sent as the caller formatted them, only percent-encoded; for example a
            // '/' becomes %2F.
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.ComplaintReportUrl+"txt_frm_date="+encodedFrom+"&txt_to_date="+encodedTo);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Must be set before getInputStream, which opens the connection.
            urlConnection.setRequestProperty("Authorization", CommonUtils.type+" "+CommonUtils.access_token);
            // HTTP error statuses throw here, so they also return null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
            // Reads the response stream again; the characters are discarded
            InputStream responseStream = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(responseStream);
            int respInt = isr.read();
            while (respInt != -1) {
                char current = (char) respInt;
                respInt = isr.read();

            }

        }catch (Exception e) {
            e.printStackTrace();

        }finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        // Prints the raw body, or "null", to standard output.
        System.out.println("seiur-"+json);
        if (json != null) {
            progressDialog.dismiss();
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            JSONObject object = null;
            try {
                jsonObject = new JSONObject(json);
                jsonArray = jsonObject.getJSONArray("Report");
                // An empty array only reveals historyError. The adapter below is still replaced
                // with the empty groups, which clears any earlier rows.
                if(jsonArray.length() != 0){
                    // An earlier empty or failed load may have left the error view showing.
                    if (historyError.getVisibility() == View.VISIBLE)
                        historyError.setVisibility(View.GONE);

                    // getString throws if any of the seven keys is missing. That jumps to the
                    // catch, skips the adapter setup and leaves the already-built groups unused.
                    for (int i = 0 ; i < jsonArray.length(); i++){
                        object = jsonArray.getJSONObject(i);
                        GroupReport group = new GroupReport();
                        group.setId(object.getString("ComplaintID"));
                        group.setSubject(object.getString("Subject"));
                        group.setComplaint_msg(object.getString("Complaint"));
                        group.setStatus(object.getString("ComplaintStatus"));
                        group.setReq_date(object.getString("RequestDate"));
                        group.setRep_date(object.getString("ResponsDate"));
                        group.setResponse(object.getString("ResponseMsg"));
                        // Appending with increasing keys keeps each group's key equal to its list
                        // position.
                        groups.append(i,group);
                    }
                }else{
                    historyError.setVisibility(View.VISIBLE);
                }
                // Built after every successful parse, replacing the adapter passed to the
                // constructor.
                adapter = new ComplaintReportAdapter(activity,groups);
                listView.setAdapter(adapter);
                // Null removes the default expand indicator from each group row.
                listView.setGroupIndicator(null);
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    // -1 means no group has been expanded yet.
                    int previousItem = -1;

                    // Keeps only one group expanded at a time
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // For example, expanding group 2 and then group 5 collapses group 2.
                        // Expanding the same group again skips the collapse.
                        if (groupPosition != previousItem)
                            listView.collapseGroup(previousItem);
                        previousItem = groupPosition;

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // The progress dialog was already dismissed above, so only the error view changes
                // here.
                historyError.setVisibility(View.VISIBLE);
            }
        }else{
            if(historyError != null)
                historyError.setVisibility(View.VISIBLE);
            // On this path the dialog is dismissed here, because the other dismiss sits inside the
            // json != null branch.
            progressDialog.dismiss();
            historyError.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }

    }
}
