/*
 * Asks for the deleted-staff total by reusing the staff count request under another method name.
 */
package sa.gov.brivetra.contact.webservice;

public class DeletedStaffCountService extends StaffCountService 
{

	public DeletedStaffCountService(String lastUpdateDate) 
	{
		super(lastUpdateDate);
	}

	@Override
	public String getMethodName()
	{
		return "GetTotalNumberOfDeletedStaff";
	}	
	
}
