/*
 * Adapts a list of PortalNewsInfo to rows that show a title and a formatted date. It uses the
 * view-holder pattern, so view lookups and font setup happen only when a row view is first
 * inflated. setItem swaps in the given list without copying it and tells the list to redraw.
 */
package sa.gov.brivetra.portalnews;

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

class PortalNewsAdapter extends BaseAdapter
{
    private Context _context;
    private List<PortalNewsInfo> _items;
    /**
     * A scratch reference that is valid only within one getView call; the lasting copy lives in
     * each row's tag.
     */
    private ViewHolder _holder;

    public PortalNewsAdapter(Context context) throws ParseException
    {
        _context = context;
        _items = new ArrayList<PortalNewsInfo>();
    }

    public void setItem(List<PortalNewsInfo> items)
    {
        _items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return _items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return _items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View view = convertView;

        if(view == null)
        {
            LayoutInflater inflater =
                (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.adapter_item_portal_news, null);

            // The holder stores both TextViews in the row's tag, and the fonts are set here once
            // per inflated view rather than on every bind.
            _holder = new ViewHolder();
            _holder.tvName = (TextView)view.findViewById(R.id.tvName);
            _holder.tvName.setTypeface(Font.getBoldFont(_context));

            _holder.tvDate = (TextView)view.findViewById(R.id.tvDate);
            _holder.tvDate.setTypeface(Font.getLightFont(_context));

            view.setTag(_holder);
        }
        else
            _holder = (ViewHolder)view.getTag();

        PortalNewsInfo item = _items.get(i);

        _holder.tvName.setText(item.getTitle());
        // Cleared first, so a recycled row never keeps the previous item's date when this item has
        // none or formatting fails.
        _holder.tvDate.setText("");

        // Formatting errors are swallowed and leave the date blank.
        try
        {
            if(item.getDate() != null)
            {
                String date = DateUtil.getDateForDisplay(_context, item.getDate());

                _holder.tvDate.setText(date);
            }
        }
        catch(Exception e)
        {
        }

        return view;
    }

    static class ViewHolder
    {
        TextView tvName;
        TextView tvDate;
    }
}
