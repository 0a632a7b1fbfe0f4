/*
 * Spinner adapter over a list of strings that inflates adapter_spinner_item for each dropdown row
 * and shows the string in its text1 view with the light font. It reads items through its own
 * reference to the list passed in, so changes to that list show up in getCount and in the rows.
 */
package sa.gov.brivetra.commons.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;

public class HijriSpinnerAdapter extends ArrayAdapter<String> {
	List<String> _items = null;
	
	private Context _context;
	private ViewHolder _holder;

	public HijriSpinnerAdapter(Context _context, int resourceId, List<String> items) {
		super(_context, resourceId, items);
		this._context = _context;
		_items = items;
	}



	@Override
	public int getCount() {
		
		return _items.size();
	}

	
	
	@Override
	public String getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Rows are reused. A fresh row gets a ViewHolder with the font set once, stored as its
		// tag; a recycled row reuses its tag, so convertView must have come from this method.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_spinner_item, null);
			_holder = new ViewHolder();
			_holder.tvDate = (TextView) row.findViewById(android.R.id.text1);
			_holder.tvDate.setTypeface(Font.getLightFont(_context));
			row.setTag(_holder);
		} else {
			_holder = (ViewHolder) row.getTag();
		}

		String item = _items.get(position);
		// A null item leaves the recycled row's previous text in place.
		if (item != null) {
			_holder.tvDate.setText(item);
		}
		return row;
	}

	static class ViewHolder {
		TextView tvDate;
	}

}
