/*
 * Lists StatusModel entries, one row per entry, showing the model's name, its code and a coloured
 * status. Each row caches its three TextViews in a holder stored as the view's tag. A recycled row
 * therefore skips both inflation and lookups. The status is matched without regard to case:
 * "Activated" shows dark green and "Deactivated" shows red.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadatec.R;

import java.util.ArrayList;

public class MasterSlabAssignDetailsAdapter extends BaseAdapter {

    Context context;
    String operatorName, operatorStatus;
    StatusModel model;
    /**
     * The list is held by reference. getCount and getView both read it, so its size and order
     * define the rows.
     */
    ArrayList<StatusModel> statusModels;

    public MasterSlabAssignDetailsAdapter(Context context, ArrayList<StatusModel> statusModels) {
        this.context = context;
        this.statusModels = statusModels;
    }
    @Override
    public int getCount() {
        return statusModels.size();
    }

    @Override
    public Object getItem(int position) {
        return statusModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyviewHolder myviewHolder;

        // A new row is inflated and its holder filled only once. Reused rows get the holder back
        // from the tag set below.
        if (v == null) {
            myviewHolder = new MyviewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.master_slab_assign_details_single, parent, false);
            myviewHolder.dealerid= v.findViewById(R.id.txt_slab_dealerid);
            myviewHolder.slabName= v.findViewById(R.id.txt_slabName);
            myviewHolder.slabStatus= v.findViewById(R.id.txt_slab_status);


            // Storing the holder in the tag is what lets the else branch skip findViewById.
            v.setTag(myviewHolder);

        } else {
            myviewHolder = (MyviewHolder) v.getTag();
        }
        StatusModel tempHolder = statusModels.get(position);
        // The model's name goes into the dealerid view and its code into the slabName view.
        String name = tempHolder.operatoeName2;
        String status = tempHolder.operatorStatus2;
        String slabname = tempHolder.operatorCode2;
        myviewHolder.dealerid.setText(name);
        myviewHolder.slabName.setText(slabname);
        // Only these two values set the status text and colour. Any other value leaves the status
        // view as it was.
        if (status.equalsIgnoreCase("Activated")){
            myviewHolder.slabStatus.setText(status);
            myviewHolder.slabStatus.setTextColor(Color.parseColor("#1B5E20"));

        }else if (status.equalsIgnoreCase("Deactivated")){
            myviewHolder.slabStatus.setTextColor(Color.RED);
            myviewHolder.slabStatus.setText(status);

        }

        return v;
    }


    /**
     * Cache for the three row views. One instance lives in each inflated row's tag.
     */
    private class MyviewHolder {
        public TextView dealerid, slabName, slabStatus;
    }

}
