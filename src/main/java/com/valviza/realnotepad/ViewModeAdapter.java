package com.valviza.realnotepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter that pairs each label with an icon by position. The list must not hold more
 * entries than icons, or the icon lookup throws.
 */
public class ViewModeAdapter extends ArrayAdapter<String>{
	Context context;
	List<String> items;
	/**
	 * The order must match the order of the labels in items.
	 */
	int[] icons = {
			R.drawable.boxicontiles ,
			   R.drawable.boxicondetail , 
			   R.drawable.boxiconlist , 
			   R.drawable.boxiconextralargeicons , 
			   R.drawable.boxiconlargeicon
			   };

	public ViewModeAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Dropdown rows show the label together with its icon.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.layout_differentviews, null);
		TextView main_text = (TextView) row .findViewById(R.id.textViewview);
		ImageView left_icon = (ImageView) row .findViewById(R.id.imageViewview);
		main_text.setText(items.get(position));
		left_icon.setImageResource(icons[position]);
		return row;
	}

	/**
	 * The closed spinner shows only the selected entry's icon, because the label is set to empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.layout_differentviews, null);
		TextView main_text = (TextView) row .findViewById(R.id.textViewview);
		ImageView left_icon = (ImageView) row .findViewById(R.id.imageViewview);
		main_text.setText("");
		left_icon.setImageResource(icons[position]);
		return row;
	}


}
