/*
 * Feeds an expandable list from a SparseArray of GroupReport objects, looked up by a key equal to
 * the list position, so the keys must run from 0 to size minus 1. Each group row shows one
 * report's seven fields, and each child row shows one string from that group's children list. Rows
 * are recycled through convertView. For that reason getGroupView recolours every field on every
 * bind, so a reused row never keeps the expanded or collapsed colours of the row it showed before.
 * All ids are 0 and are declared unstable.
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

public class LedgerReportAdapter extends BaseExpandableListAdapter {

    /**
     * Host activity, kept as passed in. The inflater below is taken from it once.
     */
    public Activity activity;
    /**
     * Inflates both the group and the child row layouts, so each bind costs no new system lookup.
     */
    public LayoutInflater inflater;
    /**
     * Held by reference. Changes made to it by the caller show up on the next redraw, and only if
     * the list is told to refresh.
     */
    private SparseArray<GroupReport> groups;

    public LedgerReportAdapter(Activity act, SparseArray<GroupReport> groups) {
        this.activity = act;
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of entries, while getGroup looks up by key. An array with
        // keys 0, 1 and 5 reports 3 groups, but position 2 finds nothing.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Counts the children list inside the GroupReport stored under key groupPosition, so that
        // key must be present.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The second index is a plain list position inside the group's children list.
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group gets the same id. This only works because hasStableIds returns false, so the
        // list never uses ids to match rows.
        return 0;

    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are also all 0, for the same reason as the group ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that ids cannot follow a row across data changes, which matches the
        // constant ids above.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. Passing parent with false supplies
        // layout params without attaching the row twice.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lederreport_single_item, parent, false);
        }

        // The group is fetched through getGroup, so it shares the key-equals-position rule.
        GroupReport group = (GroupReport) getGroup(groupPosition);
        // Expanded rows get white data text, black labels and the bg_key background. Collapsed
        // rows get grey data (#616161), blue labels (#0066B8) and a different background. Both
        // branches set all eleven text views plus the background, so a reused row carries no
        // leftover styling.
        if (isExpanded) {
            ((TextView) convertView.findViewById(R.id.ladger_requestID)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_amount)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_balance)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_particular)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_credit)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_debit)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.ledger_date)).setTextColor(Color.WHITE);
            ((TextView) convertView.findViewById(R.id.text_date)).setTextColor(Color.BLACK);
            ((TextView) convertView.findViewById(R.id.text_date1)).setTextColor(Color.BLACK);
            ((TextView) convertView.findViewById(R.id.text_date2)).setTextColor(Color.BLACK);
            ((TextView) convertView.findViewById(R.id.text_date3)).setTextColor(Color.BLACK);
            convertView.setBackgroundResource(R.drawable.bg_key);
        } else {
            // The background is set before the colours here, while the expanded branch sets it
            // last. The order has no effect, because each call touches a separate property.
            convertView.setBackgroundResource(R.drawable.dealer_retailer_background);
            ((TextView) convertView.findViewById(R.id.ladger_requestID)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_amount)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_balance)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_particular)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_credit)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_debit)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.ledger_date)).setTextColor(Color.parseColor("#616161"));
            ((TextView) convertView.findViewById(R.id.text_date)).setTextColor(Color.parseColor("#0066B8"));
            ((TextView) convertView.findViewById(R.id.text_date1)).setTextColor(Color.parseColor("#0066B8"));
            ((TextView) convertView.findViewById(R.id.text_date2)).setTextColor(Color.parseColor("#0066B8"));
            ((TextView) convertView.findViewById(R.id.text_date3)).setTextColor(Color.parseColor("#0066B8"));
        }
        ((TextView) convertView.findViewById(R.id.ladger_requestID)).setText(group.getRequestId());
        ((TextView) convertView.findViewById(R.id.ledger_amount)).setText(group.getAmount());
        ((TextView) convertView.findViewById(R.id.ledger_balance)).setText(group.getBalance());
        ((TextView) convertView.findViewById(R.id.ledger_particular)).setText(group.getParticular());
        ((TextView) convertView.findViewById(R.id.ledger_credit)).setText(group.getCredit());
        ((TextView) convertView.findViewById(R.id.ledger_debit)).setText(group.getDebit());
        ((TextView) convertView.findViewById(R.id.ledger_date)).setText(group.getDate());
        // The text is filled after colouring, whatever the state, so the seven data views always
        // match the current group.
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast means each child entry must be a String. Any other type fails here, before any
        // view is touched.
        final String children = (String) getChild(groupPosition, childPosition);
        TextView text = null;
        if (convertView == null) {
            // Same recycling rule as the group rows, using the child layout.
            convertView = inflater.inflate(R.layout.ledger_child_single_item, parent, false);
        }
        // The view is looked up on every bind rather than cached in a holder.
        text = convertView.findViewById(R.id.textView2);
        text.setText(children);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the list reports no clicks on them.
        return false;
    }

}
