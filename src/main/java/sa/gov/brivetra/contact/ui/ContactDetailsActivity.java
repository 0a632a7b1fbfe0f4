/*
 * Shows one staff member's contact details and lets the user copy them into the device address
 * book. The staff id arrives as the "staffId" intent extra. initViews and addToContact each look
 * the record up again through StaffInfo.getByStaffId instead of sharing one loaded object.
 * initViews fills each value field with the record's text or the NotAvailable string, and the
 * add-contact menu item builds an address-book insert intent from the same record. Without the
 * extra, the value fields keep the layout's text and the add action starts nothing.
 */
package sa.gov.brivetra.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.libs.common.CommonHelper;

import java.text.ParseException;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;
import sa.gov.brivetra.contact.model.StaffInfo;

public class ContactDetailsActivity extends SherlockActivity {

	/**
	 * Locale set-up runs first, ahead of any string or layout lookup. initViews must come after
	 * setContentView because it finds every view by id in that layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Locale.initLocale(this);
		
		setTitle(R.string.activity_contact_details_label);
		
		setContentView(R.layout.activity_contact_details);
		
		initActionBar();
		
		initViews();
	}
	
	/**
	 * Always returns true so the menu is shown; an inflation failure is only logged.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		try{
			getSupportMenuInflater().inflate(R.menu.menu_add_contact, menu);
		}catch (Exception ex) {
			Logger.log(this,"ContactDetailsActivity onCreateOptionsMenu",ex);
		}
		return true;
	}
	
	/**
	 * Up/Home returns as soon as onBackPressed has run. The add-contact case breaks instead of
	 * returning, so that item still reaches the superclass handler. Any exception, including a
	 * ParseException from the staff lookup in addToContact, is logged and the superclass result is
	 * returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			switch (item.getItemId()) {
				// Respond to the action bar's Up/Home button
				case android.R.id.home:
					onBackPressed();
					return true;
				case R.id.miAddContact:
					addToContact();
					break;
			}
		}catch (Exception ex) {
			Logger.log(this,"ContactDetailsActivity onOptionsItemSelected",ex);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Enables the Up button, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
	 */
	private void initActionBar(){		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Sets fonts first and then fills values: every label and the contact name use the bold font,
	 * and every other value uses the light font. Once a staff record is loaded, each value is
	 * shown only when non-empty and otherwise falls back to the NotAvailable string, so no value
	 * field is left empty.
	 */
	private void initViews() { 
		// Organization Labels
		((TextView)findViewById(R.id.tvOrganizationLabel)).setTypeface(Font.getBoldFont(this));
	
		// Departement Labels
		((TextView)findViewById(R.id.tvDepartmentLabel)).setTypeface(Font.getBoldFont(this));

		//Central No Label
		((TextView)findViewById(R.id.tvCentralNoLabel)).setTypeface(Font.getBoldFont(this));
		
		//Extension Label
		((TextView)findViewById(R.id.tvExtensionLabel)).setTypeface(Font.getBoldFont(this));
		
		// Mobile Label
		((TextView)findViewById(R.id.tvMobileLabel)).setTypeface(Font.getBoldFont(this));
		
		// Telephone No Label
		((TextView)findViewById(R.id.tvTelephoneNoLabel)).setTypeface(Font.getBoldFont(this));
		
		// Telephone Ext Label
		((TextView)findViewById(R.id.tvTelephoneExtLabel)).setTypeface(Font.getBoldFont(this));
	
		// Fax No Label
		((TextView)findViewById(R.id.tvFaxNoLabel)).setTypeface(Font.getBoldFont(this));
	
		//Fax Ext Label
		((TextView)findViewById(R.id.tvFaxExtLabel)).setTypeface(Font.getBoldFont(this));
		
		// Job Title Label
		((TextView)findViewById(R.id.tvStaffJobTitleLabel)).setTypeface(Font.getBoldFont(this));
	
		//  E-mail Label
		((TextView)findViewById(R.id.tvEmailLabel)).setTypeface(Font.getBoldFont(this));
	
		// Organization, Department, Name, Telephone- Fax, Job Title, E mail
		TextView tvOrganization = (TextView)findViewById(R.id.tvOrganization);
		TextView tvDepartment = (TextView)findViewById(R.id.tvDepartment);
		TextView tvContactName = (TextView)findViewById(R.id.tvContactName);
		TextView tvMobile =(TextView)findViewById(R.id.tvMobile);
		TextView tvTelephoneNo = (TextView)findViewById(R.id.tvTelephoneNo);
		TextView tvTelephoneExt = (TextView)findViewById(R.id.tvTelephoneExt);
		TextView tvFaxNo = (TextView)findViewById(R.id.tvFaxNo);
		TextView tvFaxExt = (TextView)findViewById(R.id.tvFaxExt);
		TextView tvStaffJobTitle = (TextView)findViewById(R.id.tvStaffJobTitle);
		TextView tvEmail = (TextView)findViewById(R.id.tvEmail);
		TextView tvCentralNo = (TextView)findViewById(R.id.tvCentralNo); 
		TextView tvExtension = (TextView)findViewById(R.id.tvExtension); 
				
		tvContactName.setTypeface(Font.getBoldFont(this));
		tvOrganization.setTypeface(Font.getLightFont(this));
		tvDepartment.setTypeface(Font.getLightFont(this));
		tvMobile.setTypeface(Font.getLightFont(this));
		tvTelephoneNo.setTypeface(Font.getLightFont(this));
		tvTelephoneExt.setTypeface(Font.getLightFont(this));
		tvFaxNo.setTypeface(Font.getLightFont(this));
		tvFaxExt.setTypeface(Font.getLightFont(this));
		tvStaffJobTitle.setTypeface(Font.getLightFont(this));
		tvEmail.setTypeface(Font.getLightFont(this));
		tvCentralNo.setTypeface(Font.getLightFont(this));
		tvExtension.setTypeface(Font.getLightFont(this));
	
		// Only ParseException is caught here; it is logged, and fields not yet set keep their
		// layout text.
		try{
				Intent intent = getIntent();
				
				String staffId = intent.getStringExtra("staffId");
				
				if ( staffId != null )
				{ 
					StaffInfo staff = StaffInfo.getByStaffId(this,staffId);
					
					boolean isArabicLanguage = Locale.getCurrentLanguage(this) == Locale.Language.Arabic;
									
					//Organization
					String organizationName = "";
					// Picks the organization name. An Arabic UI uses the Arabic name only. Any
					// other language uses the English name and falls back to the Arabic name when
					// the English one is null or empty. For example, an English UI with an empty
					// English name and a set Arabic name shows the Arabic name. If both names are
					// empty, the check below shows NotAvailable.
					if (isArabicLanguage) {
						if (staff.getOrganization() != null
								&& !CommonHelper.stringIsNullOrEmpty(staff
										.getOrganization().getArabicName())) {
							organizationName = staff.getOrganization()
									.getArabicName();
						}
					} else {
						if (staff.getOrganization() != null
								&& !CommonHelper.stringIsNullOrEmpty(staff
										.getOrganization().getEnglishName())) {
							organizationName = staff.getOrganization()
									.getEnglishName();
						} else if(staff.getOrganization() != null){
							organizationName = staff.getOrganization()
									.getArabicName();
						}
					}
					
					if(!CommonHelper.stringIsNullOrEmpty(organizationName)){
						tvOrganization.setText(organizationName);	
					}else{
						tvOrganization.setText(getString(R.string.NotAvailable));	
					}
					
					//Department
					if(staff.getDepartment() != null && !CommonHelper.stringIsNullOrEmpty(staff.getDepartment().getArabicName())){
						// Department, staff name and job title are always taken from the Arabic
						// fields, whatever the current language; only the organization name
						// follows the language setting.
						tvDepartment.setText(staff.getDepartment().getArabicName());	
					}else{
						tvDepartment.setText(getString(R.string.NotAvailable));	
					}
					
					// Staff Name
					if(staff.getStaffArabicName() != null && !CommonHelper.stringIsNullOrEmpty(staff.getStaffArabicName())){
							tvContactName.setText(staff.getStaffArabicName());	
					}else{
							tvContactName.setText(getString(R.string.NotAvailable));	
					}
				
					// Mobile
					if(staff.getMobile() != null && !CommonHelper.stringIsNullOrEmpty(staff.getMobile())){
						tvMobile.setText(staff.getMobile());	
					}else{
						tvMobile.setText(getString(R.string.NotAvailable));	
					}
										
					// Telephone
					if(staff.getTelephoneNo() != null && !CommonHelper.stringIsNullOrEmpty(staff.getTelephoneNo())){
						tvTelephoneNo.setText(staff.getTelephoneNo());	
					}else{
						tvTelephoneNo.setText(getString(R.string.NotAvailable));	
					}
					// Telephone Ext.
					if(staff.getTelephoneExt() != null && !CommonHelper.stringIsNullOrEmpty(staff.getTelephoneExt())){
						tvTelephoneExt.setText(staff.getTelephoneExt());	
					} else {
						tvTelephoneExt.setText(getString(R.string.NotAvailable));
					}
					
					// Fax
					if(staff.getFaxNo() != null && !CommonHelper.stringIsNullOrEmpty(staff.getFaxNo())){
						tvFaxNo.setText(staff.getFaxNo());	
					}else{
						tvFaxNo.setText(getString(R.string.NotAvailable));
					}
					
					//Fax Ext.
					if(staff.getFaxExt() != null && !CommonHelper.stringIsNullOrEmpty(staff.getFaxExt())){
						tvFaxExt.setText(staff.getFaxExt());	
					} else {
						tvFaxExt.setText(getString(R.string.NotAvailable));
					}
	
					// Job Title
					if(staff.getJobArabicTitle() != null && !CommonHelper.stringIsNullOrEmpty(staff.getJobArabicTitle())){
						tvStaffJobTitle.setText(staff.getJobArabicTitle());	
					}else{
						tvStaffJobTitle.setText(getString(R.string.NotAvailable));	
					}
					
					// Email
					if(staff.getEmail() != null && !CommonHelper.stringIsNullOrEmpty(staff.getEmail())){
						tvEmail.setText(staff.getEmail());	
					}else{
						tvEmail.setText(getString(R.string.NotAvailable));	
					}
		
					// Central
					if(staff.getCentralNo() != null && !CommonHelper.stringIsNullOrEmpty(staff.getCentralNo())){
						tvCentralNo.setText(staff.getCentralNo());	
					}else{
						tvCentralNo.setText(getString(R.string.NotAvailable));	
					}
					
					// Extension
					if(staff.getExtension() != null && !CommonHelper.stringIsNullOrEmpty(staff.getExtension())){
						tvExtension.setText(staff.getExtension());	
					}else{
						tvExtension.setText(getString(R.string.NotAvailable));	
					}
				}
		}catch (ParseException e) {
			Logger.log(this,"ContactDetailsActivity initViews",e);
		}
	
	
	} 

	/**
	 * Builds an insert intent for the system contacts editor and starts it, so the user confirms
	 * the save in that editor. The record is looked up again by the "staffId" extra; when the
	 * extra or the record is missing, no intent is started. A ParseException propagates to
	 * onOptionsItemSelected, which logs it.
	 */
	private void addToContact() throws ParseException {

		Intent intent = new Intent(Intents.Insert.ACTION);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		
		String staffId = getIntent().getStringExtra("staffId");
		if (staffId != null) {
			StaffInfo staff = StaffInfo.getByStaffId(this, staffId);
			
			if( staff != null )
			{			
				// The company field is always the fixed R.string.MOH_Name text, not the staff
				// member's organization. The organization's Arabic name goes into the job title
				// further down instead.
				String organization = getString(R.string.MOH_Name);
				String organizationJob = staff.getOrganization() != null ? staff.getOrganization().getArabicName() : null;
	
				intent.putExtra(Intents.Insert.COMPANY,organization);
	
				if (staff.getStaffArabicName() != null){
					intent.putExtra(Intents.Insert.NAME,staff.getStaffArabicName());
				}
	
				// The desk telephone is stored as a work number and the fax as a work-fax
				// secondary number. Each is added whenever it is non-null, so an empty string is
				// still passed through.
				if (staff.getTelephoneNo() != null){
					intent.putExtra(Intents.Insert.PHONE, staff.getTelephoneNo());
					intent.putExtra(Intents.Insert.PHONE_TYPE,Contacts.PhonesColumns.TYPE_WORK);
				}
				
				if (staff.getFaxNo() != null){
					 	intent.putExtra(Intents.Insert.SECONDARY_PHONE, staff.getFaxNo());
					 	intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,Contacts.PhonesColumns.TYPE_FAX_WORK);
				}
				
				// Extensions have no contact field of their own, so they go into the notes as
				// "label : value" lines. With telephone ext "123" and fax ext "45", the notes are
				// "<telephone ext label> : 123\n<fax ext label> : 45". With only the fax ext, the
				// notes begin with the newline. Notes are attached only when non-empty.
				String notes = "";
				if(!CommonHelper.stringIsNullOrEmpty(staff.getTelephoneExt()))
				{
					String telephoneExt = String.format("%s : %s",getString(R.string.activity_contact_details_telephoneExt),staff.getTelephoneExt());
					notes = telephoneExt;
				}
	
				
				if(!CommonHelper.stringIsNullOrEmpty(staff.getFaxExt()))
				{
					String faxExt = String.format("%s : %s",getString(R.string.activity_contact_details_faxtExt),staff.getFaxExt());
					notes += "\n" + faxExt;
				}
				
				if(!CommonHelper.stringIsNullOrEmpty(notes))
				{
					intent.putExtra(Intents.Insert.NOTES,notes);
				}
				
				// The job title is built as "<organization Arabic name>  -  <Arabic job title>",
				// with two spaces on each side of the dash, or is the job title alone without an organization.
				if (staff.getJobArabicTitle() != null){
						intent.putExtra(Intents.Insert.JOB_TITLE, organizationJob != null ? organizationJob + "  -  " + staff.getJobArabicTitle() : staff.getJobArabicTitle());
				}
	
				// Reached only when a staff record was found; the editor opens with whatever
				// fields were filled above.
				startActivity(intent);
			}
		}
	}
}
