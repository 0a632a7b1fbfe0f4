/*
 * Plain holder for a cached value, its two settings keys and its time.
 */
package sa.gov.brivetra.commons.cache;

import java.util.Date;

public class CacheObject {
	public Object object;
	public String objectKey;
	public String dateTimeString;
	public String dateTimeKey;
	public Date dateTime;
}
