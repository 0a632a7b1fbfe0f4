/*
 * Splash screen that MainActivity starts for a result. Four seconds after creation it returns
 * RESULT_OK and finishes with a fade, and MainActivity then begins first-launch setup or sync. On
 * API levels above Honeycomb, onStart schedules a logo spin 300 ms later.
 */
package sa.gov.brivetra.main;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Logger;

public class SplashActivity extends Activity {

	/**
	 * One handler posts both runnables. onPause removes only the logo task, so the close task
	 * still fires 4000 ms after onCreate even while paused.
	 */
	private Handler logoHandler = new Handler();
	private ImageView ivlogin;

	private Runnable mUpdateLogoTimeTask = new Runnable() {

		public void run() {
			SplashActivity.this.updateLogo();
		}
	};

	private Runnable msplashTimeTask = new Runnable() {

		public void run() {
			try {
				// close current activity
				closeActivity();

			} catch (Exception e) {
				Logger.log(SplashActivity.this, "msplashTimeTask run", e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Locale.initLocale(this);
			setContentView(R.layout.activity_splash);
			initMembers();
			// delay into MainActivity
			logoHandler.postDelayed(msplashTimeTask, 4000);
		} catch (Exception ex) {
			Logger.log(this, "MainActivity onCreate", ex);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			logoHandler.removeCallbacks(mUpdateLogoTimeTask);
		} catch (Exception ex) {
			Logger.log(this, "LoginActivity onStart", ex);
		}
	}

	@Override
	protected void onStart() {
		try {
			// ObjectAnimator needs API 11, and this check is strictly greater than HONEYCOMB, so
			// the spin runs from API 12 on.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				logoHandler.postDelayed(mUpdateLogoTimeTask, 300);
			}
		} catch (Exception ex) {
			Logger.log(this, "LoginActivity onStart", ex);
		}
		super.onStart();
	}

	private void initMembers() {
		ivlogin = (ImageView) findViewById(R.id.ivlogin);
	}

	@TargetApi(11)
	private void updateLogo() {
		// Turns the logo once around its vertical axis over 8000 ms. The close fires about 3.7 s
		// after the spin starts, so the turn does not finish on screen.
		ObjectAnimator anim = ObjectAnimator.ofFloat(ivlogin, "rotationY", 0.0F, 360.0F);
		anim.setTarget(ivlogin);
		anim.setDuration(8000);
		anim.start();
	}

	public void closeActivity() {
		Intent retIntent = new Intent();
		// The empty result intent still reports RESULT_OK, which MainActivity accepts for request
		// code 1.
		setResult(Activity.RESULT_OK, retIntent);
		finish();
		overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
	}
}
