/*
 * Grid adapter that shows one tile per entry of an image-resource array, each with its matching
 * title, a background color picked from that title and a bounce animation on the icon. The grid
 * calls getCount for the number of tiles and getView for each position. Every getView call
 * inflates a fresh tile, and the container of the most recent tile is kept in the layout field.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.MyBounceInterpolator;

public class CustomGrid extends BaseAdapter {
	Context context;
	/**
	 * imageId and titileGrid are parallel arrays: position n uses imageId[n] and titileGrid[n].
	 * Because getCount counts only imageId, titileGrid must be at least as long, or getView
	 * throws.
	 */
	int[] imageId;
	String[] titileGrid;
	/**
	 * Each getView call overwrites this with the container of the tile it builds, so it refers
	 * only to the most recently built tile.
	 */
	View layout;

	public CustomGrid(Context context, int[] imageId, String[] titleGrid) {
		this.context = context;
		this.imageId = imageId;
		this.titileGrid = titleGrid;
	}

	@Override
	public int getCount() {
		return imageId.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or stable ids are exposed: getItem returns null and getItemId returns 0
		// for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = new View(context);

		// get layout from custom_grid.xml
		gridView = inflater.inflate(R.layout.custom_grid, parent, false);

		// set value into textview
		ImageView gridcon = gridView.findViewById(R.id.grid_image);
		TextView gridTxt = gridView.findViewById(R.id.grid_text);

		gridTxt.setText(titileGrid[position]);
		layout=gridView.findViewById(R.id.grid);

		// set background color based on the title


		gridcon.setImageResource(imageId[position]);
		// A title outside these eight keeps the background set in custom_grid. A null title throws
		// here.
		if (titileGrid[position].equalsIgnoreCase("PREPAID")) {
			layout.setBackgroundColor(Color.parseColor("#D32F2F"));

		}
		else if (titileGrid[position].equalsIgnoreCase("POSTPAID")) {
			layout.setBackgroundColor(Color.parseColor("#7B1FA2"));

		}
		else if (titileGrid[position].equalsIgnoreCase("DTH")) {
			layout.setBackgroundColor(Color.parseColor("#AD1457"));

		}
		else if (titileGrid[position].equalsIgnoreCase("LANDLINE")) {
			layout.setBackgroundColor(Color.parseColor("#283593"));

		}
		else if (titileGrid[position].equalsIgnoreCase("IMPS")) {
			layout.setBackgroundColor(Color.parseColor("#00695C"));

		}
		else if (titileGrid[position].equalsIgnoreCase("INSURANCE")) {
			layout.setBackgroundColor(Color.parseColor("#558B2F"));

		}
		else if (titileGrid[position].equalsIgnoreCase("GAS")) {
			layout.setBackgroundColor(Color.parseColor("#F4511E"));

		}
		else if (titileGrid[position].equalsIgnoreCase("ELECTRICITY")) {
			layout.setBackgroundColor(Color.parseColor("#4E342E"));
		}


		// The animation is loaded anew and restarted on each getView call, so a tile scrolled back
		// into view bounces its icon again.
		final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
		myAnim.setInterpolator(interpolator);
		gridcon.startAnimation(myAnim);

		return gridView;
	}

}
