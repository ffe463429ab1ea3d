/*
 * Shows names[i] under images[i] in custom_op_grid_view cells, inflating a cell only when no
 * recycled one is passed. Both arrays are kept by reference and must be the same length, because
 * getCount reads names only.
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

/**
 * Adapter for a grid of operators built from parallel arrays: names[i] and images[i] describe
 * operator i (the codes stay with the caller). getItem gives the operator name.
 */
public class HardCodeAdapter extends BaseAdapter {
	Context context;
	String[] names;
	int[] images;

	public HardCodeAdapter(Context context, String[] names, String[] codes, int[] images) {
		this.context = context;
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the name, so a click handler that needs the code must look it up by position in
		// its own array.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = convertView;
		if (gridView == null) {
			gridView = inflater.inflate(R.layout.custom_op_grid_view, parent, false);
		}
		ImageView gridcon = gridView.findViewById(R.id.grid_image);
		TextView gridTxt = gridView.findViewById(R.id.grid_text);
		gridTxt.setText(names[position]);
		// images holds drawable resource ids, which are set directly on the cell.
		gridcon.setImageResource(images[position]);
		return gridView;
	}

}
