/*
 * Serves a SparseArray of GroupReport to an ExpandableListView, looking groups up with the
 * position as the key, so the keys must be 0 to size()-1. Group rows use search_single_item and
 * child rows use ledger_child_single_item. A row is inflated only when no recycled view is given
 * and is refilled on every call. All ids are 0 with hasStableIds false, and children are not
 * selectable.
 */
package com.quadatec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.GroupReport;

/**
 * Expandable list of recharges: each group row shows one GroupReport's id, number, amount and
 * status, and its children are plain strings shown one per row.
 */
public class DealerExpandableListAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    private SparseArray<GroupReport> groups;

    public DealerExpandableListAdapter(Activity act, SparseArray<GroupReport> groups) {
        this.activity = act;
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null children list; an empty list gives a group that expands to
        // nothing.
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
            convertView = inflater.inflate(R.layout.search_single_item, parent, false);
        }

        GroupReport group = (GroupReport) getGroup(groupPosition);
        // Expanded: white text on the bg_key background; collapsed: grey text on the
        // dealer_retailer_background background.
        int textColor;
        if (isExpanded) {
            textColor = Color.WHITE;
            convertView.setBackgroundResource(R.drawable.bg_key);
        } else {
            textColor = Color.parseColor("#616161");
            convertView.setBackgroundResource(R.drawable.dealer_retailer_background);
        }
        ((TextView) convertView.findViewById(R.id.search_requestId)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.search_number)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.search_amount)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.search_status)).setTextColor(textColor);
        ((TextView) convertView.findViewById(R.id.search_requestId)).setText(group.getRequestId());
        ((TextView) convertView.findViewById(R.id.search_number)).setText(group.getCustomerNo());
        ((TextView) convertView.findViewById(R.id.search_amount)).setText(group.getAmount());
        ((TextView) convertView.findViewById(R.id.search_status)).setText(group.getStatus());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children must be Strings for this cast.
        final String children = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ledger_child_single_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.textView2);
        text.setText(children);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
