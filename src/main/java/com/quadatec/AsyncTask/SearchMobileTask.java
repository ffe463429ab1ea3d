/*
 * The constructor normalises the retailer filter, and onPreExecute shows the dialog.
 * doInBackground does a GET with the encoded mobile number and retailer id plus the session
 * header. onPostExecute builds groups from the Report rows with rechargeGroups and binds a new
 * DealerExpandableListAdapter. rechargeGroups is static and works on an already parsed array, so
 * it does not depend on any state of this task. Only one group stays open at a time.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TableRow;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.adapter.DealerExpandableListAdapter;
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

/**
 * Looks up the recharges of one mobile number (for a master, within the picked retailer) and fills
 * the search dialog's expandable list with one group per recharge. The header row is shown only
 * when there are rows.
 */
public class SearchMobileTask extends AsyncTask<String, Void, String> {
    Activity activity;
    String mobileNo, retailerId;
    /**
     * Whatever is passed in is replaced by a new adapter in onPostExecute.
     */
    DealerExpandableListAdapter adapter;
    ExpandableListView listView;
    ProgressDialog progressDialog;
    TableRow searchTableRow;
    /**
     * Set only after a reply that has Report; it stays null otherwise.
     */
    SparseArray<GroupReport> groups;

    public SearchMobileTask(Activity activity, String mobileNo, String retailerId, DealerExpandableListAdapter adapter,
                            ExpandableListView listView, ProgressDialog progressDialog, TableRow searchTableRow) {
        this.activity = activity;
        this.mobileNo = mobileNo;
        // A master's dialog passes null until a retailer is picked
        this.retailerId = retailerId == null ? "" : retailerId;
        this.adapter = adapter;
        this.listView = listView;
        this.progressDialog = progressDialog;
        this.searchTableRow = searchTableRow;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        StringBuffer sb = new StringBuffer();
        String json = null;
        HttpURLConnection urlConnection = null;
        try {
            // A null mobileNo makes URLEncoder.encode throw. The catch handles it, and the task
            // ends with the connectivity toast.
            URL url = new URL(ServerUtils.AXY0012 + ServerUtils.SearchMobileUrl + "mobileno=" + URLEncoder.encode(mobileNo, "UTF-8")
                    + "&RetailerId=" + URLEncoder.encode(retailerId, "UTF-8"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
            // An HTTP error status throws here, so json stays null.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
        } catch (Exception e) {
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
        progressDialog.dismiss();
        if (json != null) {
            try {
                // A reply without Report throws. The exception is logged, and the header row and
                // the list are left as they were.
                JSONArray jsonArray = new JSONObject(json).getJSONArray("Report");
                // Built before the length check, so an empty reply still gives an empty map and
                // clears the list below.
                groups = rechargeGroups(jsonArray);
                if (jsonArray.length() != 0) {
                    searchTableRow.setVisibility(View.VISIBLE);
                } else {
                    searchTableRow.setVisibility(View.GONE);
                    Toast.makeText(activity, "No Record Found", Toast.LENGTH_SHORT).show();
                }
                adapter = new DealerExpandableListAdapter(activity, groups);
                listView.setAdapter(adapter);
                listView.setGroupIndicator(null);
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 means no group has been opened yet. Expanding the already-open group
                    // skips the collapse.
                    int previousItem = -1;

                    // Keeps only one group expanded at a time
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if (groupPosition != previousItem)
                            listView.collapseGroup(previousItem);
                        previousItem = groupPosition;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only the request failure reaches here; the header row keeps its current visibility.
            Toast.makeText(activity, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One group per recharge row (id, number, amount, status), with the operator, date and
     * balance as its children; also the rows of the History page.
     */
    public static SparseArray<GroupReport> rechargeGroups(JSONArray jsonArray) throws JSONException {
        // The keys are 0 to n-1 in array order, matching list positions.
        SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            GroupReport group = new GroupReport();
            // Each getString throws when its field is missing, which aborts the whole array, not
            // just the row.
            group.setRequestId(object.getString("RechargeID"));
            group.setCustomerNo(object.getString("MobileNo"));
            group.setAmount(object.getString("Amount"));
            group.setStatus(object.getString("Status"));
            group.children.add("Operator : " + object.getString("Operator"));
            // The children always come in the order Operator, Date, Balance. For example, Balance
            // "100" gives the child "Balance : 100".
            group.children.add("Date : " + object.getString("RechargeDate"));
            group.children.add("Balance : " + object.getString("Balance"));
            groups.append(i, group);
        }
        return groups;
    }
}
