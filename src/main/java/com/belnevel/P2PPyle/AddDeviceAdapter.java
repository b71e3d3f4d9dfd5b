/*
 * Lists search results with Android's one-line item layout, each row showing a result's UID and IP
 * on two lines, and paints the chosen row light gray; setChoiceItem and setList both redraw the
 * list.
 */
package com.belnevel.P2PPyle;

import android.content.Context;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.belnevel.P2PPyle.AddCameraActivity.SearchResult;

import java.util.*;

public class AddDeviceAdapter extends ArrayAdapter<SearchResult> {
	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	private int choiceItem = -1;

	public AddDeviceAdapter(Context context, List<SearchResult> list) {
		// ArrayAdapter edits the list it holds, so this copy keeps clear and addAll in setList
		// from changing the caller's list.
		super(context, android.R.layout.simple_list_item_1, new ArrayList<SearchResult>(list));
	}

	public void setChoiceItem(int item) {
		choiceItem = item;
		notifyDataSetChanged();
	}

	public void setList(List<SearchResult> list, int item) {
		clear();
		addAll(list);
		setChoiceItem(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).UID + "\n" + getItem(position).IP);
		row.setBackgroundColor(position == choiceItem ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
