/*
 * Shows the settings screen, with two toggles for a Wi-Fi data setting and a data-collection
 * setting, rows that open help pages in WebViewActivity, a feedback mail compose and a reset
 * action. onCreate reads the toggle states from the package-named SharedPreferences before it
 * attaches their change listeners, so loading the stored values writes nothing and reports
 * nothing. After that, every toggle change is saved through those listeners, and the Wi-Fi toggle
 * also copies its value into the default shared preferences under "wifi". One analytics tracker,
 * fetched in onCreate, is captured by all the click handlers to record events.
 */
package com.ObsaTo.ELMEBEX;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsActivity extends InstrumentedActivity{
	
	RelativeLayout support,ack,feed,reset;
	TextView acknowledge,email,suport,versionno,reset_default,account_tv,version_name,wifi_data,collect_data,feedback_text;
	ToggleButton datawifi,datacollection;
	String versionNo;
	public static User currentUser=null;
	SharedPreferences spref;
	DialogAlert dialog;
	String msg_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		Button cancel = (Button) findViewById(R.id.iv_cancel);
		support=(RelativeLayout)findViewById(R.id.layout_support);
		ack=(RelativeLayout)findViewById(R.id.layout_ack);
		feed=(RelativeLayout)findViewById(R.id.setting_feed);
		versionno=(TextView)findViewById(R.id.verno);
		email=(TextView)findViewById(R.id.settings_email);
		datawifi=(ToggleButton)findViewById(R.id.tg_datawifi);
		datacollection=(ToggleButton)findViewById(R.id.tg_datacollection);
		reset=(RelativeLayout)findViewById(R.id.settings_reset);
		// Preferences file named after the package; both keys default to true when never written,
		// so a fresh install shows both toggles switched on.
		spref= getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean isDataClicked= spref.getBoolean(Prop.SPREF_IS_DATACOLLECTION, true);
		boolean isWifiClicked= spref.getBoolean(Prop.SPREF_IS_WIFI, true);
		dialog = new DialogAlert(SettingsActivity.this, null);
		
		// Set before the listeners below are attached, so restoring saved state fires no listener
		// and sends no events.
		datawifi.setChecked(isWifiClicked);
		datacollection.setChecked(isDataClicked);
		
		version_name = (TextView)findViewById(R.id.version_name);
		acknowledge = (TextView)findViewById(R.id.ack);
		account_tv =  (TextView)findViewById(R.id.account_tv);
		reset_default = (TextView)findViewById(R.id.reset_default);
		wifi_data = (TextView)findViewById(R.id.wifi_data);
		collect_data = (TextView)findViewById(R.id.collect_data);
		suport = (TextView)findViewById(R.id.suport);
		feedback_text = (TextView)findViewById(R.id.feed);
		
		version_name.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		acknowledge.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		account_tv.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		reset_default.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		wifi_data.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		collect_data.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		suport.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		feedback_text.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		versionno.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		
		// versionName comes from the package manager; if the package lookup throws
		// NameNotFoundException, version stays null and that null is what the label receives.
		PackageManager pm = getApplicationContext().getPackageManager();
		String version = null;
		if(pm != null){
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
			}
		}
		versionNo=version;
		versionno.setText(versionNo);
		
	// The email is shown only when HomeFragmentActivity has a current user; a missing "email" key
	// then shows a single space, and with no user the field is set to empty text.
	if(HomeFragmentActivity.currentUser!=null )
	{
		SharedPreferences loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
		String registeredMail = loginPrefs.getString("email", " ");
		email.setText(registeredMail);
	}
	else
	{
		email.setText("");
	}
		
		// Declared final so the anonymous listeners below can capture it; each creation of the
		// screen records one app view named "Settings screen".
		final Tracker t = ((TrackerApp) getApplication())
				.getTracker(TrackerApp.TrackerName.APP_TRACKER);
		t.setScreenName("Settings screen");
		t.send(new HitBuilders.AppViewBuilder().build());

		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// overridePendingTransition must run right after finish or startActivity to apply
				// to that transition, which is why each helper call follows them.
				finish();
				animTopToBottom();
			}
		});
		ack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the page is not opened and the error dialog appears instead;
				// Support below follows the same pattern, and the "title" and "url" extras are the
				// keys WebViewActivity reads.
				if(NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable())
				{
					t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Acknowledgements").setLabel("").build());
					
					Intent in = new Intent(SettingsActivity.this, WebViewActivity.class);
					in.putExtra("title", "ACKNOWLEDGEMENT");
					in.putExtra("url", Prop.URL_ACKNOWLEDGEMENT);
					startActivity(in);
					animBottomToTop();
				}
				else
				{
					dialog.ShowDialog(getResources().getString(R.string.error_title),getResources().getString(R.string.error_msg));
				}
			}
		});
		support.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable())
				{
					t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Support").setLabel("").build());
					Intent in = new Intent(SettingsActivity.this, WebViewActivity.class);
					in.putExtra("title", "SUPPORT");
					in.putExtra("url", Prop.URL_SUPPORT);
					startActivity(in);
					animBottomToTop();
				}
				else
				{
					dialog.ShowDialog(getResources().getString(R.string.error_title),getResources().getString(R.string.error_msg));
				}
			}
		});
		feed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sent before the try, so the Feedback click is recorded even when the compose
				// screen cannot be started.
				t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Feedback").setLabel("").build());
				try {

					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			        sendIntent.setType("plain/text");
			        sendIntent.setData(Uri.parse(Prop.FEEDBACK_MAIL));
			        // Pins the intent to one mail app's compose activity; if that app is absent,
			        // startActivity throws ActivityNotFoundException, the catch only prints it,
			        // and the tap shows nothing.
			        sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Prop.FEEDBACK_MAIL_SUBJECT);
			        startActivity(sendIntent);
					animBottomToTop();
					
					// Reached only when startActivity did not throw, so this view is counted only
					// for compose screens that actually opened.
					ComScoreUtil.sendView("Feedback Mail Compose");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		datawifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// commit writes synchronously, so the new value is stored before any event below
				// is sent.
				spref.edit().putBoolean(Prop.SPREF_IS_WIFI, isChecked).
				commit();
				
				// Keeps a second copy of the same value under "wifi" in the default preferences
				// file, so both files agree after every change.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("wifi", datawifi.isChecked());
				Log.e("bolean", "" + isChecked);
				ed.commit();	
				
				if (isChecked)
					ComScoreUtil.sendEvent("Setting Wifi Only", "Enabled", "Settings");
				else{
					ComScoreUtil.sendEvent("Setting Wifi Only", "Disabled", "Settings");
				}
			
				// Inside the listener datawifi.isChecked() equals isChecked, giving "ON" or "OFF"
				// for the new state.
				t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Data Wifi").setLabel(datawifi.isChecked() ? "ON" : "OFF").build());
			
			}
		});
		
		datacollection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Unlike Wi-Fi, this setting is stored only in the package-named preferences file.
				spref.edit().putBoolean(Prop.SPREF_IS_DATACOLLECTION, isChecked).
						commit();
				
				if (isChecked)
					ComScoreUtil.sendEvent("Setting Data Collection", "Enabled", "Settings");
				else{
					ComScoreUtil.sendEvent("Setting Data Collection", "Disabled", "Settings");
				}
				
				t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Data Collection").setLabel(datacollection.isChecked() ? "ON" : "OFF").build());
				
			}
		});
		
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// reset sets both toggles on before the confirmation popup opens; setChecked fires
				// a listener only when the state changes, so each toggle that was off is saved as
				// true and reports an "Enabled" event.
				reset();
				showResetDialog(getResources().getString(R.string.setting_resetmsg));
				t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Reset to defaults").setLabel("").build());
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns to the foreground, not only on first creation.
		ComScoreUtil.sendView("Settings");
		super.onResume();
	}
	
	/**
	 * Exit animation, used when leaving this screen; animBottomToTop is used when opening the web
	 * or mail screens.
	 */
	private void animTopToBottom() {
		overridePendingTransition(R.anim.headeranimationin,R.anim.headeranimationout);
	}
	private void animBottomToTop()
	{
		overridePendingTransition(R.anim.footeranimationin,R.anim.footeranimationout);
	}
	@Override
	public void onBackPressed() {
		// Back press closes the screen with the same exit animation as the cancel button.
		super.onBackPressed();
		animTopToBottom();
	}
	// alert dialog of settings
		public void showResetDialog(String msgtext) {

			// This local Dialog hides the DialogAlert field of the same name, so inside this
			// method and its listener, dialog means this popup.
			final Dialog dialog = new Dialog(this);
			msg_text = msgtext;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_alert);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
			// The title is left blank; only the passed message is shown.
			title.setText("");
			TextView text = (TextView) dialog.findViewById(R.id.tv_alert_msg);
			text.setText(msg_text);

			Button reset = (Button) dialog.findViewById(R.id.bt_alert_ok);
			reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// OK sets both toggles on, closes the popup and records a success event;
					// toggles that are already on fire no listener, so nothing new is stored for
					// them.
					reset();
					dialog.dismiss();
					ComScoreUtil.sendEvent("Reset Settings", "Success", "Settings");
				}
			});
			
			dialog.show();

		}
		/**
		 * Turns both toggles on, matching the true defaults read in onCreate; storing the values
		 * is left to the change listeners.
		 */
		public void reset() {
			datawifi.setChecked(true);
			datacollection.setChecked(true);
		}
}
