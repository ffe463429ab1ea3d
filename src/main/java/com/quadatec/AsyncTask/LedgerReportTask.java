/*
 * Supplies the two ledger-specific hooks of ReportTask: how one JSON row becomes a GroupReport,
 * and which adapter shows the finished groups. The constructor passes null for two of ReportTask's
 * arguments.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quadatec.adapter.LedgerReportAdapter;
import com.quadatec.model.GroupReport;

import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

/**
 * The ledger report: each row fills the seven columns that LedgerReportAdapter shows.
 */
public class LedgerReportTask extends ReportTask {

    public LedgerReportTask(Context context, Activity activity, String url, ExpandableListView listView,
                            ProgressDialog progressDialog, ErrorView historyError) {
        super(context, activity, url, null, null, listView, progressDialog, historyError);
    }

    @Override
    protected GroupReport group(JSONObject jsonObject) throws JSONException {
        GroupReport group = new GroupReport();
        group.setRequestId(jsonObject.getString("RequestId"));
        group.setAmount(jsonObject.getString("Amount"));
        group.setBalance(jsonObject.getString("Balance"));
        group.setParticular(jsonObject.getString("Particular"));
        group.setCredit(jsonObject.getString("Credit"));
        group.setDebit(jsonObject.getString("Debit"));
        group.setDate(jsonObject.getString("Date"));
        return group;
    }

    @Override
    protected BaseExpandableListAdapter adapter(SparseArray<GroupReport> groups) {
        // Uses the activity field inherited from ReportTask, which receives the activity given to
        // the constructor.
        return new LedgerReportAdapter(activity, groups);
    }
}
