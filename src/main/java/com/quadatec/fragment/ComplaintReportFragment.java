/*
 * Supplies the complaint column titles and starts ComplaintReportTask for the picked range. It
 * passes null as the task's fourth argument and the activity in two places.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ComplaintReportTask;

/**
 * The complaints sent in the range, with their status and reply.
 */
public class ComplaintReportFragment extends DateReportFragment {

    public ComplaintReportFragment() {
        // Required empty public constructor
    }

    @Override
    String[] columns() {
        return new String[]{"Complaint ID", "Subject", "Status"};
    }

    @Override
    void load(String from, String to) {
        new ComplaintReportTask(getActivity(), from, to, null, listView, getActivity(), historyError).execute();
    }
}
