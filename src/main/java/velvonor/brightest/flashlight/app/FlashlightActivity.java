/*
 * Drives a flashlight screen that switches the camera light through PreviewSurface and runs a
 * strobe whose rate is picked on a horizontal scroll strip. It also moves between main, tools,
 * screen light, police light and warning light views. Three Handlers each loop a Runnable that
 * re-posts itself while a boolean flag stays set, and stopRepeatingTask clears all three before
 * any new mode starts. currentLayout records the view on screen, and backLayout uses it to choose
 * the next one. A battery receiver keeps the charge icon and temperature label current, and stored
 * preferences decide which controls are shown and whether click sounds play.
 */
package velvonor.brightest.flashlight.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class FlashlightActivity extends Activity {
	
	private String TAG = this.getClass().getName();
	
	private ImageButton button_torch;
	private ImageButton button_screenlight;
	private ImageView button_volume;
	private ImageView policeLight;
	private View mainLayout;
	private View policeLightInclude;
	private RelativeLayout batteryLayout;
	
	private View screenlightLayout;
	
	private PreviewSurface previewSurface;
	private SurfaceView surfaceView;
	
	SharedPreferences settings;
	
	/**
	 * Id of the view now on screen. backLayout switches on it, and the handlers that change the
	 * view set it.
	 */
	private int currentLayout = R.id.mainLayout;
	/**
	 * Whether the camera light is actually lit, as reported by PreviewSurface. strobeToggle
	 * decides which way to flip from this value.
	 */
	private boolean lightOn = false;
	
	private Handler mHandlerStrobe;
	private Handler mHandlerPolice;
	
	private MediaPlayer mp;
	
	/**
	 * Gates runnableStrobeLight. The frequency field below holds the delay in milliseconds between
	 * toggles and is set by runStrobe.
	 */
	private boolean strobeToggleOn;
	private long frequency;	
	
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Strobe speed chosen on the scroll strip. A value of 0 means steady light, and higher values
	 * strobe faster.
	 */
	private int strobeLevel = 0;
	/**
	 * Set while the strip scrolls, so that lifting the finger applies the new level only after a
	 * real scroll.
	 */
	private Boolean mIsScrolling =  false;
	/**
	 * Torch mode as shown on the power button. Unlike lightOn, it stays true while a strobe has
	 * the light briefly off.
	 */
	private boolean isTorchOn = false;
	private Animation leftToRight;
	private Animation topDown;
	
	private RelativeLayout layoutTools;
	private View toolsLayout;
	private View settingLayout;
	private TextView textStrobeLevel;
	
	private TextView txtBattery;
	private TextView txtBatteryCharge;
	private TextView txtTemperature;
	
	ImageButton backButton;
	private LinearLayout m_1_top;
	private ImageView warningLight;
	private View warningLightInclude;
	
	private Handler mHandlerWarning;
	private int temperature;
	private int celsius;
	private int fahrenheit;
	/**
	 * Chooses which unit the temperature label shows. tempClick flips it, and the battery receiver
	 * honours it.
	 */
	private boolean celsius_visible = true;
	private InterstitialAd interstitial;
	AdRequest adRequest;
	private boolean volume_on;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		surfaceView = findViewById(R.id.surfaceView); 
		// Wraps the surface view that PreviewSurface uses to switch the light on and off.
		previewSurface = new PreviewSurface(this, surfaceView);
		settings = PreferenceManager.getDefaultSharedPreferences(FlashlightActivity.this);
		
		// Looks up every view the handlers use. It must run before lightOn and
		// loadDefaultSettings, which change these views.
		loadLayout();
		
		boolean default_light_on = settings.getBoolean("default_light_on", true);
		
		// The light is marked on only if the preference asks for it and PreviewSurface reports
		// that it came on.
		if(default_light_on && previewSurface.lightOn()){
			lightOn = true;
			lightOn();
		}
		
		loadDefaultSettings();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_POWER_CONNECTED");
		filter.addAction("ACTION_POWER_DISCONNECTED");
		
		mHandlerStrobe = new Handler();
		mHandlerPolice = new Handler();
		mHandlerWarning = new Handler();
			
		// Click sound shared by every handler that calls soundOnClick. It is released in
		// onDestroy.
		mp = MediaPlayer.create(this, R.raw.click_sound);
		
		leftToRight = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
		topDown = AnimationUtils.loadAnimation(this, R.anim.top_down);
		
		loadStrobeScrollView();
		
		// Battery updates arrive through batteryReceiver. onPause unregisters it and onResume
		// registers it again.
		registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));	
		
		// Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));

	    // Create ad request.
	    adRequest = new AdRequest.Builder().build();
	    // Loaded ahead of time so displayInterstitial can show it without waiting.
	    interstitial.loadAd(adRequest);

		// Rate dialog
		AppRater.app_launched(this);
	}
	
	/**
	 * Shows the preloaded ad only if it is ready, then starts a fresh load for the next chance.
	 * backLayout calls it.
	 */
	public void displayInterstitial() {
	    // If the interstitial was successfully loaded then show it, otherwise do nothing.
	    if (interstitial.isLoaded()) {
	    	interstitial.show();
	    }
		
		// Loading is asynchronous, so this one is for the next back.
		interstitial.loadAd(adRequest);
	}
	
	@SuppressWarnings("deprecation")
	private void loadLayout(){
		Log.i("loadLayout", "loadLayout");
		
		backButton = findViewById(R.id.backButton);
		
		mainLayout = findViewById(R.id.mainLayout);
		toolsLayout = findViewById(R.id.toolsLayout);
		screenlightLayout = findViewById(R.id.screenlightLayout);
		settingLayout = findViewById(R.id.settingLayout);
		policeLightInclude = findViewById(R.id.policeLightInclude);
		policeLight = findViewById(R.id.policeLight);
		warningLightInclude = findViewById(R.id.warningLightInclude);
		warningLight = findViewById(R.id.warningLight);
		
		batteryLayout = findViewById(R.id.batteryLayout);
		
		txtBattery = findViewById(R.id.txtBattery);
		txtBatteryCharge = findViewById(R.id.txtBatteryCharge);
		
		button_volume = findViewById(R.id.button_volume);
		
		textStrobeLevel = findViewById(R.id.textStrobeLevel);
		
		txtTemperature = findViewById(R.id.txtTemperature);
		
		m_1_top = findViewById(R.id.m_1_top);
		
		layoutTools = findViewById(R.id.layoutTools);
		
		button_torch = findViewById(R.id.button_torch);
		
		button_screenlight = findViewById(R.id.button_screenlight);
	}
	
	/**
	 * Applies stored preferences to the visible controls and the click sound, with every key
	 * defaulting to true. onResume runs it again, so changes made in SettingsActivity take effect
	 * when the user returns.
	 */
	private void loadDefaultSettings(){
		Log.i("loadDefaultSettings","loadDefaultSettings");
		
		boolean default_sound_visible = settings.getBoolean("default_sound_visible", true);
		button_volume.setVisibility( default_sound_visible ? View.VISIBLE : View.INVISIBLE);
		
		boolean default_battery_visible = settings.getBoolean("default_battery_visible", true);
		
		Log.i("default_battery_visible",""+default_battery_visible );
		batteryLayout.setVisibility( default_battery_visible ? View.VISIBLE : View.INVISIBLE);
		
		Log.i("batteryLayout","batteryLayout" );
		
		boolean default_battery_temp_visible = settings.getBoolean("default_battery_temp_visible", true);
		layoutTools.setVisibility( default_battery_temp_visible ? View.VISIBLE : View.INVISIBLE);
		
		boolean default_screen_light_visible = settings.getBoolean("default_screen_light_visible", true);
		button_screenlight.setVisibility( default_screen_light_visible ? View.VISIBLE : View.INVISIBLE);
		
		volume_on = settings.getBoolean("default_sound_on",true);
		button_volume.setBackgroundResource( volume_on ? R.drawable.volume_up : R.drawable.volume_mute);
	}
	
	private void loadStrobeScrollView(){
		LinearLayout layoutScrollView = findViewById(R.id.layoutScrollView);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Each strobe step is one tenth of the screen width. For example, 1080 px gives w = 108,
        // so scrolling 250 px selects level 250 / 108 = 2.
        final int w = width / 10;

		// Adds 19 equal strips so the strip is wide enough to scroll through the levels.
		for (int i = 1; i < 20; i++) {
			TextView text = new TextView(this);
			
			text.setBackgroundResource(R.drawable.strobe_1);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(w, ActionBar.LayoutParams.MATCH_PARENT);
			
			layoutScrollView.addView(text, lp);
		}
	
		horizontalScrollView = findViewById(R.id.horizontalScrollView);
		horizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				mIsScrolling  = true;
				int scrollX = horizontalScrollView.getScrollX();
				strobeLevel = scrollX / w;
				
				if(!textStrobeLevel.getText().equals(String.valueOf(strobeLevel))){
					soundOnClick();
				}
				
				textStrobeLevel.setText(""+ strobeLevel);
				Log.d("strobeLevel", ": "+strobeLevel);
			}
		});
		
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(mIsScrolling){
						int scrollX = horizontalScrollView.getScrollX();
						strobeLevel = scrollX / w;
						Log.d("OnTouchListener --> ", "onTouch ACTION_UP");
						stopRepeatingTask();

						if(isTorchOn){
							
							if(strobeLevel != 0){
								runStrobe();
							}else{
								turnLightOn();
							}
							isTorchOn = true;
						}
						
						mIsScrolling = false;
					}
					
					v.performClick();
					break;
				default:
					break;
				}
				return false;
			}
		});	
	}
		
	/**
	 * Stops any loop first so only one light pattern runs. If the torch is off, it lights it,
	 * using a strobe when a level is set. If the torch is on, it switches off both the light and
	 * the button.
	 */
	public void torchClick(View view) {
		stopRepeatingTask();
		soundOnClick();
		if(isTorchOn == false){
			lightOn();	
			if(strobeLevel != 0){
				runStrobe();
			}else{
				turnLightOn();
			}	
		}else{
			turnLightOff();
			lightOff();
		}
	}
	
	private void lightOn(){
		button_torch.setBackgroundResource(R.drawable.ic_power_on);

		m_1_top.setBackgroundResource(R.drawable.m_1_top);
		isTorchOn = true;
	}
	
	private void lightOff(){
		button_torch.setBackgroundResource(R.drawable.ic_power_off);

		m_1_top.setBackgroundResource(R.drawable.m_1_top_off);
		isTorchOn = false;
	}
	
	/**
	 * Callers guarantee strobeLevel is not 0. The delay is 500 / level, so level 1 gives 500 ms,
	 * level 2 gives 250 ms and level 5 gives 100 ms. Each tick toggles the light once.
	 */
	private void runStrobe(){
		strobeToggleOn = true;
		frequency = 500/strobeLevel;
		Log.d("frequency", ""+frequency);
		mHandlerStrobe.postDelayed(runnableStrobeLight, frequency);
	}
	
	/**
	 * Re-posts itself every frequency milliseconds until strobeToggleOn is cleared.
	 */
	Runnable runnableStrobeLight = new Runnable() {

		@Override
		public void run() {
			if (strobeToggleOn) {
				Log.d("strobeToggle", "strobeToggle");
				strobeToggle();
				mHandlerStrobe.postDelayed(runnableStrobeLight, frequency);
			}
		}
	};
	
	/**
	 * Flips the light based on lightOn. If turnLightOn fails, lightOn stays false, and the next
	 * tick tries to light it again.
	 */
	public void strobeToggle() {
		if (lightOn) {
			turnLightOff();
		} else {
			turnLightOn();
		}
	}
	
	/**
	 * Delay in milliseconds between police light frames.
	 */
	int mInterval = 50;	
	
	/**
	 * Each loop re-posts on its own handler, so removing its runnable there dequeues it; clearing
	 * strobeToggleOn, runTask and runTaskWarning also ends a run that is already under way.
	 */
	void stopRepeatingTask() {
		if(mHandlerStrobe != null){
			Log.i("StrobeLight","stopRepeatingTask");
			mHandlerStrobe.removeCallbacks(runnableStrobeLight);
			strobeToggleOn = false;
		}
		
		if(mHandlerPolice != null){
			Log.i("mHandlerPolice","stopRepeatingTask");
			mHandlerPolice.removeCallbacks(runnablePoliceLight);
			runTask = false;
		}
		
		if(mHandlerWarning != null){
			Log.i("mHandlerWarning","stopRepeatingTask");
			mHandlerWarning.removeCallbacks(runnableWarningLight);
			runTaskWarning = false;
		}
	}
	
	/**
	 * lightOn is set only when PreviewSurface reports success, so a failed switch leaves the state
	 * unchanged.
	 */
	private void turnLightOn() {
		Log.i(TAG, "turnLightOn()");
		if (previewSurface.lightOn()) {
			lightOn = true;
		}
	}	
	
	private void turnLightOff() {
		Log.i(TAG, "turnLightOff()");
		previewSurface.lightOff();
		lightOn = false;
	}
	
	public void settingsClick(View view) { 
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		Log.i("SettingClick","Setting Click"); 
		soundOnClick();
	} 
	
	/**
	 * Muting only changes the icon and the flag. Unmuting plays the click, sets the music stream
	 * volume to 4 and shows the system volume panel. volume_on is read from preferences again on
	 * every onResume.
	 */
	public void volumeClick(View v) {
		Log.i("volume Click","Volume Click");
		if(volume_on){
			button_volume.setBackgroundResource(R.drawable.volume_mute);
			volume_on = false;
		}else{
			mp.start();
			button_volume.setBackgroundResource(R.drawable.volume_up);
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4 ,AudioManager.FLAG_SHOW_UI);
			volume_on = true;
		}

	}
	
	public void soundOnClick() {
		if(volume_on)
		mp.start();
	}
	
	/**
	 * Stops and frees the player, then clears the field. The null check makes repeated calls
	 * harmless.
	 */
	private void releaseSound(){
		if (mp != null) {
		  mp.stop();
		  mp.release();
		  mp = null;
		}
	}
	
	/**
	 * Shows the screen light view. backLayout returns to the main view from here.
	 */
	public void screenlightClick(View view) { 
		Log.i("ScreenlightClick","screenlight Click");  
		soundOnClick();
		toolsLayout.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		screenlightLayout.setVisibility(View.VISIBLE);
		currentLayout = screenlightLayout.getId();
	} 
	
	/**
	 * Stops any other loop, then starts the police pattern after 100 ms.
	 */
	public void policeLightClick(View view) { 
		Log.i("policeLightClick","policeLightClick");  
		soundOnClick();
		toolsLayout.setVisibility(View.INVISIBLE);
		screenlightLayout.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		policeLightInclude.setVisibility(View.VISIBLE);
		slideLayout(policeLightInclude, Gravity.LEFT);
		currentLayout = policeLightInclude.getId();
		stopRepeatingTask();
		runTask = true;
		mHandlerPolice.postDelayed(runnablePoliceLight, 100);
	} 
	/**
	 * Frame counter for the police pattern. It is not reset between runs, so a new run continues
	 * from the last frame.
	 */
	int count = 0;
	private boolean runTask;
	
	Runnable runnablePoliceLight = new Runnable() {

		@Override
		public void run() {
			if (runTask) {
				updatePoliceLight();
				mHandlerPolice.postDelayed(runnablePoliceLight, mInterval);
			}
		}
	};
	
	/**
	 * count cycles from 0 to 12, making thirteen frames at 50 ms each, so one cycle lasts 650 ms.
	 * Red shows on frames 1, 3 and 5, blue on 8, 10 and 11, and black on the rest. After frame 12
	 * the increment gives 13, which resets to 0.
	 */
	public void updatePoliceLight() {
		count++;
		Log.d("updatePoliceLight", ""+count);
		if(count > 12){
			count = 0;
		}
		switch(count){
			case 1:
				policeLight.setBackgroundColor(Color.RED);
				break;
			case 3:
				policeLight.setBackgroundColor(Color.RED);
				break;
			case 5:
				policeLight.setBackgroundColor(Color.RED);
				break;
			case 8:
				policeLight.setBackgroundColor(Color.BLUE);
				break;
			case 10:
				policeLight.setBackgroundColor(Color.BLUE);
				break;
			case 11:
				policeLight.setBackgroundColor(Color.BLUE);
				break;
			default:
				policeLight.setBackgroundColor(Color.BLACK);
				break;
		}
	}
	
	/**
	 * Hides the other views, shows the warning light and starts its blink loop after 100 ms,
	 * stopping other loops first.
	 */
	public void warningLightClick(View view) { 
		Log.i("warningLightClick","warningLightClick");  
		soundOnClick();
		toolsLayout.setVisibility(View.INVISIBLE);
		screenlightLayout.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		policeLightInclude.setVisibility(View.INVISIBLE);
		warningLightInclude.setVisibility(View.VISIBLE);
		slideLayout(warningLightInclude, Gravity.LEFT);
		currentLayout = warningLightInclude.getId();
		stopRepeatingTask();
		runTaskWarning = true;
		mHandlerWarning.postDelayed(runnableWarningLight, 100);
	}
	boolean runTaskWarning  = false;
	/**
	 * Calls updateWarningLight once per second while runTaskWarning is true, so the light stays on
	 * for one second and off for the next.
	 */
	Runnable runnableWarningLight = new Runnable() {

		@Override
		public void run() {
			if (runTaskWarning) {
				updateWarningLight();
				mHandlerWarning.postDelayed(runnableWarningLight, 1000);
			}
		}
	};
	boolean warningLightOn = false;
	public void updateWarningLight() {
		
		if(warningLightOn){
			warningLight.setBackgroundResource(R.drawable.warning_light_off);
			warningLightOn = false;
			Log.i("updateWarningLight","warning_light_off");
		}else {
			warningLight.setBackgroundResource(R.drawable.warning_light_on);
			warningLightOn = true;
			Log.i("updateWarningLight","warning_light_on");
		}	
	}
	
	/**
	 * Both this handler and backButtonClick play the click and step back one view.
	 */
	public void buttonWhiteClick(View view){
		soundOnClick();
		backLayout();
	}
	public void backButtonClick(View view) {
		soundOnClick();
		backLayout();
	}
	
	/**
	 * nextInt(3) yields 0, 1 or 2, so an ad is offered about one time in three. Loops stop before
	 * the view changes. From main it opens tools, sliding down. From screen light or tools it
	 * returns to main. From any other view, such as police or warning, it hides the overlays,
	 * opens tools and redraws the torch button.
	 */
	private void backLayout(){
		
		Random rand = new Random();
		int n = rand.nextInt(3); // => n = 0, 1 or 2
		
		Log.d("random", ""+n);
		if(n == 1){
			displayInterstitial();
		}
		
		Log.i("backLayout","backLayout Click");
		stopRepeatingTask();
		
		switch(currentLayout){
			case R.id.mainLayout :
				mainLayout.setVisibility(View.INVISIBLE);
				toolsLayout.setVisibility(View.VISIBLE);
				slideLayout(toolsLayout, 1);
				currentLayout = toolsLayout.getId();
				break;
			case R.id.screenlightLayout:
				settingLayout.setVisibility(View.INVISIBLE);
				screenlightLayout.setVisibility(View.INVISIBLE);
				policeLightInclude.setVisibility(View.INVISIBLE);
				warningLightInclude.setVisibility(View.INVISIBLE);
				toolsLayout.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.VISIBLE);
				currentLayout = mainLayout.getId();
				break;
			case R.id.toolsLayout:
				toolsLayout.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.VISIBLE);
				currentLayout = mainLayout.getId();
				break;
			default:			
				settingLayout.setVisibility(View.INVISIBLE);
				screenlightLayout.setVisibility(View.INVISIBLE);
				policeLightInclude.setVisibility(View.INVISIBLE);
				warningLightInclude.setVisibility(View.INVISIBLE);	
				mainLayout.setVisibility(View.INVISIBLE);
				toolsLayout.setVisibility(View.VISIBLE);
				currentLayout = toolsLayout.getId();
				
				// Redraws the torch button from the real light state, which also brings isTorchOn
				// back in line with it.
				if(lightOn){
					lightOn();
				}else{
					lightOff();
				}
				
				break;
		}
	}
	
	// direction 1 slides down from the top, Gravity.LEFT slides in from the side
	private void slideLayout(View view, int direction){
        // Cancels any animation still running on the view before starting the new one.
        view.clearAnimation();
        switch(direction){
        	case 1 :
	        	view.startAnimation(topDown);
	        	break;
        	case Gravity.LEFT :
	        	view.startAnimation(leftToRight);
	        	break;
        	default:
        		break;
        }
	}
			
	boolean isCharging = false;

	    /**
	     * Receives ACTION_BATTERY_CHANGED broadcasts and refreshes the charge, charging label and
	     * temperature.
	     */
	    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	            
	            // For example, level 45 with scale 100 gives 0.45 and then 45, which falls in the
	            // band above 24 and shows the battery_25 icon.
	            float percentage = (float)level/scale;
	            
	            int percent = (int) (percentage*100);
	            
            	txtBattery.setText("" + percent);
	            
	            int status = intent.getIntExtra(
	                    BatteryManager.EXTRA_STATUS, -1);

                Log.d("status", ""+status);
                
	            // Any status other than discharging, including full or unknown, shows the charging
	            // label.
	            if(status == BatteryManager.BATTERY_STATUS_DISCHARGING){
	            	isCharging = false;
	            	txtBatteryCharge.setVisibility(View.INVISIBLE);
            	}else{
            		isCharging = true;
            		txtBatteryCharge.setVisibility(View.VISIBLE);
            	}
                
                	// Icons step down through the thresholds. Exactly 100 replaces the number with
                	// F.
                	if(percent > 98){
                		if(percent == 100 ){
                			txtBattery.setText("F");
                		}
    	            	txtBattery.setBackgroundResource(R.drawable.battery_100);
    	            }else if (percent > 94){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_95);
    	            }else if (percent > 84){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_85);
    	            }else if (percent > 70){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_70);
    	            }else if (percent > 49){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_50);
    	            }else if (percent > 24){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_25);
    	            }else if (percent > 10){
    	            	txtBattery.setBackgroundResource(R.drawable.battery_10);
    	            }else{
    	            	txtBattery.setBackgroundResource(R.drawable.battery_5);
    	            }
	            
	            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);
	            // The extra is in tenths of a degree Celsius, and integer division drops the
	            // fraction, so 315 becomes 31. Fahrenheit comes from the whole degree: 31 * 9 / 5
	            // + 32 = 87.8, stored as 87.
	            celsius = temperature / 10;
	            fahrenheit = (int) ConverterUtil.convertCelsiusToFahrenheit(celsius);
	            
	            if(celsius_visible){
	            	txtTemperature.setText( celsius + "\u00B0C" );
	            }else{
	            	txtTemperature.setText( fahrenheit + "\u00B0F" );
	            }
	        }	        
	    };
	 
	/**
	 * Flips the unit and redisplays the last reading from the battery receiver in the new unit.
	 */
	public void tempClick(View view) {
		soundOnClick();
		Log.i("tempClick","tempClick");
		if(celsius_visible){
			celsius_visible = false;
			txtTemperature.setText(fahrenheit + "\u00B0F");
		}else{
			celsius_visible = true;
			txtTemperature.setText(celsius + "\u00B0C");
		}
	}
	
	public void rateClick(View v){
		AppRater.showRateDialog(FlashlightActivity.this, null);
	}
	
	/**
	 * Opens a chooser that shares the app's store page link as text, with the share text as the
	 * subject.
	 */
	public void shareClick(View v){
		String shareTitle = getApplicationContext().getResources().getString(R.string.share);
		String message = getApplicationContext().getResources().getString(R.string.share_text);
		String urlApp = "https://play.google.com/store/apps/details?id=" + getPackageName();
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, message);
		share.putExtra(Intent.EXTRA_TEXT, urlApp);
		
		startActivity(Intent.createChooser(share, shareTitle));
	}
	
	/**
	 * Each time the activity comes to the front, it registers the receiver again and reapplies the
	 * preferences.
	 */
	@Override
    protected void onResume() {
		Log.i("onResume","onResume");
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		loadDefaultSettings();
		super.onResume();
    }
	
	/**
	 * Unregisters the battery receiver, and resets the torch button and isTorchOn to off.
	 */
	@Override
    protected void onPause() {
		Log.i("onPause","onPause");
		
		if (batteryReceiver != null) {
		     unregisterReceiver(batteryReceiver);
		}

		lightOff();
		super.onPause();
    }
	
	@Override
	public void onDestroy() {
		Log.i("onDestroy","onDestroy");

		stopRepeatingTask();
		releaseSound();
	   super.onDestroy();
	}
}
