/*
 * Binds a list of NewsInfo to rows that show the title and a formatted date. setItem replaces the
 * whole list and redraws. getView inflates a row only when no recycled view is given, and keeps
 * its TextViews in a ViewHolder stored as the view tag so reused rows skip findViewById.
 */
package sa.gov.brivetra.news;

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

public class NewsAdapter extends BaseAdapter {
	
	static class ViewHolder {
        TextView tvName;
        TextView tvDate;
    }

	private Context _context;
    private ViewHolder _holder;
    private List<NewsInfo> _items;

    public NewsAdapter (Context ctx) throws ParseException {
    	_context = ctx;
    	_items = new ArrayList<NewsInfo>();
    }
    
    public void setItem(List<NewsInfo> list){
    	// The list is kept by reference. Callers must pass non-null, since getCount and getView
    	// use it directly.
    	_items = list;
    	notifyDataSetChanged();
    }    

	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
	   // Typefaces are set only on inflation; recycled rows keep the fonts they already have.
	   if (convertView == null) {
	      convertView = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_news, null);

	      _holder = new ViewHolder();
	      
	      _holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
	      _holder.tvName.setTypeface(Font.getBoldFont(_context));
	      _holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
	      _holder.tvDate.setTypeface(Font.getLightFont(_context));

	      convertView.setTag(_holder);
	   } else {
		   _holder = (ViewHolder) convertView.getTag();
	   }
	   
	   NewsInfo item = _items.get(position);
	   _holder.tvName.setText(item.getTitle());
	   // This uses the same formatting that NewsActivity puts into the ArticleDate extra, so the
	   // list and the details screen show matching dates.
	   String date = DateUtil.getDateForDisplay(_context, item.getDate());
	   _holder.tvDate.setText(date);

		return convertView;
	}

}
