/*
 * Backs an ExpandableListView from a SparseArray of GroupReport, looking groups up with the
 * position as the key. Each group's children list supplies its child rows. getGroupView and
 * getChildView inflate a row only when none is recycled, then refill it on every call. The group
 * layout is chosen at construction, so a subclass can reuse all of this with another row carrying
 * the same four ids. Children are not selectable.
 */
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
 * Expandable list of the API user's funds received (balance before and after, commission, amount
 * in each group row) or, through ApiRechargeHistoryAdapter, recharges; children are plain strings
 * shown one per row.
 */
public class APIExpandableListAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    private SparseArray<GroupReport> groups;
    /**
     * Layout resource for group rows; it must contain api_group_id, api_group_number,
     * api_group_amount and api_group_status.
     */
    private int groupLayout;

    public APIExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
        this(act, groups, R.layout.api_balance_receive_single_item);
    }

    /** The same list with another group row layout (holding the same four ids). */
    APIExpandableListAdapter(Activity act, SparseArray<GroupReport> groups, int groupLayout) {
        this.activity = act;
        this.groups = groups;
        this.groupLayout = groupLayout;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groups.get treats the position as a key, so the keys must run from 0 to size()-1 with no
        // gaps. Each group also needs a non-null children list.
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
        // Every group and child id is 0, and hasStableIds reports false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(groupLayout, parent, false);
        }
        GroupReport group = (GroupReport) getGroup(groupPosition);
        // The background is set on every call because a recycled view may carry the other state's
        // background.
        convertView.setBackgroundResource(isExpanded ? R.drawable.bg_key : R.drawable.dealer_retailer_background);
        ((TextView) convertView.findViewById(R.id.api_group_id)).setText(group.getRequestId());
        ((TextView) convertView.findViewById(R.id.api_group_number)).setText(group.getCustomerNo());
        ((TextView) convertView.findViewById(R.id.api_group_amount)).setText(group.getAmount());
        ((TextView) convertView.findViewById(R.id.api_group_status)).setText(group.getStatus());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children must be Strings for this cast.
        final String children = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.api_child_single_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.api_child_text)).setText(children);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
