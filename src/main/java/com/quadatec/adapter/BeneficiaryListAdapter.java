/*
 * Binds each BeneficiaryHolder in the given list to a beneficiary_row card, reading the list by
 * position on every bind, so the caller's later changes show after a notify call. Each holder
 * listens for taps on both its card and its delete icon and forwards them to the single
 * MyClickListener. It passes the tapped view so the receiver can tell the two apart.
 * setMyClickListener must be called before the first tap, because onClick calls the listener
 * directly.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.BeneficiaryHolder;

import java.util.ArrayList;

/**
 * Card rows of the sender's beneficiaries (name, account, IFSC). A tap on the card or on its
 * delete icon is passed to the listener with the card, the position and the tapped view.
 */
public class BeneficiaryListAdapter extends RecyclerView.Adapter<BeneficiaryListAdapter.MyViewHolder> {

    Context context;
    ArrayList<BeneficiaryHolder> beneficiaryList;
    MyClickListener myClickListener;
    /**
     * Overwritten on each bind, so it tracks the last bound row, which after scrolling need not be
     * the top row or the tapped one.
     */
    LinearLayout parentLayout;

    public BeneficiaryListAdapter(Context context, ArrayList<BeneficiaryHolder> beneficiaryList) {
        this.context = context;
        this.beneficiaryList = beneficiaryList;
    }

    public void setMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * The row layout bound most recently; null before the first row is created.
     */
    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.beneficiary_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BeneficiaryHolder beneficiaryHolder = beneficiaryList.get(position);
        holder.tvName.setText(beneficiaryHolder.beneficiaryName);
        holder.tvAccount.setText(beneficiaryHolder.accountNo);
        holder.tvIfsc.setText(beneficiaryHolder.ifscCode);
        parentLayout = holder.parentLayout;
    }

    @Override
    public int getItemCount() {
        return beneficiaryList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        LinearLayout parentLayout;
        TextView tvName, tvAccount, tvIfsc;
        ImageView ivDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_beneficiary);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            tvName = itemView.findViewById(R.id.txt_benef_name);
            tvAccount = itemView.findViewById(R.id.txt_benef_account);
            tvIfsc = itemView.findViewById(R.id.txt_benef_ifsc);
            ivDelete = itemView.findViewById(R.id.checkbox);
            cardView.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position. While a change is pending it
            // can be RecyclerView.NO_POSITION (-1), and the receiver gets that value as is.
            myClickListener.oncardClicked(cardView, getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        /**
         * Position is the adapter position; v is the card for a card tap and the delete icon for
         * an icon tap.
         */
        void oncardClicked(CardView view, int Position, View v);
    }
}
