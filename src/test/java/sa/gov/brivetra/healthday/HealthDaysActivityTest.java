/*
 * Checks the health-days list against a temporary data file built around the current Umm al-Qura
 * year, so the expected rows move with the clock. The list keeps only this year's days, ordered by
 * date. A tap opens the details page when the description is long enough and shows a toast when it
 * is not. A long press leads to a calendar-insert intent, and a failed pull-to-refresh leaves the
 * rows in place. setUp builds the activity, waits for the load, and shares activity and list with
 * every test.
 */
package sa.gov.brivetra.healthday;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;
import sa.gov.brivetra.news.NewsActivityTest;

@RunWith(RobolectricTestRunner.class)
public class HealthDaysActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Read from the clock, so the days below always fall in the year the screen treats as current.
	 */
	private final int year = HijrahDate.now().get(ChronoField.YEAR);
	/**
	 * Hijri month 2 day 10 and month 5 day 1, converted to ISO dates; they are written into the
	 * data and also used to compute the expected calendar times.
	 */
	private final LocalDate dayOne = LocalDate.from(HijrahDate.of(year, 2, 10)), dayTwo = LocalDate.from(HijrahDate.of(year, 5, 1));
	private PortalServer server;
	private HealthDaysActivity activity;
	private ListView list;

	/** The stand-in serves this Umm al-Qura year's days and one of the year before, which must not be listed. */
	@Before
	public void setUp() throws Exception {
		Path data = tmp.newFile("days.xml").toPath();
		// The days are written out of date order, with last year's day between them, so the list
		// has to filter and sort them itself.
		Files.write(data, ("<portal>" + day("Day Two", dayTwo, "<p>-</p>") + day("Old Day", LocalDate.from(HijrahDate.of(year - 1, 6, 1)), "<p>Last year's day</p>")
				+ day("Day One", dayOne, "<p>Walk every day.</p><img src=\"/images/walk.jpg\" />") + "</portal>").getBytes(UTF_8));
		server = PortalServer.start(0, data);
		System.setProperty("soap.endpoint", server.endpoint());
		activity = Await.holdingTasks(() -> Robolectric.buildActivity(HealthDaysActivity.class).setup().pause().resume().get()); // left and back while loading
		list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
		// Four rows means last year's day was left out. Child 0 is not a day row, so Day One is
		// child 1 and Day Two is child 2.
		Await.until(() -> list.getCount() == 4);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** This year's days by date with their from-to dates; a day with a description opens its details page. */
	@Test
	public void listOpensDetails() throws Exception {
		assertEquals("Day One", text(list.getChildAt(1), R.id.tvName));
		// Start and end fall on the same day, so the from and to parts both show day 10 of month
		// 2.
		assertEquals("من  10 / 2 / " + year + "      إلى  10 / 2 / " + year, text(list.getChildAt(1), R.id.tvDate));
		assertEquals("Day Two", text(list.getChildAt(2), R.id.tvName));

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		HealthDayDetailsActivity details = Robolectric.buildActivity(HealthDayDetailsActivity.class, intent).setup().get();
		assertEquals("Day One", details.getTitle().toString());
		// The details page is the right-to-left asset template with $$CONTENT$$ replaced by the
		// description. The relative image path in the description is prefixed with the site's
		// host.
		String template = new String(Files.readAllBytes(Paths.get("src/main/assets/index-rtl.html")), UTF_8);
		assertEquals(template.replace("$$CONTENT$$", "<p>Walk every day.</p><img src=\"http://ministry.example/images/walk.jpg\" />"),
				shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
	}

	/** A day whose description is shorter than five characters once its tags are gone gives the toast instead of the details. */
	@Test
	public void shortDescriptionGivesToast() {
		// Day Two's description "<p>-</p>" is one character once its tags are stripped, below the
		// limit of five.
		shadowOf(list).performItemClick(2);
		assertEquals(activity.getString(R.string.activity_health_days_no_description), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The note menu tells to long-press; a long press offers "add to calendar", which hands the day to the calendar's editor as a yearly all-day event. */
	@Test
	public void longPressAddsToCalendar() {
		// Finds the view by its visible text, since the test does not rely on an id for it. A
		// missing view makes find return null, and this line fails there.
		find(activity.getWindow().getDecorView(), activity.getString(R.string.addToCalendar)).performClick();
		assertEquals(activity.getString(R.string.addToCalendarNote), ShadowToast.getTextOfLatestToast());

		// Child 2 is Day Two, and the context menu comes up as an alert dialog titled with the
		// day's name.
		assertTrue(list.showContextMenuForChild(list.getChildAt(2)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Day Two", shadowOf(menu).getTitle().toString());
		ListView items = menu.getListView();
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		// Runs the work posted by the menu item before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		assertEquals("Day Two", intent.getStringExtra(CalendarContract.Events.TITLE));
		assertTrue(intent.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
		assertEquals("FREQ=YEARLY", intent.getStringExtra(CalendarContract.Events.RRULE));
		// The begin time is local midnight of Day Two in the default zone. The end is 86,399,000
		// ms later, that is 24 h minus 1 s, which is 23:59:59 on the same day.
		long start = dayTwo.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(start, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(start + 86399000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/** A pull that gets nothing from the service stops spinning and keeps the list. */
	@Test
	public void failedRefreshKeepsTheList() throws Exception {
		NewsActivityTest.pullGettingNothing(server, tmp, (PullToRefreshListView) activity.findViewById(R.id.listView));
		// Day One is still child 1 after the failed pull.
		assertEquals("Day One", text(list.getChildAt(1), R.id.tvName));
	}

	private static String day(String title, LocalDate date, String description) {
		// Start and end are the same date, at 00:00:00 and 23:59:59. The description sits in CDATA
		// so its HTML tags reach the app unescaped.
		return "<healthDay StartDate=\"" + date + " 00:00:00\" EndDate=\"" + date + " 23:59:59\" RollupImageUrl=\"\"><Title>" + title
				+ "</Title><Description><![CDATA[" + description + "]]></Description></healthDay>";
	}

	/**
	 * Searches the tree depth-first and returns the first TextView whose text matches exactly, or
	 * null when none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

}
