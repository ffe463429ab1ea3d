/*
 * Binds a list of ReinitializeDataHolder rows to a recycled row layout and keeps one chosen index
 * for the whole list. Tapping any row stores its position, enables the OK button the caller handed
 * in, and rebinds every visible row so only that row's radio button shows checked. The caller
 * reads the choice through getSelected, which returns null until the first tap.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.ReinitializeDataHolder;

import java.util.ArrayList;

/**
 * Rows of failed transfers (account, amount, transaction id, date), one of which can be chosen.
 * The OK button is enabled once a row is chosen.
 */
public class ReinitiateListAdapter extends BaseAdapter {

    Context context;
    ArrayList<ReinitializeDataHolder> reinitializeDataList;
    Button btn_ok;
    /**
     * Index into reinitializeDataList of the chosen row. The value -1 means no row is chosen, and
     * both getSelected and the radio state test for it.
     */
    int selectedPosition = -1;

    public ReinitiateListAdapter(Context context, ArrayList<ReinitializeDataHolder> reinitializeDataList, Button btn_ok) {
        this.context = context;
        this.reinitializeDataList = reinitializeDataList;
        this.btn_ok = btn_ok;
        // OK starts disabled so the caller cannot confirm before a row is tapped; only the row
        // click listener enables it.
        btn_ok.setEnabled(false);
    }

    @Override
    public int getCount() {
        return reinitializeDataList.size();
    }

    @Override
    public Object getItem(int pos) {
        return reinitializeDataList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * The chosen row, or null while none is chosen.
     */
    public ReinitializeDataHolder getSelected() {
        return selectedPosition < 0 ? null : reinitializeDataList.get(selectedPosition);
    }

    @Override
    public View getView(int pos, View con, ViewGroup parent) {
        MyviewHolder myviewHolder;
        View view = con;
        final int position = pos;
        // Rows are recycled. A new view has its widgets looked up once and stored as its tag, and
        // a reused view takes them back from the tag, so the binding below works on whichever row
        // view arrived.
        if (view == null) {
            myviewHolder = new MyviewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reinitiate_row, parent, false);
            myviewHolder.radioButton = view.findViewById(R.id.radio_reinitiate);
            myviewHolder.tvAccount = view.findViewById(R.id.txt_re_account);
            myviewHolder.tvAmount = view.findViewById(R.id.txt_re_amount);
            myviewHolder.tvTransaction = view.findViewById(R.id.txt_re_transaction);
            myviewHolder.tvDate = view.findViewById(R.id.txt_re_date);
            view.setTag(myviewHolder);
        } else {
            myviewHolder = (MyviewHolder) view.getTag();
        }

        ReinitializeDataHolder tempHolder = reinitializeDataList.get(position);
        myviewHolder.tvAccount.setText("A/C: " + tempHolder.reinitiateAccountNo);
        myviewHolder.tvAmount.setText("Amount: " + tempHolder.reinitiateAmount);
        myviewHolder.tvTransaction.setText("Txn Id: " + tempHolder.transactionid);
        myviewHolder.tvDate.setText("Date: " + tempHolder.date);
        // Set on every bind, because a recycled view may still show the check of the row it showed
        // before. With selectedPosition 2, only the view bound for position 2 comes out checked.
        myviewHolder.radioButton.setChecked(position == selectedPosition);

        // A fresh listener is set on each bind so it captures the position this view now shows,
        // not the position it was built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                btn_ok.setEnabled(true);
                // Rebinds all visible rows, so the previous choice loses its check and the new one
                // gains it.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Holds a row's widgets so getView does not search the view tree on each bind.
     */
    private class MyviewHolder {
        public RadioButton radioButton;
        public TextView tvAccount, tvAmount, tvTransaction, tvDate;
    }
}
