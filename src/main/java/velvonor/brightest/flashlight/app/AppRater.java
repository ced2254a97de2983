/*
 * Counts app launches in a private preference file and, once at least seven launches have happened
 * and three days have passed since the first, shows a dialog offering to rate the app.
 * app_launched updates the counters and hands its uncommitted editor to showRateDialog. The rate
 * and never buttons set the dontshowagain flag through that editor, so later launches return at
 * once.
 */
package velvonor.brightest.flashlight.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once enough launches and days have passed, offers to rate the app until the
 * user rates it or asks never to be asked again.
 */
public class AppRater {
	
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// The launch in progress is counted before the check, so the seventh call sees 7.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded, so the current time is stored once
		// and kept from then on.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// 3 * 24L * 60 * 60 * 1000 is 259,200,000 ms, and the L keeps the product in long
		// arithmetic. Once both limits are passed, every later launch prompts until the flag is
		// set.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(mContext, editor);
		}
		// Runs after the dialog is shown, so the new count is saved even when the prompt appears.
		editor.commit();
	}
	
	/** Given an editor, the rate and never choices are recorded so that app_launched stops asking. */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.rate)
			.setMessage(R.string.rate_message)
			.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dontShowAgain(editor);
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
				}
			})
			.setNeutralButton(R.string.rate_later, null)
			.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dontShowAgain(editor);
				}
			})
			.show();
	}
	
	private static void dontShowAgain(SharedPreferences.Editor editor) {
		if (editor != null) {
			// Committing also saves any counter changes still pending in the shared editor.
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
}
