/*
 * Loads the purchase order report for a date range and shows it in an ExpandableListView, with one
 * expandable group per order. onPreExecute shows an optional progress dialog. doInBackground
 * fetches the report with the stored bearer token and returns the body, or null on failure.
 * onPostExecute parses the "Report" array into GroupReport objects keyed by index, builds a new
 * adapter, and wires listeners that keep one group open and toast a tapped detail line. Empty,
 * failed or unparsable responses show the historyError view instead.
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

import com.quadatec.adapter.PurchaseOrderReportAdapter;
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

public class PurchaseOrderReportTask extends AsyncTask<String, Void, String> {

    Context context;
    Activity activity;
    /**
     * Groups are keyed by their position in the server array. The map starts empty for each
     * instance, and an AsyncTask instance runs only once.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();
    ExpandableListView listView;
    PurchaseOrderReportAdapter adapter;
    ProgressDialog progressDialog;
    ErrorView historyError;
    String date_from, date_to,status;

    public PurchaseOrderReportTask(Context context, Activity activity, String date_from, String date_to, PurchaseOrderReportAdapter adapter,ExpandableListView listView,
                            ProgressDialog progressDialog,ErrorView historyError) {
        this.context = context;
        this.activity = activity;
        this.date_from=date_from;
        this.date_to=date_to;
        this.adapter = adapter;
        this.listView = listView;
        this.progressDialog = progressDialog;
        this.historyError=historyError;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is optional here and in onPostExecute; passing null runs the task with no
        // progress indicator.
        if(progressDialog!=null) {
            progressDialog.setMessage("Please wait..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        URL urlToRequest = null;

        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {

            urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.PurchaseOrderReportUrl+"&txt_frm_date="+date_from+"&txt_to_date="+date_to);

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();

            String bearer = CommonUtils.type + " " + CommonUtils.access_token;
            urlConnection.setRequestProperty("Authorization", bearer);

            InputStream isw = new BufferedInputStream(urlConnection.getInputStream());


            BufferedReader br = new BufferedReader(new InputStreamReader(isw));
            String inputLine;

                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }

                result = sb.toString();

                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);

                int data = isr.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isr.read();

                }

        } catch (Exception e) {
            // On failure result stays null, and onPostExecute then shows the error view without a
            // toast.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return result;
    }

    @Override
    protected void onPostExecute(String report) {
        if (report != null) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

            try {


                JSONObject jsonR = new JSONObject(report);
                // getJSONArray throws when "Report" is missing or not an array; the catch below
                // then shows the error view.
                JSONArray jsonArray = jsonR.getJSONArray("Report");

                // When the array is empty, the error view is shown, but the adapter below is still
                // set with no groups, so the list appears empty.
                if (jsonArray.length() != 0) {

                    // Hides an error view left visible by an earlier empty or failed load.
                    if(historyError.getVisibility() == View.VISIBLE){
                        historyError.setVisibility(View.GONE);
                    }

                    // Each array element becomes one group with OrderNo, Amount and Status as its
                    // header, plus nine labelled child lines in fixed order: child 0 is "From :
                    // ..." and child 8 is "Request Date : ...".
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        GroupReport group = new GroupReport();
                        group.setId(jsonObject.getString("OrderNo"));
                        // Amount is read as the server's text, so a fractional value such as
                        // 1500.75 displays in full.
                        group.setAmount(jsonObject.getString("Amount"));
                        group.setStatus(jsonObject.getString("Status"));
                        group.children.add("From : "+jsonObject.getString("From"));
                        group.children.add("Payment Mode : "+jsonObject.getString("PayMentMode"));
                        group.children.add("UtrNo/SlipNo : "+jsonObject.getString("UtrNo_SlipNo"));
                        group.children.add("To Acc No : "+jsonObject.getString("ToAccNo"));
                        group.children.add("From Acc No : "+jsonObject.getString("FromAccNo"));
                        group.children.add("Bank Name : "+jsonObject.getString("BankName"));
                        group.children.add("Branch Name : "+jsonObject.getString("BranchName"));
                        group.children.add("Details : "+jsonObject.getString("Details"));
                        group.children.add("Request Date : "+jsonObject.getString("RequestDate"));
                        // Keys are appended in increasing order 0, 1, 2, so the list keeps the
                        // server's order.
                        groups.append(i, group);
                    }
                }

                else {
                    historyError.setVisibility(View.VISIBLE);
                }
                // The field is reassigned to the new adapter, and the child-click listener below
                // reads this field when it looks up the tapped line.
                adapter = new PurchaseOrderReportAdapter(activity, groups);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setGroupIndicator(null);

                // Remembering the last expanded group keeps at most one open. For example,
                // expanding group 2 while group 0 is open collapses group 0. Re-expanding the same
                // group collapses nothing.
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    // -1 means no group has been expanded yet; on the first expansion
                    // collapseGroup is called with -1.
                    int previousItem = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if (groupPosition != previousItem)
                            listView.collapseGroup(previousItem);
                        previousItem = groupPosition;
                    }
                });

                listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Every child was added as a String, so this cast holds. The toast shows
                        // the whole line, for example "Bank Name : ..." in full.
                        final String selected = (String) adapter.getChild(groupPosition, childPosition);
                        Toast.makeText(activity, selected, Toast.LENGTH_LONG).show();
                        // Returning true marks the click as handled.
                        return true;
                    }
                });

            } catch (JSONException e) {
                // A parse failure comes after the dialog is dismissed; it shows the error view.
                e.printStackTrace();
                historyError.setVisibility(View.VISIBLE);
            }
        } else {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

            historyError.setVisibility(View.VISIBLE);

        }

    }

}
