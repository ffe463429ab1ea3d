/*
 * Describes the income report for DateReportFragment: three row headings and a load that asks
 * ReportTask for the range's recharges with their commission.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ReportTask;
import com.quadatec.utils.ServerUtils;

/**
 * Recharge income: each recharge of the range with the commission it earned.
 */
public class IncomeFragment extends DateReportFragment {

    public IncomeFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Recharge ID", "Amount", "Commission"};
    }

    @Override
    void load(String from, String to) {
        // The first three keys fill the columns() headings and have blank labels; Number, Operator
        // and Date follow under their own labels.
        new ReportTask(getActivity(), getActivity(), ServerUtils.AXY0012 + ServerUtils.IncomeUrl + "txt_frm_date=" + from + "&txt_to_date=" + to,
                new String[]{"RechargeId", "Amount", "Commission", "Number", "Operator", "Date"},
                new String[]{"", "", "", "Number", "Operator", "Date"},
                listView, progressDialog, historyError).execute();
    }
}
