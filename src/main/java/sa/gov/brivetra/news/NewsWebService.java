/*
 * Sets up the paging SOAP service for the latest-news call. It gives the endpoint, picks the
 * method name from the language, sends no parameters, and turns each child of the response into a
 * NewsInfo. The resulting list is what NewsActivity.setData casts.
 */
package sa.gov.brivetra.news;

import android.util.Log;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.PagingService;

public class NewsWebService extends PagingService {

	public NewsWebService(Locale.Language language) {
		super(language);
	}

	@Override
	public String getServiceURL() {
		return "https://ges.brivetra.gov.sa/PortalWebServices/PortalService.asmx";
	}

	@Override
	public String getMethodName() {
		// Arabic uses the Arabic method; every other language gets the English one.
		return _language == Locale.Language.Arabic ? "GetLatestNewsAr" : "GetLatestNewsEn";
	}

	@Override
	public List<PropertyInfo> getProperties() throws ParseException {
		List<PropertyInfo> params = new ArrayList<PropertyInfo>();
		return params;
	}

	@Override
	public Object parseSoap(SoapObject soap) {
		List<NewsInfo> list;
		// A null or childless response gives null rather than an empty list, so NewsActivity can
		// show its empty image.
		if (soap == null || soap.getPropertyCount() < 1) {
			list = null;
		} else {
			list = new ArrayList<NewsInfo>();
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				SoapObject newsSoap = (SoapObject) soap.getProperty(i);
				
				// Missing fields default to "", so a partial record still becomes an item.
				String title = Type.getString(newsSoap.getPropertySafelyAsString("Title", ""));
				String description = Type.getString(newsSoap.getPropertySafelyAsString("Description", ""));
				String imageUrl = Type.getString(newsSoap.getPropertySafelyAsString("RollupImageUrl", ""));
				String articleDate = Type.getString(newsSoap.getPropertySafelyAsString("ArticleDate", ""));
				
				Date date = null;
				try {
					// If the date fails to parse in Constant.DateFormat2, the failure is logged
					// and the article is still added with a null date.
					date = CommonHelper.getDate(articleDate, Constant.DateFormat2);
				} catch (ParseException e) {
					Log.e(Constant.LogTag, "NewsWebService parseSoap");
				}
				list.add(new NewsInfo(title, date, imageUrl, description));
			}
		}
		return list;
	}

}
