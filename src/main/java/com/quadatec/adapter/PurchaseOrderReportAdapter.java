/*
 * The base for the report lists: subclasses change only columns and details, and getGroupView
 * places both into report_single_item for each GroupReport looked up by position. The column
 * values go to report_id, report_amount and report_status in that order, so columns must return at
 * least three entries. Colours and background follow the expanded state on every bind, and the
 * details line is hidden when empty. Children use ledger_child_single_item rows and, unlike the
 * other expandable lists here, are selectable.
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
 * Expandable list of report rows: each group shows three columns (for a purchase order: order
 * number, amount and status) and an optional details line; its children are plain strings.
 */
public class PurchaseOrderReportAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    private SparseArray<GroupReport> groups;

    public PurchaseOrderReportAdapter(Activity act, SparseArray<GroupReport> groups) {
        this.activity = act;
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    /**
     * The three column values of a group.
     */
    protected String[] columns(GroupReport group) {
        return new String[]{group.getId(), group.getAmount(), group.getStatus()};
    }

    /**
     * The line under the columns; empty hides it.
     */
    protected String details(GroupReport group) {
        // Because this returns "", plain purchase order rows never show a details line.
        return "";
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups are keyed 0 to size()-1, as the report tasks append them.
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
            convertView = inflater.inflate(R.layout.report_single_item, parent, false);
        }
        GroupReport group = (GroupReport) getGroup(groupPosition);
        String[] columns = columns(group);
        // Expanded groups get white text over bg_key, and collapsed ones grey #616161 over
        // dealer_retailer_background. Both are set on every call because rows are recycled.
        int color = isExpanded ? Color.WHITE : Color.parseColor("#616161");
        int[] ids = {R.id.report_id, R.id.report_amount, R.id.report_status};
        // The position in the array, not the meaning of the value, picks the view. For
        // ComplaintReportAdapter the subject lands in report_amount and the status in
        // report_status.
        for (int i = 0; i < ids.length; i++) {
            TextView textView = convertView.findViewById(ids[i]);
            textView.setText(columns[i]);
            textView.setTextColor(color);
        }
        TextView txtDetails = convertView.findViewById(R.id.report_details);
        txtDetails.setText(details(group));
        txtDetails.setTextColor(color);
        // details is called again here, so it must return the same text on every call. Visibility
        // is reset on every bind because a recycled row may have been hidden before.
        txtDetails.setVisibility(details(group).isEmpty() ? View.GONE : View.VISIBLE);
        convertView.setBackgroundResource(isExpanded ? R.drawable.bg_key : R.drawable.dealer_retailer_background);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children must be Strings for this cast.
        String children = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ledger_child_single_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView2)).setText(children);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // PurchaseOrderReportTask toasts a tapped child.
        return true;
    }
}
