package com.quadatec.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.GroupReport;

/**
 * Rows of the master's lists: the group shows requestId, amount and status of a GroupReport, its
 * children are plain strings.
 */
public class MasterReportAdapter extends BaseExpandableListAdapter {

    public LayoutInflater inflater;
    private SparseArray<GroupReport> groups;

    public MasterReportAdapter(Activity act, SparseArray<GroupReport> groups) {
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.master_report_group, parent, false);
        }
        GroupReport group = (GroupReport) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.master_report_1)).setText(group.getRequestId());
        ((TextView) convertView.findViewById(R.id.master_report_2)).setText(group.getAmount());
        ((TextView) convertView.findViewById(R.id.master_report_3)).setText(group.getStatus());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.master_report_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.master_report_child)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
