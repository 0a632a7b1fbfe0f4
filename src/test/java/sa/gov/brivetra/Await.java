/*
 * Test helpers for Robolectric's paused main looper. until polls a condition every 10 ms for up to
 * 20 seconds, idling the looper on each pass so that results posted back by background work get
 * run. holdingTasks queues AsyncTask work instead of starting it.
 */
package sa.gov.brivetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Idles the main looper until a condition holds: the app's AsyncTasks work on real threads. */
public final class Await {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Fails the test with "timed out" once 20000 ms pass without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the steps while the AsyncTasks that they start wait, as if still working when the steps end; then lets them run. */
	public static <T> T holdingTasks(Supplier<T> steps) {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		T result = steps.get();
		// The override is cleared before the held tasks are released, so any tasks they start
		// afterwards run without being held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		return result;
	}
}
