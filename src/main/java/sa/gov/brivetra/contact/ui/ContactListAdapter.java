/*
 * Supplies the staff rows for ContactListActivity's list. update queries by organization id when
 * one is set, otherwise by department id; setItems lets a caller swap in a list queried elsewhere.
 * Both notify the list so it redraws. Each row shows a name and job title chosen by the current
 * language, and the organization name is appended to the title when the list's organization id is
 * "-1".
 */
package sa.gov.brivetra.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.contact.dao.Organization;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class ContactListAdapter extends BaseAdapter {

	private Context _context;
	private List<StaffInfo> _items ;
	private String _organizationId;
	private String _departmentId;
		
	/**
	 * Holds the holder of the row currently being bound; it is reassigned on every getView call.
	 */
	private ViewHolder _holder;
	
	/**
	 * Runs the unfiltered query at once on the caller's thread, so _items is set before getCount
	 * is first called.
	 */
	public ContactListAdapter(Context context,String organizationId,String departmentId) throws ParseException {
		super();
		this._context = context;		
		this._organizationId = organizationId;
		this._departmentId = departmentId;
		update("");
	}

	public int getCount() {
		return _items.size();
	}

	public Object getItem(int position) {
		return _items.get(position);
	}
	
	public void setItems(List<StaffInfo> items){
		_items = items;
		notifyDataSetChanged();
	}

	/**
	 * Every row reports id 0, so row ids do not distinguish items.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.adapter_item_contact, null);
			_holder = new ViewHolder();
			
			_holder.tvName = (TextView)v.findViewById(R.id.tvName);
			_holder.tvName.setTypeface(Font.getBoldFont(_context));
			
			_holder.tvJobTitle = (TextView)v.findViewById(R.id.tvJobTitle);
			_holder.tvJobTitle.setTypeface(Font.getBoldFont(_context));
			
			v.setTag(_holder);
			
		}else{
			_holder = (ViewHolder)v.getTag();
		}
			
		// Organization names default to "". Any lookup failure, such as a staff record without an
		// organization, is swallowed and leaves them empty, giving for example "<job title> - " on
		// "-1" lists.
		StaffInfo item = _items.get(position);
		
		if (item != null) {
			
			String organizationArabicName = "";
			String organizationEnglishName = "";
			
			try
			{						
				OrganizationInfo orgInfo = Organization.getInstance(_context).getByOrganizationID(item.getOrganization().getOrganizationId());
				organizationArabicName = orgInfo.getArabicName();					
				organizationEnglishName = orgInfo.getEnglishName();
			}
			catch (Exception e) {
			}
	
			if (Locale.getCurrentLanguage(_context) == Locale.Language.Arabic) {
				
				_holder.tvName.setText(item.getStaffArabicName());
				
				if("-1".equals(_organizationId))
				{
					_holder.tvJobTitle.setText(item.getJobArabicTitle() + " - " + organizationArabicName);
				}
				else
				{
					_holder.tvJobTitle.setText(item.getJobArabicTitle());
				}
				
			} else {
				// Non-Arabic languages prefer the English values and fall back to the Arabic ones
				// when empty. Falling back to the Arabic job title also pairs it with the Arabic
				// organization name.
				if(CommonHelper.stringIsNullOrEmpty(item.getStaffEnglishName()))
				{
					_holder.tvName.setText(item.getStaffArabicName());
				}
				else
				{
					_holder.tvName.setText(item.getStaffEnglishName());
				}
				
				if(CommonHelper.stringIsNullOrEmpty(item.getJobEnglishTitle()))
				{
					if("-1".equals(_organizationId))
					{
						_holder.tvJobTitle.setText(item.getJobArabicTitle() + " - " + organizationArabicName);
					}
					else
					{
						_holder.tvJobTitle.setText(item.getJobArabicTitle());
					}
				}
				else
				{
					if("-1".equals(_organizationId))
					{
						_holder.tvJobTitle.setText(item.getJobEnglishTitle() + " - " + organizationEnglishName);
					}
					else
					{
						_holder.tvJobTitle.setText(item.getJobEnglishTitle());
					}
				}
			}
		}
		
		return v;
	}

	/**
	 * Replaces the list synchronously on the caller's thread and then refreshes the views.
	 */
	public void update(String filter) throws ParseException {
		if(_organizationId != null)
		{
			_items =  Staff.getInstance(_context).getStaffsByOrganizationId(_organizationId,filter);	
		}
		else
		{
			_items =  Staff.getInstance(_context).getStaffsByDepartmentId(_departmentId,filter);	
		}
		
		notifyDataSetChanged();
	}

	/**
	 * Stored in each row view's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView tvName;
		TextView tvJobTitle;
	}

}
