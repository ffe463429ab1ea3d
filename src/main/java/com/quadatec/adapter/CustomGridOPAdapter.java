/*
 * Adapter for a grid of operators in which each tile shows an operator name and a drawable chosen
 * from that name. getCount asks LoadOperatrorModel to build the displayed list from the raw
 * arrayList, storing it in localarrayList and an opcode list in Opcode. getView then reads
 * GridOperatorModel entries from localarrayList, so it relies on getCount having run first, which
 * the grid does before it requests views. Tiles are recycled through a view holder kept in each
 * view's tag.
 */
package com.quadatec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.R;
import com.quadatec.model.GridOperatorModel;
import com.quadatec.model.LoadOperatrorModel;

import java.util.ArrayList;

public class CustomGridOPAdapter extends BaseAdapter {

	Context context;
	ArrayList arrayList;
	GridOperatorModel gridOperatorModel;
	public ArrayList localarrayList = new ArrayList();
	public ArrayList Opcode = new ArrayList();
	/**
	 * Leaves context and arrayList unset. Since getCount and getView use both, an adapter attached
	 * to a grid needs the two-argument constructor.
	 */
	public CustomGridOPAdapter() {

	}
	/**
	 * imageId and operatorName are scratch fields that are overwritten on each getView call; they
	 * are not per-item state.
	 */
	int imageId;
	String operatorName;
	String operatorType;
	/**
	 * getView picks entries by index, so the order matters. For example, Vodafone Speed uses index
	 * 17 and JIO uses index 18, and inserting a drawable shifts every later mapping.
	 */
	public static int[] opList = {
			R.drawable.aircel, R.drawable.airtel, R.drawable.bsnl,
			R.drawable.docomo, R.drawable.idea, R.drawable.mts,
			R.drawable.reliance, R.drawable.telenor, R.drawable.vodafone,
			R.drawable.mtnl ,R.drawable.indicom, R.drawable.loop, R.drawable.virgin, R.drawable.s_tel, R.drawable.videocon_mobile
			, R.drawable.airtel_speed, R.drawable.idea_speed, R.drawable.vodaspeed, R.drawable.jio};
	public CustomGridOPAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		Log.d("Hi", "Conts.");
	}

	@Override
	public int getCount() {

		// The list is rebuilt on every call, so each count request replaces localarrayList and
		// Opcode with fresh lists.
		LoadOperatrorModel operatrorModel = new LoadOperatrorModel();
		localarrayList = operatrorModel.getOperatorNames(this,arrayList);
		Opcode = operatrorModel.getOpcodeList();
		return localarrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself rather than the model object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final viewholder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		gridOperatorModel = (GridOperatorModel) localarrayList.get(position);
		// A recycled view already carries its holder in its tag, so only a new view inflates the
		// layout and looks up the image and text views.
		if (view == null) {
			holder = new viewholder();
			Log.d("Size", String.valueOf(arrayList.size()));
			view = inflater
					.inflate(R.layout.custom_op_grid_view, parent, false);
			holder.imageView = view.findViewById(R.id.grid_image);
			holder.textView = view.findViewById(R.id.grid_text);

			view.setTag(holder);
		} else {
			holder = (viewholder) view.getTag();

		}
		operatorName = gridOperatorModel.getOperatorName();
		Log.d("Joy", operatorName);
		Log.d("Roy",String.valueOf(gridOperatorModel));
		// Names match exactly, ignoring case, and a null name throws here. If no branch matches,
		// the tile shows no icon.
		imageId = 0;
		if (operatorName.equalsIgnoreCase("Aircel")) {
			imageId = opList[0];
		}else if (operatorName.equalsIgnoreCase("Airtel")) {
			imageId = opList[1];
		}
		else if (operatorName.equalsIgnoreCase("Bsnl")) {
			imageId = opList[2];
		}
		else if (operatorName.equalsIgnoreCase("Docomo")) {
			imageId = opList[3];
		}
		else if (operatorName.equalsIgnoreCase("Idea")) {
			imageId = opList[4];
		}
		else if (operatorName.equalsIgnoreCase("Mts")) {
			imageId = opList[5];
		}
		else if (operatorName.equalsIgnoreCase("Reliance")) {
			imageId = opList[6];
		}
		else if (operatorName.equalsIgnoreCase("Telenor")) {
			imageId = opList[7];
		}
		else if (operatorName.equalsIgnoreCase("Vodafone")) {
			imageId = opList[8];
		}
		else if (operatorName.equalsIgnoreCase("Mtnl")) {
			imageId = opList[9];
		}
		else if (operatorName.equalsIgnoreCase("Tata Indicom")) {
			// The display text takes this casing whatever casing arrived, so "TATA INDICOM" is
			// shown as "Tata Indicom".
			operatorName="Tata Indicom";
			imageId = opList[10];
		}
		else if (operatorName.equalsIgnoreCase("Loop")) {
			imageId = opList[11];
		}else if (operatorName.equalsIgnoreCase("Virgin")) {
			imageId = opList[12];
		}
		else if (operatorName.equalsIgnoreCase("S Tel")) {
			imageId = opList[13];
		}
		else if (operatorName.equalsIgnoreCase("Videocon")) {
			imageId = opList[14];
		}
		else if (operatorName.equalsIgnoreCase("Airtel Speed")) {
			imageId = opList[15];
		}
		else if (operatorName.equalsIgnoreCase("Idea Speed")) {
			imageId = opList[16];
		}
		else if (operatorName.equalsIgnoreCase("JIO")) {
			imageId = opList[18];
		}
		else if (operatorName.equalsIgnoreCase("Vodafone Speed")) {
			// The label is shortened for display, so "Vodafone Speed" is shown as "Voda Speed".
			operatorName="Voda Speed";
			imageId = opList[17];
		}


		holder.textView.setText(operatorName);
		// Because holders are reused, the text and the image are both set on every call, so a
		// recycled tile never keeps the previous operator's content.
		holder.imageView.setImageResource(imageId);
		return view;
	}

	class viewholder {
		public ImageView imageView;
		public TextView textView;
	}



}
