/*
 * Robolectric tests of FlashlightActivity's screens, torch, strobe ruler, police and warning
 * lights, battery readout, click sound, settings, sharing and interstitial ad, driven by clicks,
 * broadcasts and main-looper time. setUp starts the activity from the package's launch intent and
 * keeps the shadow of each MediaPlayer created. camera() reads the camera held by the activity's
 * previewSurface through reflection. Timed loops are advanced with ShadowLooper.idleMainLooper by
 * set durations, so each assertion sees the state after a known number of ticks.
 */
package velvonor.brightest.flashlight.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

	private ActivityController<FlashlightActivity> controller;
	private FlashlightActivity activity;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		// The device's decoder: MediaPlayer.create needs media info for the click sound.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// Each creation overwrites player, so it always holds the most recently created
		// MediaPlayer.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("velvonor.brightest.flashlight.app");
		// Confirms that the launcher entry resolves to FlashlightActivity before the activity is
		// built from that intent.
		assertEquals(FlashlightActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(FlashlightActivity.class, launch).setup();
		activity = controller.get();
	}

	private Camera camera() {
		// Reads previewSurface, then its camera field. The result is null when no camera is open.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "previewSurface"), "camera");
	}

	private String flashMode() {
		return camera().getParameters().getFlashMode();
	}

	private int background(int id) {
		// getCreatedFromResId returns the drawable resource the background was inflated from, so
		// backgrounds can be compared as R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsMainWithTheTorchOn() {
		assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.toolsLayout));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.ic_power_on, background(R.id.button_torch));
	}

	@Test
	public void torchClickSwitchesTheTorch() {
		// The activity started with the torch on, so the first click turns it off and switches
		// both the power button and m_1_top to their off drawables.
		activity.findViewById(R.id.button_torch).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(R.drawable.ic_power_off, background(R.id.button_torch));
		assertEquals(R.drawable.m_1_top_off, background(R.id.m_1_top));
		// Passing a null view works because the handler does not read its argument.
		activity.torchClick(null);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.m_1_top, background(R.id.m_1_top));
	}

	/** Scrolls as a finger does; the device's next frame then tells the scroll listeners. */
	private void scroll(View ruler, int x) {
		ruler.scrollTo(x, 0);
		// scrollTo alone notifies the listeners only on the next frame. Calling
		// dispatchOnScrollChanged through reflection delivers the notification at once.
		ReflectionHelpers.callInstanceMethod(ruler.getViewTreeObserver(), "dispatchOnScrollChanged");
	}

	@Test
	public void scrollingTheRulerSetsTheStrobeLevel() {
		View ruler = activity.findViewById(R.id.horizontalScrollView);
		// w is one tenth of the screen width. Scrolling to 2w + w/2 lands halfway into a step,
		// which the activity shows as level 2.
		int w = activity.getResources().getDisplayMetrics().widthPixels / 10;
		scroll(ruler, 2 * w + w / 2);
		assertEquals("2", ((TextView) activity.findViewById(R.id.textStrobeLevel)).getText().toString());
		// Moving to a new level plays the click sound.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// Lifting the finger starts the strobe. At level 2 the torch is on at once and then flips
		// every 250 ms: off at 250, on at 500, off at 750.
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());

		scroll(ruler, 0);
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Back at level 0, two seconds of looper time leave the strobe stopped with the torch on.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("0", ((TextView) activity.findViewById(R.id.textStrobeLevel)).getText().toString());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void screenLightShowsTheWhiteScreenUntilTappedOrBack() {
		// The screen light hides the main layout. Either tapping the white layout or pressing back
		// brings the main layout back.
		activity.screenlightClick(null);
		assertEquals(View.VISIBLE, visibility(R.id.screenlightLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.mainLayout));
		activity.findViewById(R.id.screenlightLayout).performClick();
		assertEquals(View.INVISIBLE, visibility(R.id.screenlightLayout));
		assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
		activity.screenlightClick(null);
		activity.findViewById(R.id.backButton).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
	}

	private int colour(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void policeLightCyclesRedBlueAndBlack() {
		// Back from the main screen opens the tools screen, which holds the police and warning
		// buttons.
		activity.backButtonClick(null);
		activity.policeLightClick(null);
		assertEquals(View.VISIBLE, visibility(R.id.policeLightInclude));
		assertEquals(View.INVISIBLE, visibility(R.id.toolsLayout));
		// The colour of each tick of the 13-tick cycle, by count.
		int[] cycle = {Color.BLACK, Color.RED, Color.BLACK, Color.RED, Color.BLACK, Color.RED, Color.BLACK,
				Color.BLACK, Color.BLUE, Color.BLACK, Color.BLUE, Color.BLUE, Color.BLACK};
		// Runs the first posted tick before the timed loop starts.
		ShadowLooper.idleMainLooper();
		// Fourteen ticks pass the end of the 13-tick cycle, so the wrap is also checked: a count
		// of 12 becomes (12 + 1) % 13 = 0, which is black.
		for (int tick = 0; tick < 14; tick++) {
			int count = activity.count;
			// Each 50 ms of looper time advances count by exactly one.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			assertEquals((count + 1) % 13, activity.count);
			assertEquals(cycle[activity.count], colour(R.id.policeLight));
		}
		// Leaving the app ends the loop.
		controller.pause().stop().destroy();
		int count = activity.count;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(count, activity.count);
	}

	@Test
	public void warningLightBlinksOnceASecond() {
		activity.backButtonClick(null);
		activity.warningLightClick(null);
		assertEquals(View.VISIBLE, visibility(R.id.warningLightInclude));
		// The light is on at 100 ms, and each further second flips it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.warning_light_on, background(R.id.warningLight));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(R.drawable.warning_light_off, background(R.id.warningLight));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(R.drawable.warning_light_on, background(R.id.warningLight));
	}

	@Test
	public void backMovesBetweenTheScreens() {
		// Back alternates between the main and tools screens, and from the police or warning light
		// it returns to tools.
		activity.backButtonClick(null);
		assertEquals(View.VISIBLE, visibility(R.id.toolsLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.mainLayout));
		activity.backButtonClick(null);
		assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.toolsLayout));
		activity.backButtonClick(null);
		activity.policeLightClick(null);
		activity.backButtonClick(null);
		assertEquals(View.INVISIBLE, visibility(R.id.policeLightInclude));
		assertEquals(View.VISIBLE, visibility(R.id.toolsLayout));
		activity.warningLightClick(null);
		activity.backButtonClick(null);
		assertEquals(View.INVISIBLE, visibility(R.id.warningLightInclude));
		assertEquals(View.VISIBLE, visibility(R.id.toolsLayout));
		// The police loop stopped: its light keeps its last colour.
		int last = colour(R.id.policeLight);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(last, colour(R.id.policeLight));
	}

	@Test
	public void aboutOneBackInThreeShowsTheInterstitial() {
		// Sixty back presses alternate between the main and tools screens. The test only requires
		// that the ad was shown on some presses but not all, not any exact share.
		for (int i = 0; i < 60; i++) {
			activity.backButtonClick(null);
		}
		// Counts the lines that InterstitialAd.show logs under its tag, which consist of "show "
		// followed by the ad unit id.
		long shown = ShadowLog.getLogsForTag("InterstitialAd").stream()
				.filter(log -> log.msg.equals("show ad-unit-placeholder")).count();
		assertTrue("shown " + shown, shown > 0 && shown < 60);
	}

	private Intent battery(int level, int status, int temperature) {
		// The scale is fixed at 100, so the level is the percentage.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void batteryBroadcastShowsPercentageImageAndCharge() {
		// A level of 45 on a scale of 50 gives 45 × 100 / 50 = 90, shown as "90" with the
		// battery_85 band. The discharging status hides the charge indicator.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals("90", text(R.id.txtBattery));
		assertEquals(R.drawable.battery_85, background(R.id.txtBattery));
		assertEquals(View.INVISIBLE, visibility(R.id.txtBatteryCharge));
		// The full status shows "F" in place of 100 and makes the charge indicator visible.
		activity.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, 250));
		ShadowLooper.idleMainLooper();
		assertEquals("F", text(R.id.txtBattery));
		assertEquals(View.VISIBLE, visibility(R.id.txtBatteryCharge));
	}

	@Test
	public void batteryBandsFollowThePercentage() {
		// The lowest percentage of each band; 99 keeps its number.
		int[][] bands = {{99, R.drawable.battery_100}, {95, R.drawable.battery_95}, {85, R.drawable.battery_85},
				{71, R.drawable.battery_70}, {50, R.drawable.battery_50}, {25, R.drawable.battery_25},
				{11, R.drawable.battery_10}, {10, R.drawable.battery_5}};
		for (int[] band : bands) {
			// The charging status keeps the number shown, and 250 is 25.0 °C.
			activity.sendBroadcast(battery(band[0], BatteryManager.BATTERY_STATUS_CHARGING, 250));
			ShadowLooper.idleMainLooper();
			assertEquals(String.valueOf(band[0]), text(R.id.txtBattery));
			assertEquals("level " + band[0], band[1], background(R.id.txtBattery));
		}
	}

	@Test
	public void temperatureShowsInCelsiusAndTempClickSwitchesUnits() {
		// The temperature extra is in tenths of a degree, so 312 is 31.2 °C, shown as "31°C".
		activity.sendBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 312));
		ShadowLooper.idleMainLooper();
		assertEquals("31\u00B0C", text(R.id.txtTemperature));
		activity.findViewById(R.id.txtTemperature).performClick();
		// 87 matches the whole-degree 31 converted (31 × 1.8 + 32 = 87.8) with the fraction
		// dropped; 31.2 would give 88.16.
		assertEquals("87\u00B0F", text(R.id.txtTemperature));
		activity.sendBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 250));
		ShadowLooper.idleMainLooper();
		// The chosen unit carries over to later broadcasts: 25 °C becomes 77 °F exactly.
		assertEquals("77\u00B0F", text(R.id.txtTemperature));
		activity.tempClick(null);
		assertEquals("25\u00B0C", text(R.id.txtTemperature));
	}

	@Test
	public void volumeClickMutesAndUnmutesTheClick() {
		activity.findViewById(R.id.button_volume).performClick();
		assertEquals(R.drawable.volume_mute, background(R.id.button_volume));
		activity.torchClick(null);
		// While muted, the torch click leaves the player prepared but not started.
		assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
		activity.volumeClick(null);
		assertEquals(R.drawable.volume_up, background(R.id.button_volume));
		// Unmuting makes the volume click itself play the sound.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsSwitchesShowAndHideTheControls() {
		// Every default_* checkbox starts checked, and the test clears each one.
		activity.settingsClick(null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		String[] keys = {"default_light_on", "default_sound_on", "default_sound_visible", "default_battery_visible",
				"default_battery_temp_visible", "default_screen_light_visible"};
		for (String key : keys) {
			CheckBoxPreference preference = (CheckBoxPreference) settings.findPreference(key);
			assertTrue(key, preference.isChecked());
			preference.setChecked(false);
		}
		// Pausing and resuming makes the activity reread the settings, which hides these four
		// controls and mutes the sound.
		controller.pause().resume();
		for (int id : new int[] {R.id.button_volume, R.id.batteryLayout, R.id.layoutTools, R.id.button_screenlight}) {
			assertEquals(View.INVISIBLE, visibility(id));
		}
		assertEquals(R.drawable.volume_mute, background(R.id.button_volume));

		// A new activity reads default_light_on as false, so it starts with the torch off and
		// never opens the camera.
		activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
		assertEquals(R.drawable.ic_power_off, background(R.id.button_torch));
		assertEquals(null, camera());
	}

	@Test
	public void shareClickOffersTheStoreAddress() {
		activity.shareClick(null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=velvonor.brightest.flashlight.app",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void policeLightActivityShowsThePoliceLight() {
		// PoliceLightActivity started on its own shows the police light view.
		PoliceLightActivity police = Robolectric.buildActivity(PoliceLightActivity.class).setup().get();
		assertEquals(View.VISIBLE, police.findViewById(R.id.policeLight).getVisibility());
	}
}
