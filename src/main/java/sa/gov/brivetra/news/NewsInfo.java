/*
 * Holds the title, date, image string and HTML detail of one news article, set only by the
 * constructor; it is Serializable.
 */
package sa.gov.brivetra.news;

import java.io.Serializable;
import java.util.Date;

public class NewsInfo implements Serializable {

	private String _title;
	/**
	 * The date is null when NewsWebService could not parse it.
	 */
	private Date _date;
	private String _image;
	private String _detail;

	public NewsInfo(String title, Date date, String image, String detail) {
		_title = title;
		_date = date;
		_image = image;
		_detail = detail;
	}
	
	public String getTitle(){
		return _title;
	}
	
	public Date getDate(){
		return _date;
	}
	
	public String getImage(){
		return _image;
	}
	
	public String getDetail(){
		return _detail;
	}
	
}
