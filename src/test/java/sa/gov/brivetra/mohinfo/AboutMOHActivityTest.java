/*
 * Checks that the about-the-ministry screen fills its WebView from the SOAP service, then from the
 * preference cache on a later visit. Before each test a PortalServer is started on the data in
 * portal-data.xml and the soap.endpoint system property is pointed at it, so every service call
 * the activity makes during the test reaches it. After the test the server is stopped.
 */
package sa.gov.brivetra.mohinfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import portal.PortalServer;
import sa.gov.brivetra.Await;
import sa.gov.brivetra.R;

@RunWith(RobolectricTestRunner.class)
public class AboutMOHActivityTest {
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0, Paths.get("stubs/portal/portal-data.xml"));
		// Set before any activity is built, because the activity's first load starts during setup.
		System.setProperty("soap.endpoint", server.endpoint());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Vision, mission and values from the service fill the page, though the user left it while they loaded; the next visit shows them from the cache with the LastUpdate subtitle. */
	@Test
	public void aboutPageFromServiceThenFromCache() throws Exception {
		String template = new String(Files.readAllBytes(Paths.get("src/main/assets/index-rtl.html")), UTF_8);
		// The expected page is the RTL asset template with $$CONTENT$$ replaced by title and info
		// div pairs for vision, mission and values, in that order. A change to that markup or
		// order breaks the equality in both checks below.
		String page = template.replace("$$CONTENT$$", "<div class='title'>الرؤية</div><div class='info'>مجتمع ينعم بالصحة في وطن حيوي.</div>"
				+ "<div class='title'>الرسالة</div><div class='info'>تقديم رعاية صحية شاملة ومتكاملة وعادلة وميسرة للجميع، وتعزيز الصحة العامة والوقاية من الأمراض.</div>"
				+ "<div class='title'>القيم</div><div class='info'>المريض أولا، الجودة، الشفافية، العمل بروح الفريق، التطوير المستمر.</div>");

		// The setup, pause and resume sequence makes the load finish after the user has come back,
		// and its result must still reach the page.
		AboutMOHActivity about = Await.holdingTasks(() -> Robolectric.buildActivity(AboutMOHActivity.class).setup().pause().resume().get());
		ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.webView));
		// The test waits for the cache-time key as well as the page, so the second instance below
		// is certain to find a cache.
		Await.until(() -> web.getLastLoadDataWithBaseURL() != null && PreferenceManager.getDefaultSharedPreferences(about).contains("GetAboutMinistryAr_Arabic_CacheTime"));
		assertEquals(page, web.getLastLoadDataWithBaseURL().data);
		assertEquals(View.INVISIBLE, about.findViewById(R.id.llEmpty).getVisibility());
		// A page loaded straight from the service has no subtitle, unlike the cached page.
		assertNull(about.getSupportActionBar().getSubtitle());

		// This second instance shares the application's default preferences with the first, so it
		// reads the cache written above.
		AboutMOHActivity again = Robolectric.buildActivity(AboutMOHActivity.class).setup().get();
		ShadowWebView cached = shadowOf((WebView) again.findViewById(R.id.webView));
		Await.until(() -> cached.getLastLoadDataWithBaseURL() != null);
		assertEquals(page, cached.getLastLoadDataWithBaseURL().data);
		assertTrue(again.getSupportActionBar().getSubtitle().toString().startsWith("آخر تحديث: "));
	}

}
