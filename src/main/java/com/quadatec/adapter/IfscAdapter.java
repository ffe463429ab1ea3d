/*
 * Fills a list with one row per IfscModel, writing its bankName into one TextView and its ifscCode
 * into the other. Each newly inflated row stores a MyviewHolder in its tag, so a recycled row
 * skips the findViewById lookups and only has its two texts replaced.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadatec.R;

import java.util.ArrayList;

/**
 * List adapter that shows a name and a code for each IfscModel entry. A view holder caches the
 * two TextViews.
 */
public class IfscAdapter extends BaseAdapter {

   	Context context;
   	ArrayList<IfscModel> ifscModels;
   	StatusModel model;
   	
   	/**
   	 * These hold the values of the row bound last; each getView call overwrites them.
   	 */
   	String bankName;
   	String ifscCode;
   
   	public IfscAdapter(Context context,ArrayList<IfscModel> models) {
   		
   		this.context = context;
   		ifscModels = models;
   }
   
   @Override
   public int getCount() {
   	return ifscModels.size();
   }

   @Override
   public Object getItem(int pos) {
   	return ifscModels.get(pos);
   }

   @Override
   public long getItemId(int pos) {
   	// The id is just the position, so it does not follow an item when the list contents change.
   	return pos;
   }

   @Override
   public View getView(int pos, View con, ViewGroup parent) {
   	
   	MyviewHolder myviewHolder;
   	View view = con;
   	final int position = pos;
   	if (view == null) 
   	{
   	    myviewHolder = new MyviewHolder();
   	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	    view = inflater.inflate(R.layout.ifsc_singlerow, parent, false);
   	   
   	    myviewHolder.textView = view.findViewById(R.id.txt_id1);
   	    myviewHolder.textView1 = view.findViewById(R.id.txt_code1);
   

   	    view.setTag(myviewHolder);
   	}
   	else{
   		// Each row this adapter creates gets its holder tagged in the branch above, so a recycled
   		// row's tag is that MyviewHolder.
   		myviewHolder = (MyviewHolder)view.getTag();
   	}
   	
   	IfscModel tempHolder = ifscModels.get(position);
   	
   	bankName=tempHolder.bankName;
   	ifscCode=tempHolder.ifscCode;
   	
   	myviewHolder.textView.setText(bankName);
   	myviewHolder.textView1.setText(ifscCode);
   	
   	return view;
   }
   private class MyviewHolder{
   	
   	public TextView textView;
   	public TextView textView1;
  
   }
}
