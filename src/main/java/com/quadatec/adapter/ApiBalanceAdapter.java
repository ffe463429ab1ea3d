/*
 * Keeps references to the two arrays passed in; index i of operator and of balance together form
 * one row. getCount and getItem use operator only, so balance must be at least as long as
 * operator. Rows are recycled through a holder stored as the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.quadatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadatec.R;

/**
 * List adapter that shows an operator and its value (balance or commission) for each index of
 * two parallel arrays. A view holder caches the two TextViews.
 */
public class ApiBalanceAdapter extends BaseAdapter {

   	Context context;
   	String[] operator;
   	String[] balance;

   	public ApiBalanceAdapter(Activity activity, String[] operator, String[] balance) {
   		this.context = activity;
   		this.operator = operator;
   		this.balance = balance;
   }

   @Override
   public int getCount() {
   	return operator.length;
   }

   @Override
   public Object getItem(int pos) {
   	// Returns the operator name, not its value.
   	return operator[pos];
   }

   @Override
   public long getItemId(int pos) {
   	return pos;
   }

   @Override
   public View getView(int pos, View con, ViewGroup parent) {
   	MyviewHolder myviewHolder;
   	View view = con;
   	if (view == null)
   	{
   	    myviewHolder = new MyviewHolder();
   	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	    view = inflater.inflate(R.layout.api_balance_singlerow, parent, false);
   	    myviewHolder.textView = view.findViewById(R.id.txt_operator);
   	    myviewHolder.textView1 = view.findViewById(R.id.txt_balance);
   	    // The else branch reads this tag back when the row is reused.
   	    view.setTag(myviewHolder);
   	}
   	else{
   		myviewHolder = (MyviewHolder)view.getTag();
   	}
   	myviewHolder.textView.setText(operator[pos]);
   	myviewHolder.textView1.setText(balance[pos]);
   	return view;
   }
   private class MyviewHolder{
   	public TextView textView;
   	public TextView textView1;
   }
}
