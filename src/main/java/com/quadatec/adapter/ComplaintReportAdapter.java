/*
 * Fills PurchaseOrderReportAdapter's three columns with complaint id, subject and status. Its
 * details text is four labelled lines, so it is never empty and the details line is always shown.
 */
package com.quadatec.adapter;

import android.app.Activity;
import android.util.SparseArray;

import com.quadatec.model.GroupReport;

/**
 * Complaint report rows: id, subject and status, then the complaint, its dates and the reply.
 */
public class ComplaintReportAdapter extends PurchaseOrderReportAdapter {

    public ComplaintReportAdapter(Activity act, SparseArray<GroupReport> groups) {
        super(act, groups);
    }

    @Override
    protected String[] columns(GroupReport group) {
        return new String[]{group.getId(), group.getSubject(), group.getStatus()};
    }

    @Override
    protected String details(GroupReport group) {
        return "Complaint : " + group.getComplaint_msg() + "\nRequest Date : " + group.getReq_date()
                + "\nResponse Date : " + group.getRep_date() + "\nResponse : " + group.getResponse();
    }
}
