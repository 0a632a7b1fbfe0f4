/*
 * Stand-in for com.altetra.pmc.PopupMenuCompat, a third-party popup-menu library that no registry
 * serves: the same calls, carried out by android.widget.PopupMenu.
 */
package com.altetra.pmc;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class PopupMenuCompat
{
	public interface OnMenuItemClickListener
	{
		boolean onMenuItemClick(MenuItem item);
	}
	
	private final PopupMenu _popupMenu;
	
	private PopupMenuCompat(Context context, View anchor)
	{
		_popupMenu = new PopupMenu(context, anchor);
	}
	
	public static PopupMenuCompat newInstance(Context context, View anchor)
	{
		return new PopupMenuCompat(context, anchor);
	}
	
	public void inflate(int menuRes)
	{
		_popupMenu.inflate(menuRes);
	}
	
	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener)
	{
		_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				return listener.onMenuItemClick(item);
			}
		});
	}
	
	public void show()
	{
		_popupMenu.show();
	}
}
