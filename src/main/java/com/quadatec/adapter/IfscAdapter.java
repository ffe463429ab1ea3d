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
 * List adapter that shows a name and a code for each StatusModel1 entry. A view holder caches the
 * two TextViews.
 */
public class IfscAdapter extends BaseAdapter {

   	Context context;
   	ArrayList<StatusModel1> statusModels1;
   	StatusModel model;
   	
   	String bankName;
   	String ifscCode;
   
   	public IfscAdapter(Context context,ArrayList<StatusModel1> statusModels) {
   		
   		this.context = context;
   		statusModels1 = statusModels;
   }
   
   @Override
   public int getCount() {
   	return statusModels1.size();
   }

   @Override
   public Object getItem(int pos) {
   	return statusModels1.get(pos);
   }

   @Override
   public long getItemId(int pos) {
   	// The position is used as the item id, so ids follow list order rather than the entries
   	// themselves.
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
   		myviewHolder = (MyviewHolder)view.getTag();
   	}
   	
   	StatusModel1 tempHolder = statusModels1.get(position);
   	
   	// These fields hold only the row bound most recently, and every getView call overwrites them.
   	bankName=tempHolder.operatoeName2;
   	ifscCode=tempHolder.operatorCode2;
   	
   	myviewHolder.textView.setText(bankName);
   	myviewHolder.textView1.setText(ifscCode);
   	
   	return view;
   }
   private class MyviewHolder{
   	
   	public TextView textView;
   	public TextView textView1;
  
   }
}
