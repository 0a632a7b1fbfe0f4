/*
 * Drives the news list against a PortalServer found through soap.endpoint: the first load, opening
 * a row's details, and pull-to-refresh. The server's data file can be replaced mid-test with
 * setDataFile, which is how a refresh is given different content. The public static helpers pull
 * and pullGettingNothing make the drag gesture and a refresh that receives nothing. Tests of other
 * screens reuse them.
 */
package sa.gov.brivetra.news;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	/**
	 * Holds the XML files swapped into the server; JUnit deletes the folder after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		System.setProperty("soap.endpoint", server.endpoint());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The news from the service, newest first, though the user left the screen while they loaded; a row opens its details, whose page is the template holding the image and text with the ministry's absolute paths. */
	@Test
	public void newsListOpensDetails() throws Exception {
		// Pausing and resuming right after setup makes the load finish after the user has come
		// back, and its rows must still appear.
		NewsActivity news = Await.holdingTasks(() -> Robolectric.buildActivity(NewsActivity.class).setup().pause().resume().get());
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.listView)).getRefreshableView();
		// The count includes two rows besides the items: later, a one-item data file gives 3. So 5
		// here means three news items, with the first item at index 1.
		Await.until(() -> list.getCount() == 5);
		View row = list.getChildAt(1);
		assertEquals("إطلاق حملة التطعيم ضد الإنفلونزا الموسمية", text(row, R.id.tvName));
		assertEquals("1 / رجب / 1448", text(row, R.id.tvDate));
		assertEquals("ورشة عمل حول السلامة الدوائية", text(list.getChildAt(3), R.id.tvName));

		// Clicks index 1, the row checked above, so the details must show its title and date.
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		assertEquals("إطلاق حملة التطعيم ضد الإنفلونزا الموسمية", text(details.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("1 / رجب / 1448", text(details.getWindow().getDecorView(), R.id.tvDate));
		String template = new String(Files.readAllBytes(Paths.get("src/main/assets/index-rtl.html")), UTF_8);
		// The image src comes back with the ministry's absolute host, wrapped in center tags and a
		// br, ahead of the description paragraph.
		String content = "<center><img alt=\"\" src=\"http://ministry.example/images/news/vaccination.jpg\" style=\"BORDER: 0px solid;\" /></center><br />"
				+ "<p>أطلقت الوزارة حملة التطعيم ضد الإنفلونزا الموسمية في جميع المراكز الصحية، وتستهدف الحملة كبار السن والحوامل وأصحاب الأمراض المزمنة.</p>";
		assertEquals(template.replace("$$CONTENT$$", content),
				shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data);
	}

	/** Pulling the list down reloads it from the service though the cache is fresh; a pull that gets nothing stops spinning and keeps the list. */
	@Test
	public void pullToRefreshReloadsFromService() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) news.findViewById(R.id.listView);
		// Waiting for the cache-time key too means the cache is fresh before the pull. The reload
		// can then come only from the pull itself.
		Await.until(() -> ptr.getRefreshableView().getCount() == 5
				&& PreferenceManager.getDefaultSharedPreferences(news).contains("GetLatestNewsAr_Arabic_CacheTime"));
		Path changed = tmp.newFile("changed.xml").toPath();
		// One news item: with the two extra rows the count becomes 3.
		Files.write(changed, "<portal><news ArticleDate=\"14/12/2026\"><Title>Changed</Title><Description>x</Description></news></portal>".getBytes(UTF_8));
		server.setDataFile(changed);

		pull(ptr);
		// Refreshing is already true straight after the gesture, before the reload finishes.
		assertTrue(ptr.isRefreshing());
		Await.until(() -> ptr.getRefreshableView().getCount() == 3);
		assertEquals("Changed", text(ptr.getRefreshableView().getChildAt(1), R.id.tvName));
		assertFalse(ptr.isRefreshing());

		// The served portal is now empty, and the rows from the previous refresh must survive it.
		pullGettingNothing(server, tmp, ptr);
		assertEquals("Changed", text(ptr.getRefreshableView().getChildAt(1), R.id.tvName));
	}

	/** Pulls while the service has nothing to give, and waits for the spinner to stop (also used by the health days' and what's new tests). */
	public static void pullGettingNothing(PortalServer server, TemporaryFolder tmp, PullToRefreshListView ptr) throws Exception {
		// Files.write returns the path it wrote, so the empty data file is created and handed to
		// the server in one step.
		server.setDataFile(Files.write(tmp.newFile("none.xml").toPath(), "<portal/>".getBytes(UTF_8)));
		pull(ptr);
		assertTrue(ptr.isRefreshing());
		Await.until(() -> !ptr.isRefreshing());
	}

	/** Drags the list down far enough to refresh it (also used by the what's new test). */
	public static void pull(PullToRefreshListView ptr) {
		// Every event shares this down time and moves forward one millisecond per step.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 50, moves through 80 and 90 to 450, and lifts at 450: a 400
		// pixel downward drag with x fixed at 100. The last point is repeated so the lift happens
		// where the drag ended.
		float[] y = { 50, 80, 90, 450, 450 };
		for (int i = 0; i < y.length; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y[i], 0));
	}

	/**
	 * Reads a TextView under parent by id as a String; it throws if the view is missing or is not
	 * a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

}
