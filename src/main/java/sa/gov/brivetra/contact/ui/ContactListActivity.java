/*
 * Lists the staff of one organization or department and offers a live name search. The
 * ContactListAdapter constructor loads the full unfiltered list on the UI thread. After that, each
 * text change starts a background query, interrupts the previous one, and posts the result back
 * through a Handler, which replaces the adapter's items and refreshes the count in the title. The
 * organization and department ids come from intent extras and are read again for each search; an
 * organization id takes precedence over a department id. Tapping a row opens
 * ContactDetailsActivity with that row's staff id.
 */
package sa.gov.brivetra.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class ContactListActivity extends SherlockActivity {
	
	/**
	 * Created in iniViews; each finished search replaces its whole item list.
	 */
	ContactListAdapter _adapter;
	/**
	 * Created as the activity is constructed on the main thread, so posted runnables run on the UI
	 * thread, where the adapter and title may be changed.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The most recent search thread; when a newer search begins, only this one is interrupted.
	 */
	private Thread mSearchThread;
			
	/**
	 * Everything, including super.onCreate, is inside one try block. A set-up failure, such as a
	 * ParseException from the initial load, is logged and the activity stays open with whatever
	 * was built so far.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
				super.onCreate(savedInstanceState);
		
				Locale.initLocale(this);
					
				setTitle(R.string.activity_contact_list_label);
					
				setContentView(R.layout.activity_contact_search);
				
				initActionBar();			
										
				iniViews();
		}catch (Exception ex) {
			Logger.log(this,"ContactListActivity onCreate",ex);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			getSupportMenuInflater().inflate(R.menu.menu_search, menu); 
			// The all-contacts item from menu_search is hidden on this screen.
			menu.findItem(R.id.miAllContacts).setVisible(false);
		}catch (Exception ex) {
			Logger.log(this,"ContactListActivity onCreateOptionsMenu",ex);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and search return true directly; other items and any logged exception fall through
		// to the superclass.
		boolean isHandled = true;
		try{
			switch (item.getItemId()) {
				// Respond to the action bar's Up/Home button
				case android.R.id.home:
					onBackPressed();
					return isHandled;
				case R.id.miSearch:
					toggleSearch();
					return isHandled;
				default:
					break;
			}
		}catch (Exception ex) {
			Logger.log(this,"ContactListActivity onCreateOptionsMenu",ex);
		}
		isHandled = super.onOptionsItemSelected(item);
		return isHandled;
	}
	
	private void initActionBar(){		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Can throw ParseException from the initial adapter load, which onCreate logs.
	 */
	private void iniViews() throws ParseException {
		Intent intent = getIntent();
		
		final String organizationId = intent.getStringExtra("organizationId");
		final String departmentId = intent.getStringExtra("departmentId");
		String search = intent.getStringExtra("search");
				
		EditText edSearch = (EditText)findViewById(R.id.edSearch);
		
		// "-1" marks the organizations outside the ministry
		if("-1".equals(organizationId))
		{
			edSearch.setHint(R.string.activity_contact_search_name_and_department);
		}
		else
		{
			edSearch.setHint(R.string.activity_contact_search_name);
		}
		
		// The keyboard's action key only hides the keyboard and consumes the event; filtering
		// already happens on every text change.
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            in.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            return true;
	        }
	        });
		
		edSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			// Every edit, including programmatic setText calls, starts a new search.
			@Override
			public void afterTextChanged(Editable s) {
				filterDataAsync(s.toString());
			}
		});
		
		ListView listView = (ListView)findViewById(R.id.listView);
		
		// Built with an empty filter, so the full list is queried synchronously here before the
		// screen is shown.
		_adapter = new ContactListAdapter(this,organizationId,departmentId);
		
		
		// The title count reflects that initial list; for example, 25 staff give "<label> (25)".
		updateTitle();
		updateSubTitle(organizationId);
		listView.setAdapter(_adapter);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				StaffInfo staff = (StaffInfo)parent.getAdapter().getItem(position);
				
				Intent intent = new Intent(ContactListActivity.this,ContactDetailsActivity.class);
				
				intent.putExtra("staffId",staff.getStaffId());
				
				startActivity(intent);
			}
		});
	
		listView.setEmptyView(findViewById(R.id.empty));
		
		// A preset search opens the search bar and sets the text after the watcher is attached, so
		// the watcher launches the filtered query.
		if(search != null && search.length() != 0)
		{
			findViewById(R.id.llSearch).setVisibility(View.VISIBLE);
			edSearch.setText(search);
		}
	}
	
	/**
	 * Opening plays slide_out_top, focuses the field and requests the keyboard. Closing plays
	 * slide_in_top, hides the bar and clears the text, and that clear goes through the watcher to
	 * reload the unfiltered list.
	 */
	private void toggleSearch(){
		LinearLayout llSearch = (LinearLayout)findViewById(R.id.llSearch);
		
		EditText edSearch = (EditText)findViewById(R.id.edSearch);
		
		if(llSearch.getVisibility() == LinearLayout.GONE){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
			llSearch.startAnimation(animation);
			llSearch.setVisibility(LinearLayout.VISIBLE);
			
			edSearch.requestFocus();
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
			
		} else {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
			llSearch.startAnimation(animation);
			llSearch.setVisibility(LinearLayout.GONE);
			
			edSearch.setText("");
		}
	}
		
	private void updateTitle()
	{
		int count =_adapter.getCount(); 
		setTitle(getString(R.string.activity_contact_list_label) + " (" + count + ")");
	}
	
	/**
	 * The subtitle uses the organization's Arabic name in every language. Nothing is set for
	 * department lists or when the lookup returns null or fails.
	 */
	private void updateSubTitle(String organizationId) {
		if(organizationId != null)
		{
			try {
				OrganizationInfo organization = OrganizationInfo.getByOrganizationId(this, organizationId);
				
				if(organization != null)
				{
					getSupportActionBar().setSubtitle(organization.getArabicName());
				}
			} catch (ParseException e) {
				Logger.log(this,"ContactListActivity updateSubTitle",e);
			}
		}
	}
	
	/**
	 * Interrupting only sets the old thread's flag. Its query still runs to completion unless the
	 * query itself reacts to interruption, and the flag check afterwards drops its result.
	 */
	private void filterDataAsync(final String text)
	{
		final Intent intent = getIntent();
		
		final String organizationId = intent.getStringExtra("organizationId");
		final String departmentId = intent.getStringExtra("departmentId");
			
		// Cancel the previous search before starting a new one
		if(mSearchThread != null && mSearchThread.isAlive()) {
			mSearchThread.interrupt();
		}
		
		mSearchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final List<StaffInfo> items = new ArrayList<StaffInfo>();
				try {
					
					if(organizationId != null)
					{
						items.addAll(Staff.getInstance(ContactListActivity.this).getStaffsByOrganizationId(organizationId, text));	
					}
					else
					{
						items.addAll(Staff.getInstance(ContactListActivity.this).getStaffsByDepartmentId(departmentId, text));	
					}
					
					// Thread.interrupted also clears the flag as it reads it.
					if(!Thread.interrupted())
					{
						// The adapter and title are changed only on the UI thread, through the
						// handler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {	
								_adapter.setItems(items);
																
								updateTitle();
							}
						});
					}
					
				} catch (Exception e) {
					// A failed query is logged, and the list keeps its previous items.
					Logger.log(ContactListActivity.this, "ContactListActivity search", e, false);
				}
		     }
		  });
			  mSearchThread.start();
		}
}
