/*
 * Shows a screen with two tappable panels, each opening its own activity (UpToDateActivity or
 * BMJActivity), and an action bar whose home button acts as back. onCreate sets up the locale,
 * title and layout, then wires the action bar and the panels. The panels must already be in the
 * layout when initButtons looks them up.
 */
package sa.gov.brivetra.knowledgesource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class KnowledgeSourceActivity extends SherlockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Locale.initLocale runs before setTitle and setContentView, which both load resources.
		Locale.initLocale(this);
        setTitle(R.string.activity_knowledge_source_label);
        setContentView(R.layout.activity_knowledge_source);
        
        initActionBar();
        initButtons();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// An exception while handling the home item is logged and then falls through to the
		// superclass, which also receives every item other than home.
		try
		{
			switch (item.getItemId())
			{
				case android.R.id.home:
					this.onBackPressed();
					
					return true;
			}
		}
		catch (Exception ex)
		{
			Logger.log(this, "KnowledgeSourceActivity onOptionsItemSelected", ex);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar()
	{
		// The up arrow shown here produces the android.R.id.home item that onOptionsItemSelected
		// turns into a back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void initButtons()
	{
		RelativeLayout rlUpToDate = (RelativeLayout) findViewById(R.id.rlUpToDate);
		
		rlUpToDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(KnowledgeSourceActivity.this, UpToDateActivity.class));
			}
		});
		
		RelativeLayout rlBMJ = (RelativeLayout) findViewById(R.id.rlBMJ);
		
		rlBMJ.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(KnowledgeSourceActivity.this, BMJActivity.class));
			}
		});
		
		// Titles use the bold font and descriptions the light one, both taken from Font with this
		// activity as context.
		TextView tvUpToDate = (TextView) findViewById(R.id.tvUpToDate);
		tvUpToDate.setTypeface(Font.getBoldFont(this));
		TextView tvUpToDateDesc = (TextView) findViewById(R.id.tvUpToDateDesc);
		tvUpToDateDesc.setTypeface(Font.getLightFont(this));
		
		TextView tvBMJ = (TextView) findViewById(R.id.tvBMJ);
		tvBMJ.setTypeface(Font.getBoldFont(this));
		TextView tvBMJDesc = (TextView) findViewById(R.id.tvBMJDesc);
		tvBMJDesc.setTypeface(Font.getLightFont(this));
	}
}
