/*
 * Feeds a list of strings to an adapter-backed view and draws each entry as a layout_filetype row
 * whose textView shows that string. The row count and the row text both come from the list given
 * to the constructor.
 */
package com.valviza.realnotepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FileTypeAdapter extends ArrayAdapter<String> {
	
	Context context;
	List<String> items;
	
	public FileTypeAdapter(Context context, int textViewResourceId,
			List<String> items) {
		super(context, textViewResourceId, items);
		
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. The parent is passed
		// as null, so the row's root layout params are not resolved against the list.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View typeView = inflater.inflate(R.layout.layout_filetype, null);
		TextView typeText = (TextView) typeView.findViewById(R.id.textView);
		typeText.setText(items.get(position));
		
		return typeView;
	}
	
}
