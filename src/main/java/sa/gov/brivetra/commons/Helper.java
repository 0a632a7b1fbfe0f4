/*
 * Static helpers for the app's screens: one rewrites root-relative links and image sources in HTML
 * so they point at the portal's absolute host. Others pick the right-to-left or left-to-right name
 * of a bundled HTML page from the current language, and one opens a web address in an outside
 * viewer.
 */
package sa.gov.brivetra.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.libs.common.CommonHelper;

import sa.gov.brivetra.commons.utils.Locale;

/************************************************
* Helper class used to hold all none-related functions
* used for this app.
*
* usage:
*        Helper.MethodName();
*
***********************************************/
public class Helper {

    public static String replaceHTMLRelativePathToMOHUrl(String content) {
        // Only double-quoted href and src values that begin with "/" are rewritten; the patterns
        // hold no regex special characters. Null or empty input is returned unchanged.
        if(content != null && !CommonHelper.stringIsNullOrEmpty(content))
            return content.replaceAll("href=\"/", "href=\"http://ministry.example/").replaceAll("src=\"/", "src=\"http://ministry.example/");
        else
            return content;
    }

    public static String getEmptyHTMLPageName(Context context){
        // Any language other than Arabic gets the left-to-right page.
        return Locale.getCurrentLanguage(context) == Locale.Language.Arabic ? "index-rtl.html" : "index.html";
    }

    public static String getAboutHTMLPageName(Context context){
        return Locale.getCurrentLanguage(context) == Locale.Language.Arabic ? "moh_about_rtl.html" : "moh_about.html";
    }

    public static String getMOHNumberHTMLPageName(Context context){
        return Locale.getCurrentLanguage(context) == Locale.Language.Arabic ? "moh_number_rtl.html" : "moh_number.html";
    }

    public static String getUpToDateHTMLPageName(Context context){
        return Locale.getCurrentLanguage(context) == Locale.Language.Arabic ? "uptodate_rtl.html" : "uptodate.html";
    }

    public static void startSocialNetworkActivity(Context context, String target){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // The flag lets a non-activity context start the viewer; a target no app can open throws
        // ActivityNotFoundException.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }
}
