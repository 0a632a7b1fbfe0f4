package sa.gov.brivetra.contact.webservice;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.webservice.ServiceHelper;

public class DeletedStaffService extends StaffService 
{

	public DeletedStaffService(String lastUpdateDate) 
	{
		super(lastUpdateDate);
	}

	@Override
	public String getMethodName()
	{
		return "GetAllDeletedStaffWithPaging";
	}	
	
	/**
	 * Reads only StaffId from each entry, so the result is a list of id strings rather than
	 * StaffInfo objects.
	 */
	@Override
	public Object parseSoap(SoapObject result) 
	{
		// validation
		if(result == null || result.getPropertyCount() < 1)
		{
			return null;
		}
		
		// init
		List<String> deleteStaffIds = new ArrayList<String>();
		
		// One try covers the whole loop, so an exception logs, stops parsing and fails the call,
		// and the sync keeps its last date.
		try
		{
			for (int i = 0; i < result.getPropertyCount(); i++) 
			{
				// get staff
				SoapObject ws = (SoapObject)result.getProperty(i);				
				String staffId = ServiceHelper.getStringFromSoapProperty(ws, "StaffId");
				
				// add staff
				deleteStaffIds.add(staffId);
			}			
		}
		catch (Exception ex) 
		{
			Log.e(Constant.LogTag, "DeletedStaffService parseSoap", ex);
			throw new RuntimeException(ex);
		}	
		
		return deleteStaffIds;
	}	
}
