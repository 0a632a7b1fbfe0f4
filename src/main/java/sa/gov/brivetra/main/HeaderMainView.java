/*
 * Inflates the header layout into this LinearLayout after calling Locale.initLocale with the given
 * context. It adds no listeners or state of its own.
 */
package sa.gov.brivetra.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;

public class HeaderMainView extends LinearLayout
{
	public HeaderMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Locale.initLocale(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_header_main, this);
	}
}
