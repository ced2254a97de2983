/*
 * Robolectric tests of the rating prompt. One test follows the rate button to the store page
 * intent. The other drives AppRater.app_launched past the launch and day limits and through the
 * later and never buttons. Each test starts FlashlightActivity, and that start counts as the first
 * launch.
 */
package velvonor.brightest.flashlight.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private FlashlightActivity activity;

	@Before
	public void setUp() {
		// The device's decoder: MediaPlayer.create needs media info for the click sound.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
	}

	private void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Runs any work the click posted to the main looper before the test checks the outcome.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rateClickOffersTheStorePage() {
		activity.rateClick(null);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The app's package name is appended as the id query parameter.
		assertEquals("https://play.google.com/store/apps/details?id=velvonor.brightest.flashlight.app", rate.getDataString());
	}

	@Test
	public void launchesAskOnceDueUntilNever() {
		// The activity's start was the first launch.
		for (int launch = 2; launch <= 7; launch++) {
			AppRater.app_launched(activity);
		}
		// Launches 2 to 7 bring the count to 7, but less than three days have passed, so no dialog
		// appears.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// The first launch was three days ago.
		SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Moving the stored first launch back by exactly 259,200,000 ms lets the eighth launch
		// pass the day check.
		prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - 3 * 24 * 60 * 60 * 1000L).commit();
		AppRater.app_launched(activity);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The later button records nothing, so the ninth launch shows a second dialog.
		click(AlertDialog.BUTTON_NEUTRAL);
		AppRater.app_launched(activity);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The never button sets the flag, so the tenth launch returns early and the count of shown
		// dialogs stays at 2.
		click(AlertDialog.BUTTON_NEGATIVE);
		AppRater.app_launched(activity);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
