/*
 * Each test starts a local portal stub on a free port, points the SOAP endpoint at it and opens
 * NewsActivity. It then checks what happens to the cached list stored under KEY and its save time
 * stored under TIME. Cache ages are faked by rewriting TIME in FORMAT. The stub is switched to a
 * one-item file, so a service call can be told apart from a cache hit by the number of rows.
 */
package sa.gov.brivetra.commons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.libs.common.CommonHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.news.NewsActivity;

/** ContentManager's cache rules, seen through the ministry news list. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {
	private static final String KEY = "GetLatestNewsAr_Arabic", TIME = KEY + "_CacheTime", FORMAT = "yyyy-MM-dd HH:mm:ss";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PortalServer server;
	private SharedPreferences prefs;
	private Path changed;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub take any free port; the app reads the stub's address from the
		// soap.endpoint property.
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		changed = tmp.newFile("changed.xml").toPath();
		// Holds one news item, so a list built from the service shows one row, unlike the three
		// rows of the default data.
		Files.write(changed, "<portal><news ArticleDate=\"14/12/2026\"><Title>Changed</Title><Description>x</Description></news></portal>".getBytes("UTF-8"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A list cached by the first visit comes back from the cache, with the LastUpdate subtitle, while under an hour old. */
	@Test
	public void cachedListComesBackWhileUnderAnHourOld() throws Exception {
		loadAndCache();
		// 59 minutes keeps the cache one minute inside the hour, so the changed data must not be
		// fetched.
		Date saved = new Date(System.currentTimeMillis() - 59 * 60000);
		prefs.edit().putString(TIME, CommonHelper.getDateAsString(saved, FORMAT)).commit();
		server.setDataFile(changed);

		NewsActivity news = start();
		Await.until(() -> news.getSupportActionBar().getSubtitle() != null);
		// The expected subtitle is rebuilt from the same stored string, formatted the way the
		// screen displays it.
		assertEquals(news.getString(R.string.LastUpdate, DateUtil.getDateForDisplay(news, CommonHelper.getDate(prefs.getString(TIME, ""), FORMAT), true)),
				news.getSupportActionBar().getSubtitle());
		// Waits and idles again, so any late service reply would already have replaced the rows
		// before they are counted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, rows(news));
		assertEquals("إطلاق حملة التطعيم ضد الإنفلونزا الموسمية", firstTitle(news));
	}

	/** An hour-old cache is shown, then replaced by the service's list, which is cached anew. */
	@Test
	public void staleCacheIsReplacedFromService() throws Exception {
		loadAndCache();
		// 61 minutes puts the cache one minute past the hour.
		prefs.edit().putString(TIME, CommonHelper.getDateAsString(new Date(System.currentTimeMillis() - 61 * 60000), FORMAT)).commit();
		server.setDataFile(changed);

		NewsActivity news = start();
		Await.until(() -> rows(news) == 1);
		assertEquals("Changed", firstTitle(news));
		assertNotNull(news.getSupportActionBar().getSubtitle());
		// A save time less than a minute old shows that the service's list was cached again.
		Await.until(() -> cacheAgeMillis() < 60000);
	}

	/** Offline without a cache: the connection toast and the empty image, no service call. */
	@Test
	public void offlineWithoutCacheShowsEmptyImage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsActivity news = start();
		Await.until(() -> news.findViewById(R.id.emptyImage).getVisibility() == View.VISIBLE);
		assertEquals(news.getString(R.string.ErrorConnection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, news.findViewById(R.id.emptyLoadProgress).getVisibility());
		// Nothing stored under KEY means no list was cached.
		assertFalse(prefs.contains(KEY));
	}

	/** A failing service without a cache shows the empty image, and nothing is cached. */
	@Test
	public void failingServiceWithoutCacheShowsEmptyImage() throws Exception {
		// Points the stub at a file that does not exist, so the service calls fail.
		server.setDataFile(tmp.getRoot().toPath().resolve("missing.xml"));
		NewsActivity news = start();
		Await.until(() -> news.findViewById(R.id.emptyImage).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(news));
		assertFalse(prefs.contains(KEY));
	}

	private void loadAndCache() throws Exception {
		NewsActivity news = start();
		Await.until(() -> rows(news) == 3 && prefs.contains(TIME));
		// A list that came straight from the service carries no LastUpdate subtitle.
		assertNull(news.getSupportActionBar().getSubtitle());
		assertTrue(cacheAgeMillis() < 60000);
	}

	private long cacheAgeMillis() {
		try {
			// Age in milliseconds from the stored save time to now; a parse failure fails the
			// test.
			return System.currentTimeMillis() - CommonHelper.getDate(prefs.getString(TIME, ""), FORMAT).getTime();
		} catch (java.text.ParseException e) {
			throw new AssertionError(e);
		}
	}

	private static NewsActivity start() {
		// setup() runs create, start, postCreate, resume and visible in that order.
		return Robolectric.buildActivity(NewsActivity.class).setup().get();
	}

	private static ListView list(NewsActivity news) {
		return ((PullToRefreshListView) news.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int rows(NewsActivity news) {
		// The list's count includes two rows that are not news items, and they are subtracted
		// here. For example, a count of 5 means 3 news rows.
		return list(news).getCount() - 2;
	}

	private static String firstTitle(NewsActivity news) {
		// Child 1 is the first news row, because child 0 is one of those extra rows.
		return ((TextView) list(news).getChildAt(1).findViewById(R.id.tvName)).getText().toString();
	}

}
