/*
 * Fetches one page of staff records from a SOAP service and turns each returned entry into a
 * StaffInfo. getProperties sends the page number, page size and last update date held by the
 * paging base class. parseSoap then reads every field of each child object by element name,
 * attaches an organization and, only inside it, a department, and returns the list. A missing
 * reply, or one with no children, yields null rather than an empty list.
 */
package sa.gov.brivetra.contact.webservice;

import android.util.Log;

import com.libs.common.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.PagingService;
import sa.gov.brivetra.commons.webservice.ServiceHelper;
import sa.gov.brivetra.contact.model.DepartmentInfo;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class StaffService extends PagingService 
{
	public StaffService(String lastUpdateDate) 
	{
		// Only the date is passed, so the page number and size are whatever the base class sets
		// for this constructor.
		super(lastUpdateDate);
	}
	
	public StaffService(int pageNumber, int pageSize, String lastUpdateDate) 
	{
		super(pageNumber, pageSize, lastUpdateDate);
	}
	
	@Override
	public String getServiceURL()
	{
		return "https://ges.brivetra.gov.sa/PortalWebServices/PortalService.asmx";
	}

	@Override
	public String getMethodName()
	{
		return "GetAllStaffWithPaging";
	}
	
	@Override
	public List<PropertyInfo> getProperties()
	{
		List<PropertyInfo> props = new ArrayList<PropertyInfo>();
		// Page number and size go out as decimal strings, for example page 2 with size 50 becomes
		// pageIndex "2" and pageSize "50".
		props.add(Type.createProperty("pageIndex", Integer.toString(_pageNumber)));
		props.add(Type.createProperty("pageSize", Integer.toString(_pageSize)));
		props.add(Type.createProperty("lastUpdateDate", getLastUpdateDate()));		
		return props;
	}
	
	@Override
	public Object parseSoap(SoapObject result)
	{
		// validation
		if(result == null || result.getPropertyCount() < 1)
		{
			// Callers must handle null for a reply with no entries; a list returned further down
			// always holds one StaffInfo per child, so it is never empty.
			return null;
		}
		
		// init
		List<StaffInfo> staff = new ArrayList<StaffInfo>();
		
		// One try covers the whole loop, so a bad entry ends parsing there and fails the call; the
		// sync then keeps its last date and reads the page again next time.
		try
		{
			// Each child is cast to SoapObject, so a primitive child throws ClassCastException,
			// which the catch below logs and rethrows as RuntimeException.
			for (int i = 0; i < result.getPropertyCount(); i++) 
			{
				// get staff
				SoapObject ws = (SoapObject)result.getProperty(i);
				// Every field is read as a string by element name, so numeric and date values such
				// as DisplayOrder and UpdatedDateTime stay unparsed text.
				String staffId = ServiceHelper.getStringFromSoapProperty(ws, "StaffId");
				String organizationId = ServiceHelper.getStringFromSoapProperty(ws, "OrganizationId");
				String departmentId = ServiceHelper.getStringFromSoapProperty(ws, "DepartmentId");
				String arabicName = ServiceHelper.getStringFromSoapProperty(ws, "StaffArabicName");
				String englishName = ServiceHelper.getStringFromSoapProperty(ws, "StaffEnglishName");
				String mobile = ServiceHelper.getStringFromSoapProperty(ws, "Mobile");
				String telephoneNo = ServiceHelper.getStringFromSoapProperty(ws, "TelephoneNo");
				String telephoneExt = ServiceHelper.getStringFromSoapProperty(ws, "TelephoneExt");
				String fax = ServiceHelper.getStringFromSoapProperty(ws, "FaxNo");
				String faxExt = ServiceHelper.getStringFromSoapProperty(ws, "FaxExt");
				String arabicJobTitle = ServiceHelper.getStringFromSoapProperty(ws, "StaffArabicJobTitle");
				String englishJobTitle = ServiceHelper.getStringFromSoapProperty(ws, "StaffEnglishJobTitle");
				String email = ServiceHelper.getStringFromSoapProperty(ws, "Email");
				String centralNo = ServiceHelper.getStringFromSoapProperty(ws, "CentralNo");
				String extension = ServiceHelper.getStringFromSoapProperty(ws, "Extension");
				String displayOrder = ServiceHelper.getStringFromSoapProperty(ws, "DisplayOrder");
				String createdBy = ServiceHelper.getStringFromSoapProperty(ws, "CreatedBy");
				String createdDateTime = ServiceHelper.getStringFromSoapProperty(ws, "CreatedDateTime");
				String updatedBy = ServiceHelper.getStringFromSoapProperty(ws, "UpdatedBy");
				String updatedDateTime = ServiceHelper.getStringFromSoapProperty(ws, "UpdatedDateTime");
				// Organization and department names arrive flat on the staff entry, under the
				// AsString element names, rather than as nested objects.
				String organizationArabicName = ServiceHelper.getStringFromSoapProperty(ws, "OrganizationArabicNameAsString");
				String organizationEnglishName = ServiceHelper.getStringFromSoapProperty(ws, "OrganizationEnglishNameAsString");
				String departmentArabicName = ServiceHelper.getStringFromSoapProperty(ws, "DepartmentArabicNameAsString");
				String departmentEnglishName = ServiceHelper.getStringFromSoapProperty(ws, "DepartmentEnglishNameAsString");
				
				// init
				OrganizationInfo organizationInfo = null;
				DepartmentInfo departmentInfo = null;
				// A department is built only when an organization is: OrganizationId "" with
				// DepartmentId "7" leaves both null, and the department names are then ignored.
				if(!CommonHelper.stringIsNullOrEmpty(organizationId))
				{
					organizationInfo = new OrganizationInfo(organizationId, organizationArabicName, organizationEnglishName);
					if(!CommonHelper.stringIsNullOrEmpty(departmentId))
					{
						departmentInfo = new DepartmentInfo(departmentId, departmentArabicName, departmentEnglishName);
					}
				}
				
				// The organization and department are set even when null, so the StaffInfo
				// reflects exactly what this entry supplied.
				StaffInfo staffInfo = new StaffInfo(staffId);
				staffInfo.setOrganization(organizationInfo);
				staffInfo.setDepartment(departmentInfo);
				staffInfo.setStaffArabicName(arabicName);
				staffInfo.setStaffEnglishName(englishName);
				staffInfo.setMobile(mobile);
				staffInfo.setTelephoneNo(telephoneNo);
				staffInfo.setTelephoneExt(telephoneExt);
				staffInfo.setFaxNo(fax);
				staffInfo.setFaxExt(faxExt);
				staffInfo.setJobArabicTitle(arabicJobTitle);
				staffInfo.setJobEnglishTitle(englishJobTitle);
				staffInfo.setEmail(email);
				staffInfo.setCentralNo(centralNo);
				staffInfo.setExtension(extension);
				staffInfo.setDisplayOrder(displayOrder);
				staffInfo.setCreatedBy(createdBy);
				staffInfo.setCreatedDateTime(createdDateTime);
				staffInfo.setUpdatedBy(updatedBy);
				staffInfo.setUpdatedDateTime(updatedDateTime);
				
				// add staff
				staff.add(staffInfo);
			}			
		}
		catch (Exception ex) 
		{
			// The message text tells this parser's failures apart from other services' logs that
			// share the same tag.
			Log.e(Constant.LogTag, "StaffService parseSoap", ex);
			throw new RuntimeException(ex);
		}	
		
		// The list keeps the reply's child order; no sorting or removal of repeated StaffId values
		// happens here.
		return staff;
	}
}
