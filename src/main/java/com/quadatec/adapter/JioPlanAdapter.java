/*
 * Fills a list with one row per JioPlanModel, writing its name, amount, description and id into
 * four TextViews held in a per-row MyviewHolder. When the shared CommonUtils.jioStatus equals "1"
 * (case-insensitively), newly inflated rows hide the name, the description and the image, leaving
 * only the amount and the id visible. Recycled rows reuse their holder from the view tag and only
 * have their text replaced.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.utils.CommonUtils;

import java.util.ArrayList;

/**
 * List adapter for JioPlanModel plan rows, showing name, amount, description and id, plus an
 * image.
 */
public class JioPlanAdapter extends BaseAdapter {

   	Context context;
   	ArrayList<JioPlanModel> jioPlans;
   	StatusModel model;
   	
   	/**
   	 * These are overwritten on each getView call with the fields of the row being bound.
   	 */
   	String jioplanname;
   	String jioplanamount;
   	String jioplandiscription;
   	String jioplanid;

   	public JioPlanAdapter(Context context,ArrayList<JioPlanModel> models) {
   		
   		this.context = context;
   		jioPlans = models;
   }
   
   @Override
   public int getCount() {
   	return jioPlans.size();
   }

   @Override
   public Object getItem(int pos) {
   	return jioPlans.get(pos);
   }

   @Override
   public long getItemId(int pos) {
   	// The position doubles as the item id.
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
   	    view = inflater.inflate(R.layout.jioplan_singleitem, parent, false);
   	   
   	    myviewHolder.textView = view.findViewById(R.id.txt_jioplan_name);
   	    myviewHolder.textView1 = view.findViewById(R.id.txt_jioaplan_amount);
   	    myviewHolder.textView2 = view.findViewById(R.id.txt_jioplan_discription);
   	    myviewHolder.textView3 = view.findViewById(R.id.txt_jioplan_id);
   	    myviewHolder.img = view.findViewById(R.id.imgrs);
   	   
   	    // This check runs only when a row is first inflated, and a recycled row keeps the
   	    // visibility it was given then. A later change to jioStatus therefore reaches only rows
   	    // created afterwards, and a null jioStatus throws here.
   	    if(CommonUtils.jioStatus.equalsIgnoreCase("1"))
   	    {
   	    myviewHolder.textView.setVisibility(View.GONE);
   	    myviewHolder.textView2.setVisibility(View.GONE);
   	    myviewHolder.img.setVisibility(View.GONE);
   	    }
   	    view.setTag(myviewHolder);
   	}
   	else{
   		myviewHolder = (MyviewHolder)view.getTag();
   	}
   	JioPlanModel tempHolder = jioPlans.get(position);
   	jioplanname=tempHolder.jioplanName;
   	jioplanamount=tempHolder.jioplanAmount;
   	jioplandiscription=tempHolder.jioplanDiscription;
   	jioplanid=tempHolder.jioplanid;
   	
   	// Text is set even on hidden views, so every row holds its plan's four values whatever
   	// jioStatus was when the row was created.
   	myviewHolder.textView.setText(jioplanname);
   	myviewHolder.textView1.setText(jioplanamount);
   	myviewHolder.textView2.setText(jioplandiscription);
   	myviewHolder.textView3.setText(jioplanid);
   	return view;
   }
   private class MyviewHolder{
	   public ImageView img;
   	public TextView textView,textView1,textView2,textView3;
  
   }
}
