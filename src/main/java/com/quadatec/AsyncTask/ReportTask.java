/*
 * A general report loader. The caller supplies the full url, parallel keys and labels, and the
 * views to fill. doInBackground does one GET with the session header. onPostExecute turns each
 * Report row into a GroupReport through group() and binds the result through adapter(). Subclasses
 * override those two hooks to change the row shape or the adapter and keep the request and the
 * error handling. historyError shows for an empty list or a failed request and hides when rows
 * arrive.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.adapter.PurchaseOrderReportAdapter;
import com.quadatec.model.GroupReport;
import com.quadatec.utils.CommonUtils;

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
 * Fetches one report ({"Report":[...]}) from the full url and shows it in an expandable list.
 * keys name the row fields: the first three are the group's id, amount and status, the others
 * become "label : value" children.
 */
public class ReportTask extends AsyncTask<String, Void, String> {

    Context context;
    Activity activity;
    String url;
    /**
     * keys and labels are indexed together: keys needs at least three entries, and labels must be
     * at least as long as keys. labels[0] to labels[2] are never read.
     */
    String[] keys, labels;
    /**
     * Filled only in onPostExecute; an AsyncTask instance runs once, so this starts empty every
     * time.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    ExpandableListView listView;
    ProgressDialog progressDialog;
    ErrorView historyError;

    public ReportTask(Context context, Activity activity, String url, String[] keys, String[] labels,
                      ExpandableListView listView, ProgressDialog progressDialog, ErrorView historyError) {
        this.context = context;
        this.activity = activity;
        this.url = url;
        this.keys = keys;
        this.labels = labels;
        this.listView = listView;
        this.progressDialog = progressDialog;
        this.historyError = historyError;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressDialog is optional: every use of it checks for null.
        if (progressDialog != null) {
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {
            // url is used exactly as given, with no AXY0012 prefix, unlike MasterTask.
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status throws here, so result stays null.
            InputStream isw = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(isw));
            String inputLine;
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

    /**
     * One row as a group. LedgerReportTask fills the ledger's fields instead.
     */
    protected GroupReport group(JSONObject jsonObject) throws JSONException {
        GroupReport group = new GroupReport();
        // For example, keys {"Id","Amt","St","Mob"} with labels[3] "Mobile" gives id, amount and
        // status from the first three fields and one child "Mobile : 12345".
        group.setId(jsonObject.getString(keys[0]));
        group.setAmount(jsonObject.getString(keys[1]));
        group.setStatus(jsonObject.getString(keys[2]));
        for (int k = 3; k < keys.length; k++) {
            // getString throws if any key is missing from a row, and that aborts building the
            // whole list.
            group.children.add(labels[k] + " : " + jsonObject.getString(keys[k]));
        }
        return group;
    }

    protected BaseExpandableListAdapter adapter(SparseArray<GroupReport> groups) {
        // Subclasses override this to show the same groups with a different adapter.
        return new PurchaseOrderReportAdapter(activity, groups);
    }

    @Override
    protected void onPostExecute(String report) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (report != null) {
            try {
                // A reply without Report throws. The exception is logged, and the list and
                // historyError are left as they were.
                JSONArray jsonArray = new JSONObject(report).getJSONArray("Report");
                if (jsonArray.length() != 0) {
                    if (historyError.getVisibility() == View.VISIBLE) {
                        historyError.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The group keys are 0 to n-1 in reply order, so a group's key equals its
                        // list position.
                        groups.append(i, group(jsonArray.getJSONObject(i)));
                    }
                } else {
                    // The adapter is still set below with no groups, so an empty reply clears any
                    // earlier list.
                    historyError.setVisibility(View.VISIBLE);
                }
                listView.setAdapter(adapter(groups));
                listView.setGroupIndicator(null);
                // Keeps at most one group open.
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 means no group has been opened yet.
                    int previousItem = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Expanding the already-open group skips the collapse, so it stays open.
                        if (groupPosition != previousItem)
                            listView.collapseGroup(previousItem);
                        previousItem = groupPosition;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A failed request shows both the error view and the toast, and the list is left as it
            // was.
            historyError.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
