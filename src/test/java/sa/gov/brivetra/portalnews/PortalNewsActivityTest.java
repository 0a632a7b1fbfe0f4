/*
 * Follows the what's-new screen from the home footer through its list, a row's details and two
 * pulls, against a PortalServer found through soap.endpoint. The pull helpers come from
 * NewsActivityTest. Replacing the server's data file changes what the next refresh returns. The
 * details screen shows the rollup image in its own WebView, apart from the text, and hides that
 * view when the item has no image.
 */
package sa.gov.brivetra.portalnews;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.main.MainActivity;
import sa.gov.brivetra.news.NewsActivityTest;

@RunWith(RobolectricTestRunner.class)
public class PortalNewsActivityTest {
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

	/** The footer's news tab opens what's new, listed from the service though the user left the screen while it loaded; a row opens its details, its image apart; pulling reloads the list, and a pull that gets nothing stops spinning. */
	@Test
	public void footerNewsTabOpensWhatsNew() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Drops the activities queued by the home screen's first launch, so the next one read is
		// the one the tab starts.
		shadowOf(home.get()).clearNextStartedActivities();
		home.get().findViewById(R.id.llNewsTab).performClick();
		// The tab click starts an intent addressed back to the home activity. Passing it to
		// newIntent lets home handle it, and the activity home starts in turn must be the
		// what's-new screen.
		home.newIntent(shadowOf(home.get()).getNextStartedActivity());
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(PortalNewsActivity.class.getName(), open.getComponent().getClassName());

		PortalNewsActivity whatsNew = Await.holdingTasks(() -> Robolectric.buildActivity(PortalNewsActivity.class, open).setup().pause().resume().get());
		// On its own screen the news tab has no click listener, so tapping it does nothing.
		assertFalse(whatsNew.findViewById(R.id.llNewsTab).hasOnClickListeners());
		PullToRefreshListView ptr = (PullToRefreshListView) whatsNew.findViewById(R.id.listView);
		ListView list = ptr.getRefreshableView();
		// 5 includes the list's two extra rows, so three items are shown and the first one sits at
		// index 1.
		Await.until(() -> list.getCount() == 5);
		assertEquals("خدمة حجز المواعيد الإلكترونية", text(list.getChildAt(1), R.id.tvName));
		String template = new String(Files.readAllBytes(Paths.get("src/main/assets/index-rtl.html")), UTF_8);
		PortalNewsDetailsActivity details = details(whatsNew, list);
		// The image view's page holds only the rollup image with the ministry host added, wrapped
		// in center tags and followed by a br.
		assertEquals(template.replace("$$CONTENT$$", "<center><img alt=\"\" src=\"http://ministry.example/images/whatsnew/appointments.jpg\" style=\"BORDER: 0px solid;\" /></center><br />"),
				shadowOf((WebView) details.findViewById(R.id.imageWebView)).getLastLoadDataWithBaseURL().data);

		Path changed = tmp.newFile("changed.xml").toPath();
		// RollupImageUrl is empty and the description holds a site-relative link. The details must
		// add the host to the link and hide the image view.
		Files.write(changed, ("<portal><whatsnew ArticleDate=\"14/12/2026\" RollupImageUrl=\"\"><Title>Changed</Title>"
				+ "<Description><![CDATA[<a href=\"/en/page.aspx\">more</a>]]></Description></whatsnew></portal>").getBytes(UTF_8));
		server.setDataFile(changed);
		NewsActivityTest.pull(ptr);
		// 3 is the one item plus the two extra rows. Also waiting for refreshing to end keeps the
		// next pull from overlapping this one.
		Await.until(() -> list.getCount() == 3 && !ptr.isRefreshing());

		details = details(whatsNew, list);
		assertEquals("Changed", text(details.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("5 / رجب / 1448", text(details.getWindow().getDecorView(), R.id.tvDate));
		assertEquals(template.replace("$$CONTENT$$", "<a href=\"http://ministry.example/en/page.aspx\">more</a>"),
				shadowOf((WebView) details.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data);
		assertEquals(View.GONE, details.findViewById(R.id.imageWebView).getVisibility());

		NewsActivityTest.pullGettingNothing(server, tmp, ptr);
		// The empty refresh leaves the changed list in place.
		assertEquals(3, list.getCount());
	}

	private static PortalNewsDetailsActivity details(PortalNewsActivity whatsNew, ListView list) {
		// Always clicks index 1, the first item, then builds the details screen from the intent
		// that click started.
		shadowOf(list).performItemClick(1);
		return Robolectric.buildActivity(PortalNewsDetailsActivity.class, shadowOf(whatsNew).getNextStartedActivity()).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

}
