/*
 * Scans the device SMS inbox, newest message first. It returns the body of the first message whose
 * sender address is exactly "MOH", or null when none matches or the query returns no cursor.
 */
package sa.gov.brivetra.commons.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SMSReader {
	private static final int SMS_TYPE_INBOX = 1;
	private static final int SMS_TYPE_SENT  = 2;
	
	public static String readMOHActivationCode(Context context) {
		Uri uriSMS = Uri.parse("content://sms/inbox");      
		String where ="type="+SMS_TYPE_INBOX;
		String sortOrder="date desc";
		// Reading this provider needs the SMS read permission; the where clause keeps only
		// inbox-type rows.
		Cursor cur = context.getContentResolver().query(uriSMS, null, where, null, sortOrder);

		if(cur == null) {
			return null;
		}
		cur.moveToFirst();
		String   sms_address = null;
		String   sms_body    = null;
		int id          = 0;  
		int number		= 0; 
		int body		= 0;
		int read		= 0;

		// An empty inbox skips the loop; moveToFirst above must run before the first getString.
		if(cur.getCount()>= 1){
			do{
				id           = cur.getColumnIndexOrThrow("_id");  
				number       = cur.getColumnIndexOrThrow("address");  
				body         = cur.getColumnIndexOrThrow("body");  
				read         = cur.getColumnIndexOrThrow("read");  
				int type         = cur.getColumnIndexOrThrow("type");  

				sms_address = cur.getString(number);	// sender address
				sms_body    = cur.getString(body);
			
				if("MOH".equals(sms_address)) {
					// The cursor is closed on each exit path, here before the early return.
					cur.close();
					return sms_body;
				}
				
			}while(cur.moveToNext());
		}
		
		cur.close();
		return null;
	}
}
