/*
 * Shows the police light layout; the activity only sets its content view and adds no behaviour.
 */
package velvonor.brightest.flashlight.app;

import android.app.Activity;
import android.os.Bundle;

public class PoliceLightActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police_light);
	}
	
}
