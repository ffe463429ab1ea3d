/*
 * Binds a GST report, held as a SparseArray of GroupReport rows, to an expandable list. Each group
 * row shows request id, amount, balance and particular, plus either the CGST/SGST pair or the
 * single IGST value. Each child is one line of text. Row views are inflated once and then recycled
 * by the list, so getGroupView resets visibility, text and colours on every call instead of
 * relying on whatever state the reused view had.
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

public class GstReportAdapter extends BaseExpandableListAdapter{
    public Activity activity;
    /**
     * Read with get(position), which in SparseArray looks up by key rather than by index, so the
     * keys must run exactly from 0 to size()-1. A missing key returns null, and the callers below
     * then throw a NullPointerException.
     */
    private SparseArray<GroupReport> groups;
    public LayoutInflater inflater;
    /**
     * These fields are overwritten on every getGroupView call, so after binding they point at the
     * views of the most recently bound group row.
     */
    TextView cgst;
    TextView sgst;
    TextView igst;

    public GstReportAdapter(Activity act, SparseArray<GroupReport> groups) {
        activity = act;
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    public int getGroupCount() {
        return groups.size();
    }
    public int getChildrenCount(int groupPosition) {
        // Each group's children list supplies both the child count and the child entries, and
        // getChildView casts those entries to String.
        return groups.get(groupPosition).children.size();
    }
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        // Every group id and child id is 0, which matches hasStableIds returning false, so the
        // list cannot use ids to tell rows apart across data changes.
        return 0;
    }
    public void onGroupCollapsed(int groupPosition) {
        // Both the expand and collapse hooks only defer to the base class, so expansion state
        // reaches this adapter only through isExpanded in getGroupView.
        super.onGroupCollapsed(groupPosition);
    }
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }
    public boolean hasStableIds() {
        return false;
    }
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView==null){
            // Inflated with attachToRoot false so that the list itself adds the row; a non-null
            // convertView is a recycled row whose old content is overwritten below.
            convertView = inflater.inflate(R.layout.gstreport_single_item,parent,false);}
        GroupReport group = (GroupReport) getGroup(groupPosition);

        cgst = convertView.findViewById(R.id.cgst);
        sgst = convertView.findViewById(R.id.sgst);
        igst = convertView.findViewById(R.id.igst);
        // Intra-state rows show CGST/SGST, all others show IGST only
        // Each branch shows its own views again, since a recycled view may have had them hidden.
        if(group.getState().equalsIgnoreCase("CGST/SGST")) {
            // The state test is case-insensitive, so "cgst/sgst" also selects this branch; a null
            // state throws before either branch runs.
            cgst.setVisibility(View.VISIBLE);
            sgst.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.text_date1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.text_date2).setVisibility(View.VISIBLE);
            igst.setVisibility(View.GONE);
            TextView txt_date = convertView.findViewById(R.id.text_date3);
            txt_date.setVisibility(View.GONE);

            TextView gstcgst =  convertView.findViewById(R.id.cgst);
            // In this branch the CGST field shows getCredit and the SGST field shows getDebit,
            // while the other branch puts getDate into the IGST field.
            gstcgst.setText(group.getCredit());
            TextView gstsgst =  convertView.findViewById(R.id.sgst);
            gstsgst.setText(group.getDebit());
        }else {
            igst.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.text_date3).setVisibility(View.VISIBLE);
            cgst.setVisibility(View.GONE);
            sgst.setVisibility(View.GONE);
            TextView txt_date1 = convertView.findViewById(R.id.text_date1);
            txt_date1.setVisibility(View.GONE);
            TextView txt_date2 = convertView.findViewById(R.id.text_date2);
            txt_date2.setVisibility(View.GONE);
            TextView gstigst =  convertView.findViewById(R.id.igst);
            gstigst.setText(group.getDate());
        }

        TextView requetID =  convertView.findViewById(R.id.ladger_requestID);
        requetID.setText(group.getRequestId());

        TextView amount =  convertView.findViewById(R.id.ledger_amount);
        amount.setText(group.getAmount());

        TextView blance =  convertView.findViewById(R.id.ledger_balance);
        blance.setText(group.getBalance());

        TextView paricular =  convertView.findViewById(R.id.ledger_particular);
        paricular.setText(group.getParticular());

        // All three tax fields are written again whatever the branch chose, so the hidden fields
        // also carry this group's text.
        TextView gstcgst =  convertView.findViewById(R.id.cgst);
        gstcgst.setText(group.getCredit());

        TextView gstsgst =  convertView.findViewById(R.id.sgst);
        gstsgst.setText(group.getDebit());

        TextView gstigst =  convertView.findViewById(R.id.igst);
        gstigst.setText(group.getDate());

        // Expanded rows get white value text on the bg_key background, and collapsed rows get the
        // ledger background with fixed colour values. Both branches set the same views, so a
        // recycled row never keeps the colours of its previous expand state.
        if (isExpanded) {
            TextView t_requestId =  convertView.findViewById(R.id.ladger_requestID);
            t_requestId.setTextColor(Color.WHITE);

            TextView t_amount =  convertView.findViewById(R.id.ledger_amount);
            t_amount.setTextColor(Color.WHITE);

            TextView t_balance =  convertView.findViewById(R.id.ledger_balance);
            t_balance.setTextColor(Color.WHITE);

            TextView t_particular =  convertView.findViewById(R.id.ledger_particular);
            t_particular.setTextColor(Color.WHITE);

            TextView t_cgst =  convertView.findViewById(R.id.cgst);
            t_cgst.setTextColor(Color.WHITE);

            TextView t_sgst =  convertView.findViewById(R.id.sgst);
            t_sgst.setTextColor(Color.WHITE);

            TextView t_igst =  convertView.findViewById(R.id.igst);
            t_igst.setTextColor(Color.WHITE);

            // The label views text_date to text_date3 take a colour separate from the value
            // fields, in both the expanded and the collapsed state.
            TextView t_v_date =  convertView.findViewById(R.id.text_date);
            t_v_date.setTextColor(Color.BLACK);

            TextView t_v_date1 =  convertView.findViewById(R.id.text_date1);
            t_v_date1.setTextColor(Color.BLACK);

            TextView t_v_date2 =  convertView.findViewById(R.id.text_date2);
            t_v_date2.setTextColor(Color.BLACK);

            TextView t_v_date3 =  convertView.findViewById(R.id.text_date3);
            t_v_date3.setTextColor(Color.BLACK);

            convertView.setBackgroundResource(R.drawable.bg_key);
        }
        else{
            convertView.setBackgroundResource(R.drawable.dealer_retailer_background);
            TextView t_requestId =  convertView.findViewById(R.id.ladger_requestID);
            t_requestId.setTextColor(Color.parseColor("#616161"));

            TextView t_amount =  convertView.findViewById(R.id.ledger_amount);
            t_amount.setTextColor(Color.parseColor("#616161"));

            TextView t_balance =  convertView.findViewById(R.id.ledger_balance);
            t_balance.setTextColor(Color.parseColor("#616161"));

            TextView t_particular =  convertView.findViewById(R.id.ledger_particular);
            t_particular.setTextColor(Color.parseColor("#616161"));

            TextView t_cgst =  convertView.findViewById(R.id.cgst);
            t_cgst.setTextColor(Color.parseColor("#616161"));

            TextView t_sgst =  convertView.findViewById(R.id.sgst);
            t_sgst.setTextColor(Color.parseColor("#616161"));

            TextView t_igst =  convertView.findViewById(R.id.igst);
            t_igst.setTextColor(Color.parseColor("#616161"));

            TextView t_v_date =  convertView.findViewById(R.id.text_date);
            t_v_date.setTextColor(Color.parseColor("#0066B8"));

            TextView t_v_date1 =  convertView.findViewById(R.id.text_date1);
            t_v_date1.setTextColor(Color.parseColor("#0066B8"));

            TextView t_v_date2 =  convertView.findViewById(R.id.text_date2);
            t_v_date2.setTextColor(Color.parseColor("#0066B8"));

            TextView t_v_date3 =  convertView.findViewById(R.id.text_date3);
            t_v_date3.setTextColor(Color.parseColor("#0066B8"));
        }
        return convertView;
    }
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The cast requires every children entry to be a String; anything else throws
        // ClassCastException before a view is inflated or bound.
        String children = (String) getChild(groupPosition, childPosition);

        if (convertView ==null){
            convertView = inflater.inflate(R.layout.ledger_child_single_item,parent,false);
        }
        TextView txt = convertView.findViewById(R.id.textView2);
        txt.setText(children);
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is reported as not selectable.
        return false;
    }


}
