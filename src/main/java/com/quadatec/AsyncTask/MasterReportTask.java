/*
 * Turns a GET reply into groups for PurchaseOrderReportAdapter. A caller-given key list drives the
 * mapping, so one class can serve several master screens. The constructor hands the address to
 * MasterTask as a GET. onPostExecute stops the swipe refresh before passing the result on to
 * MasterTask, and onReply and onFailed override MasterTask's hooks.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadatec.adapter.PurchaseOrderReportAdapter;
import com.quadatec.model.GroupReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

/**
 * Loads one of the master's lists (a JSON array of rows) into an expandable list. The first three
 * keys fill the group row; every further key becomes a "key : value" child. An empty list or a
 * failed request shows the error view.
 */
public class MasterReportTask extends MasterTask {

    Activity activity;
    /**
     * Must hold at least three keys, since indexes 0 to 2 are always read. Order matters: id,
     * amount, status, then the child keys.
     */
    String[] keys;
    ExpandableListView listView;
    ErrorView errorView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled by one reply per instance, keyed by row index.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();

    public MasterReportTask(Activity activity, ProgressDialog progressDialog, String url, String[] keys,
                            ExpandableListView listView, ErrorView errorView, SwipeRefreshLayout swipeRefreshLayout) {
        super(activity, progressDialog, "GET", url);
        this.activity = activity;
        this.keys = keys;
        this.listView = listView;
        this.errorView = errorView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onPostExecute(String result) {
        // Checked for null, so screens without swipe-to-refresh can pass null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onReply(String result) throws JSONException {
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GroupReport group = new GroupReport();
            group.setId(jsonObject.getString(keys[0]));
            group.setAmount(jsonObject.getString(keys[1]));
            group.setStatus(jsonObject.getString(keys[2]));
            for (int k = 3; k < keys.length; k++) {
                // For example, keys {"Id","Amount","Status","Date"} give each group one child,
                // "Date : " followed by the row's Date value.
                group.children.add(keys[k] + " : " + jsonObject.getString(keys[k]));
            }
            groups.append(i, group);
        }
        // Set from the reply's length, so a refreshed non-empty list hides the error view again.
        errorView.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter on every reply replaces the previous one.
        listView.setAdapter(new PurchaseOrderReportAdapter(activity, groups));
        listView.setGroupIndicator(null);
    }

    @Override
    protected void onFailed() {
        errorView.setVisibility(View.VISIBLE);
    }
}
