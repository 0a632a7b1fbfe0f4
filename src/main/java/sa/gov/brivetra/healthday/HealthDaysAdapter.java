/*
 * Backs the health-days list. It holds a List of HealthDayInfo that setItem replaces as a whole,
 * and binds each item to a row with the title in a bold font and a from/to date line in a light
 * font. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package sa.gov.brivetra.healthday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Font;

class HealthDaysAdapter extends BaseAdapter
{

	private Context _context;
	/**
	 * Reassigned on every getView call, so it refers only to the row being bound at that moment.
	 */
	private ViewHolder _holder;
	private List<HealthDayInfo> _items;

	public HealthDaysAdapter(Context context) throws ParseException
	{
		_context = context;
		_items = new ArrayList<HealthDayInfo>();
	}

	public void setItem(List<HealthDayInfo> items)
	{
		// Keeps the given list reference itself; notifyDataSetChanged makes the list redraw from
		// it.
		_items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return _items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0; callers look items up by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		// A row is inflated only when no recycled view is given, so the fonts are set once per row
		// and kept when it is reused.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_item_health_day, null);
			_holder = new ViewHolder();
			_holder.tvName = (TextView) view.findViewById(R.id.tvName);
			_holder.tvName.setTypeface(Font.getBoldFont(_context));
			_holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			_holder.tvDate.setTypeface(Font.getLightFont(_context));
			view.setTag(_holder);
		}
		else
		{
			_holder = (ViewHolder) view.getTag();
		}
		HealthDayInfo healthDay = _items.get(position);

		_holder.tvName.setText(healthDay.getTitle());
		String fromDate = DateUtil.getDateForDisplay(_context, healthDay.getStartDate(), false);
		String toDate = DateUtil.getDateForDisplay(_context, healthDay.getEndDate(), false);
		// Gives text such as "<fromDate>  X      <toDate>  Y", with two spaces after each label
		// and six spaces between the halves.
		_holder.tvDate.setText(_context.getString(R.string.fromDate) + "  " + fromDate + "      " + _context.getString(R.string.toDate)
				+ "  " + toDate);
		return view;
	}

	static class ViewHolder
	{
		TextView tvName, tvDate;
	}

}
