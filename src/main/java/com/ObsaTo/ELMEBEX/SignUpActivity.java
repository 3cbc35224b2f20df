/*
 * Runs a sign-up screen that collects name, email, postal code, gender, country, birthday,
 * password and terms acceptance, and can prefill most of it from a Facebook profile. The submit
 * listener copies the fields into String fields and then checks them in a fixed order, showing the
 * alert for the first failure only. When every check passes and the network is up, SignUpTask
 * posts the copied values in the background and keeps the server's status and message for
 * onPostExecute. The loginFromFB flag is shared across all these steps: it skips the password
 * checks, hides the password rows and picks which credentials are posted. After a successful post,
 * closing the alert saves the email to the "login" preferences and opens LoginActivity.
 */
package com.ObsaTo.ELMEBEX;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ObsaTo.ELMEBEX.datamodel.Country;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedFragmentActivity;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the sign-up form; every lifecycle callback below also forwards to the Facebook
 * UiLifecycleHelper so the session it manages follows this activity.
 */
public class SignUpActivity extends InstrumentedFragmentActivity{

	
	private static final String TAG = "SignUpActivity";
	/**
	 * Copies of the form fields, taken when submit is tapped and read later by SignUpTask on its
	 * background thread.
	 */
	private String txtFName,txtLName,txtMail, txtPassword  ;
	RelativeLayout gender, birthday,country;

	private String txtGender, txtCountry,txtZip ; 
	/**
	 * locale is set at submit; regStatus and regMessage are written by doInBackground and read by
	 * onPostExecute.
	 */
	String locale, regStatus, regMessage;
	/**
	 * isGenderChanged becomes true only on a gender pick from the menu or a Facebook fill, and
	 * isDateChanged only once setDate stores a date.
	 */
	boolean isGenderChanged = false,loginFromFB=false, isDateChanged = false;
	Button cancel, submit;
	public ProgressDialog progressDialog;
	TextView  birthDate, genderText, countryText,terms,join_fb ;
	ToggleButton termsToggle; 
	DialogAlert dialog; 
	private UiLifecycleHelper uiHelper; 
	/**
	 * The birthday strings are written only by setDate; fbUID and fbAccessToken are written only
	 * by the Facebook profile callback.
	 */
	String  birthDayinMillisec,fbUID,fbAccessToken,birthDay,birthMonth,birthYear,dateOfBirth;
	/**
	 * "Y" when the newsletter box is checked at submit, otherwise "N".
	 */
	private String isNewsletterChked;
	private EditText confirm,paswd, fname,lname,mail,zipcode;
	RelativeLayout rlPassword,rlConfirm;
	CheckBox chkNewsletter;
	TextView tvJoinTitle,tvFname,tvLname,tvEmail,tvConfirm,tvZipCode,tvPassword;
	/**
	 * Becomes true only after the server answers OK, so closing the alert leads to the login
	 * screen only after a successful sign-up.
	 */
	protected boolean fromsubmit = false;
	/**
	 * The date picked on this form, null until one is. The birthday row reopens the picker on it
	 * only when isDateChanged is true.
	 */
	Calendar oldDateCalendar = null;
	private DialogAlert.OnDialogDismissListener listener;


	/**
	 * Passed to the UiLifecycleHelper and to both session-open calls, so every Facebook session
	 * change arrives at onSessionStateChange.
	 */
	private final Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	 
	   /**
	    * Finds the views, sets their fonts, sends a screen hit, creates the alert dialog and the
	    * Facebook helper, and attaches every click listener; no request is sent until submit
	    * passes its checks.
	    */
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		cancel = (Button) findViewById(R.id.bt_cancel_signup);
		submit = (Button) findViewById(R.id.bt_submit_signup);
		fname = (EditText) findViewById(R.id.et_fname);
		lname = (EditText) findViewById(R.id.et_lname);
		mail = (EditText) findViewById(R.id.et_mail);
		zipcode = (EditText) findViewById(R.id.et_zip);
		paswd = (EditText) findViewById(R.id.et_password);
		confirm = (EditText) findViewById(R.id.et_confirm);
		terms = (TextView) findViewById(R.id.terms_conditions);

		gender = (RelativeLayout) findViewById(R.id.rl_sp_gender);
		birthday = (RelativeLayout) findViewById(R.id.rl_sp_birthday);
		country = (RelativeLayout) findViewById(R.id.rl_sp_country);
		birthDate = (TextView) findViewById(R.id.tv_birthdate);
		genderText = (TextView) findViewById(R.id.tv_gender);
		countryText = (TextView) findViewById(R.id.tv_country);
		termsToggle = (ToggleButton) findViewById(R.id.tgl_terms);

		rlPassword = (RelativeLayout)findViewById(R.id.rl_password);
		rlConfirm = (RelativeLayout)findViewById(R.id.rl_confirm);

		tvJoinTitle = (TextView)findViewById(R.id.tv_join);
		tvFname = (TextView)findViewById(R.id.tv_fname_lbl);
		tvLname = (TextView)findViewById(R.id.tv_label_lname);
		tvEmail = (TextView)findViewById(R.id.tv_lbl_mail);
		tvZipCode = (TextView)findViewById(R.id.tv_zip_label);
		tvPassword = (TextView)findViewById(R.id.tv_lbl_pwd);
		tvConfirm = (TextView)findViewById(R.id.tv_lbl_confirm);

		join_fb = (TextView)findViewById(R.id.join_fb);
		chkNewsletter = (CheckBox)findViewById(R.id.chk_newsletter);

		Drawable downArrow = getResources().getDrawable(R.drawable.down_arrow_big);
		Rect r = new Rect(0, 7, 40, 25);
		downArrow.setBounds(r);
		
		chkNewsletter.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		cancel.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		submit.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		terms.setTypeface(FontManager.defaultManager(getApplicationContext()).getDroidSansFont());
		birthDate.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		genderText.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		countryText.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());

		tvJoinTitle.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		join_fb.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvFname.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvLname.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvEmail.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvZipCode.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvPassword.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		tvConfirm.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());

		//Register Screen Tracking
		final Tracker t = ((TrackerApp) getApplication()).getTracker(TrackerApp.TrackerName.APP_TRACKER);
		// The tracker t is captured by the submit listener further down to send the join events.
		t.setScreenName("Home screen");
		t.send(new HitBuilders.AppViewBuilder().build());

		// The dismiss listener runs for every alert this dialog shows, including the error alerts,
		// but fromsubmit limits the navigation to a successful sign-up. The email saved is
		// whatever the field holds when the alert closes.
		dialog= new DialogAlert(this, new DialogAlert.OnDialogDismissListener() {

			@Override
			public void onDialogClosed(boolean response) {
				
				if(fromsubmit){
					SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("email", mail.getText().toString());
					prefEditor.commit();
	
					Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();

				}

			}
		});

		//Facebook SDK 
		uiHelper = new UiLifecycleHelper(this, callback);
		// The helper needs this call and the forwarded onResume, onPause, onSaveInstanceState,
		// onDestroy and onActivityResult calls further down to keep the session in step with the
		// activity.
		uiHelper.onCreate(savedInstanceState);

		Prop.getFBKeyHash(SignUpActivity.this);


		join_fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Set only when Facebook is asked. From then on submit skips the password checks and
				// posts facebook_uid and access_token instead of a password.
				if (NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable() )
				{
					loginFromFB = true;
					Session session = Session.getActiveSession();
					// A session that is neither opened nor closed is opened for reading with the
					// sign-up permission list. Otherwise a new active session is opened with the
					// login UI allowed and without that list.
					if (!session.isOpened() && !session.isClosed()) {
						session.openForRead(new Session.OpenRequest(SignUpActivity.this)
						.setCallback(callback).setPermissions(Prop.FB_PERMISSION_SIGNUP));
					} else {
						Session.openActiveSession(SignUpActivity.this, true, callback);
					}
				}
				
			}
		});

		// Registering the row as it is tapped lets onCreateContextMenu build the gender menu for
		// it. The soft keyboard is then hidden so it does not cover the menu.
		gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerForContextMenu(v);
				v.showContextMenu();
				hideSoftkeyboard(v);
			}
		});

		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Once a date has been stored, the picker reopens on that date. Before that it
				// opens 20 years back with today's month and day, so in year Y it shows year Y-20.
				if(isDateChanged){
					if(oldDateCalendar != null){
						datechange(oldDateCalendar.get(Calendar.YEAR)
								,oldDateCalendar.get(Calendar.MONTH),
								oldDateCalendar.get(Calendar.DAY_OF_MONTH));
					}


				}else{
					Calendar calender = Calendar.getInstance();
					datechange(calender.get(Calendar.YEAR) - 20
							,calender.get(Calendar.MONTH),
							calender.get(Calendar.DAY_OF_MONTH));

				}
			}
		});
	    
		
		// Same pattern as the gender row; onCreateContextMenu fills this menu with the country
		// list because the view id is not the gender row's.
		country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerForContextMenu(v);
				v.showContextMenu();
				hideSoftkeyboard(v);
			}
		});


		// Opens the terms page in whichever app handles ACTION_VIEW for a web address.
		terms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = "http://legal.example/terms";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// Each check below runs only when all earlier ones passed, so the user sees one alert at a
		// time in this order. SignUpTask runs only when every check passes and the network is
		// available.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				txtFName = fname.getText().toString();
				txtLName = lname.getText().toString();
				txtMail = mail.getText().toString();
				txtZip = zipcode.getText().toString();
				txtCountry = countryText.getText().toString();
				txtGender = genderText.getText().toString();
				txtPassword = paswd.getText().toString();
				isNewsletterChked = chkNewsletter.isChecked() ? "Y":"N";
				

				if (Prop.isEmpty(fname) ) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_fname));
				}else if (Prop.isEmpty(lname)) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_lname));
				}
				else if (!Prop.isValidEmail(mail.getText()) | Prop.isEmpty(mail) ) {
					if(mail.getText().toString().length() == 0 ){
						dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_email_empty));
					}else
					{
						dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_email));
					}
					
				} else if (Prop.isEmpty(zipcode) ) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_zipcode));

				} else if (isGenderChanged == false) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_gender));
				} else if (countryText.getText().toString().equalsIgnoreCase("COUNTRY")) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_country));
				} else if ( birthDate.getText().toString().equalsIgnoreCase("BIRTHDAY")) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_date));

				} 
				else if ( oldDateCalendar != null 
				&& oldDateCalendar.after( Calendar.getInstance())) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_date_future));

				}
				
				else if (loginFromFB == false && Prop.isEmpty(paswd)) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_pass));
				}else if (loginFromFB == false && paswd.getText().toString().length() <6) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_pass_minlen));
				}else if (loginFromFB == false && Prop.isEmpty(confirm)) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_pass_confirm));
				}else if (loginFromFB == false && !paswd.getText().toString().equals(confirm.getText().toString())) {
					// On a mismatch, both password fields are cleared so both must be typed again.
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_pass_match));
					paswd.setText("");
					confirm.setText("");
				} else if (!termsToggle.isChecked()) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_terms));
		
				} 
				
				else if ( countryText.getText().toString().equals("Canada")  && zipcode.getText().toString().length() != 6 ){
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_zipcode));
				}
				else if ( countryText.getText().toString().equals("United States")  && zipcode.getText().toString().length() != 5 ){
					dialog.ShowDialog(getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_zipcode));
				}

				else {
					hideSoftkeyboard(arg0);
					// Posted as "language"; it is the display name of the device's default
					// language rather than a locale code.
					locale = Locale.getDefault().getDisplayLanguage();
	

					if (NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable() )
					{
						// The tracking event is sent as soon as the task starts, whatever the
						// server later answers, and its name depends on loginFromFB.
						new SignUpTask().execute();
						
						//FB-Join Event Tracking
						if(loginFromFB)
						{
							t.send(new HitBuilders.EventBuilder()
							.setCategory("Click")
							.setAction("Join with Facebook")
							.setLabel("")
							.build());
						}else{
						
							//Register Event Tracking
							t.send(new HitBuilders.EventBuilder()
							.setCategory("Click")
							.setAction("Register")
							.setLabel("")
							.build());
						}


					}else{
						dialog.ShowDialog("Network error","Check ur Internet settings");
					}

				}
			}
		});

		// Clearing the flag before finishing keeps a Facebook attempt from carrying over if the
		// form stays alive.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginFromFB = false;
				finish();
				animTopToBottom();
			}
		});


	}

		/**
		 * onCreateContextMenu uses the tapped view's id as the group id of each item, so the group
		 * id tells which menu the pick came from. The item's title is copied into that row's
		 * label.
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			
			if(item.getGroupId() == R.id.rl_sp_gender){
				genderText.setText(item.getTitle());
				// Only a pick counts: closing the menu without one leaves the gender unset.
				isGenderChanged = true;
			}else if(item.getGroupId() == R.id.rl_sp_country){
				countryText.setText(item.getTitle());
				// The zip keyboard follows the country just picked.
				checkingCountry();
			}
			
			
			return super.onContextItemSelected(item);
		}

	/**
	 * Gender gets the two items "M" and "F". Any other view gets one item per country, and the
	 * list is read from assets again each time the menu opens.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if(v.getId() == R.id.rl_sp_gender){
			menu.add(v.getId(), 0, 0, "M");
			menu.add(v.getId(), 0, 0, "F");
		}else{

			List<Country> countries = loadCountryList();
			for (int i = 0; i < countries.size(); i++) {
				menu.add(v.getId(), 0, 0, countries.get(i).getName());

			}
		}

	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);

	};


	/**
	 * overridePendingTransition applies to the activity change just requested, so it is called
	 * right after finish or super.onBackPressed.
	 */
	private void animTopToBottom() {
		overridePendingTransition(R.anim.headeranimationin,R.anim.headeranimationout);

	}


	
	// read the country list file from Assets
	private List<Country> loadCountryList(){
		
		
		// Each asset line is split on commas: column 0 becomes the code and column 1 the name, so
		// "XX,Name" yields code XX and name Name. A line needs at least one comma; without one,
		// rowData[1] throws an ArrayIndexOutOfBoundsException that nothing catches.
		List<Country> countriesList = new ArrayList<Country>();
		BufferedReader reader;
		// To read country list from file
		
		InputStream countries = null;
		try {
			countries = getResources().getAssets().open(Prop.FILE_COUNTRY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		reader = new BufferedReader(new InputStreamReader(countries));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				 String[] rowData = line.split(",");
				 Country country_obj = new Country();

				 country_obj.setCode(rowData[0]);
				 country_obj.setName(rowData[1]);
				 
				 countriesList.add(country_obj);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return countriesList;
		
	}

	/**
	 * The view is used only for its window token, which the input method manager needs to close
	 * the keyboard.
	 */
	private void hideSoftkeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}
	
	/**
	 * super.onBackPressed finishes the activity, and the transition is then set for that exit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		animTopToBottom();
	}

	/**
	 * Shows a custom picker dialog preset to the given year, zero-based month and day. Set passes
	 * the picker's values to setDate, which is the only place the birthday fields change. While
	 * the dialog shows, the birthday row is disabled so a second tap cannot open a second picker;
	 * each way of closing the dialog enables it again.
	 */
	@SuppressLint("NewApi")
	public void datechange(int mYear,int mMonth,int mDay) {

		// custom dialog
		final Dialog dialog = new Dialog(SignUpActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datechange);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Back or a tap outside cancels the dialog too, so the birthday row is enabled again there.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				birthday.setEnabled(true);
			}
		});
		// set up the date picker and the buttons
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		final Calendar cal = Calendar.getInstance();
		// Keeps the picker's inner fields from taking focus.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// The month is zero-based as in Calendar, so the values read back from oldDateCalendar fit
		// directly.
		datePicker.updateDate(mYear, mMonth, mDay);

		Button btnSet = (Button) dialog.findViewById(R.id.btn_set);		
		btnSet.setOnClickListener(new View.OnClickListener() {      
			@Override
			public void onClick(View v) {
				// setDate runs before cancel, so the label is updated before the cancel listener
				// enables the row again.
				setDate(datePicker.getYear(), datePicker.getMonth(),
						datePicker.getDayOfMonth());
				dialog.cancel();

				//birthday RL is disabled while the dialog shows, so enable it after select complete
				birthday.setEnabled(true);

			}  
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				birthday.setEnabled(true);

			}
		});
		// now that the dialog is set up, show it
		dialog.show();
		// The row is disabled only if the dialog really went on screen, so a failed show cannot
		// leave the row disabled.
		if(dialog.isShowing()){
			birthday.setEnabled(false);
		}


	}

	/**
	 * Picking the same date as the stored one changes nothing. Otherwise it stores a calendar at
	 * local midnight of that day, its milliseconds as a string, and zero-padded day and month
	 * strings. The month arrives zero-based, so month 2, day 5 of year Y gives the label
	 * "05/03/Y", birthDay "05", birthMonth "03" and dateOfBirth "Y-03-05".
	 */
	public void setDate(int year, int month, int day) {
		if (oldDateCalendar != null && oldDateCalendar.get(Calendar.YEAR) == year
				&& oldDateCalendar.get(Calendar.MONTH)  == month
				&& oldDateCalendar.get(Calendar.DAY_OF_MONTH) == day ){
					

		}else{
			GregorianCalendar cal = new GregorianCalendar( year,  month,  day);
			oldDateCalendar = cal;
			birthDayinMillisec= String.valueOf(cal.getTimeInMillis()); 
			String my_date;
			
			// month+1 above 9 covers months 10 to 12, the only two-digit months; the others get a
			// leading 0, and days 1 to 9 are padded the same way.
			if((month+1) >9){
				if(day > 9){
					my_date = day+"/"+(month+1) + "/" + year;
					birthDay = day+"";
					birthMonth = (month+1)+"";
				}else{
					my_date = "0"+day+"/"+(month+1) + "/" + year;
					birthDay = "0"+day+"";
					birthMonth = (month+1)+"";
				}
				
			}else{
				if(day > 9 ){
					my_date = day + "/" + "0"+(month+1) + "/" + year;
					birthDay = day+"";
					birthMonth = "0"+(month+1)+"";
				}else{
					my_date = "0"+day + "/" + "0"+(month+1) + "/" + year;
					birthDay = "0"+day+"";
					birthMonth = "0"+(month+1)+"";
				}
			}
			birthYear = year+"";
			dateOfBirth = birthYear+"-"+birthMonth+"-"+birthDay;

			birthDate.setText(my_date);
			
			// From here on the birthday row reopens the picker on this date.
			isDateChanged = true;
		}

	}

	/**
	 * An opened session triggers an asynchronous profile request whose callback fills the form. A
	 * closed session clears the Facebook flag. Any other state does nothing.
	 */
	private void onSessionStateChange(final Session session, SessionState state,
			Exception exception) {

		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");

			Request.GraphUserCallback userCallback = new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {

					// No profile came back, for example with no network: the form stays an ordinary one.
					if (user == null) {
						loginFromFB = false;
						return;
					}
					if(NetworkHandler.defaultHandler(getApplicationContext()).isNetworkAvailable()){
						System.out.println("My JSON:"     + user.getInnerJSONObject().toString());
					}
					// The form is filled only while the flag set by the join tap still holds, so a
					// session opened some other way leaves the fields alone.
					if(loginFromFB){
						try {

							JSONObject fbjson = new JSONObject(user.getInnerJSONObject().toString());

							// Each getString throws JSONException when its key is absent. Fields
							// filled before that key keep their new text and later ones are
							// untouched; the catch makes the form an ordinary one again.
							fname.setText(fbjson.getString("first_name"));
							lname.setText(fbjson.getString("last_name"));
							genderText.setText(fbjson.getString("gender"));
							isGenderChanged = true;
							mail.setText(fbjson.getString("email"));
							birthDate.setText(fbjson.getString("birthday"));

							// Hidden because a Facebook sign-up posts the Facebook id and access
							// token instead of a password, and submit skips the password checks.
							rlPassword.setVisibility(View.GONE);
							rlConfirm.setVisibility(View.GONE);

							// fb format MM/dd/yyyy
							String dateOfBirth = fbjson.getString("birthday");
							SimpleDateFormat dob = new SimpleDateFormat("MM/dd/yyyy");
							dob.parse(dateOfBirth);
							// The birthday fields are set as a pick in the picker sets them.
							setDate(dob.getCalendar().get(Calendar.YEAR), dob.getCalendar().get(Calendar.MONTH),
									dob.getCalendar().get(Calendar.DAY_OF_MONTH));

							// The id and the session's access token are posted by SignUpTask in
							// place of a password.
							fbUID= fbjson.getString("id");
							fbAccessToken = session.getAccessToken();
							loginFromFB=true;


						} catch (JSONException | ParseException e) {
							e.printStackTrace();
							loginFromFB = false;
							rlPassword.setVisibility(View.VISIBLE);
							rlConfirm.setVisibility(View.VISIBLE);
						}


					}

				}
			};

			// The request runs asynchronously and reports back only through userCallback.
			Request.newMeRequest(session, userCallback).executeAsync();

		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
			// Facebook refused: the form is an ordinary one again, its password checked and posted.
			loginFromFB = false;
		}
	}
/**
 * Posts the registration form in the background and shows the result.
 */

	private class SignUpTask extends AsyncTask< Void, Void, Void>  {

		/**
		 * Shows a progress dialog that cannot be cancelled, so the user waits for the post to
		 * finish. The custom layout is set after show because showing a ProgressDialog installs
		 * its own layout, which would replace one set earlier.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SignUpActivity.this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}

		/**
		 * Builds the form parameters from the values copied at submit. username and email both
		 * carry the email, display_name carries the first name, and the birthday is sent both as
		 * milliseconds and as separate day, month, year and Y-MM-DD parts. The credentials sent
		 * depend on loginFromFB as it stands when this runs.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			String regUrl = Prop.HTTP_URL_REGISTER;
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			
			// key values
			param.add(new BasicNameValuePair("wpapikey", Prop.HTTP_WPAPIKEY));  
			param.add(new BasicNameValuePair("username", txtMail));  
			param.add(new BasicNameValuePair("first_name", txtFName));  
			param.add(new BasicNameValuePair("last_name", txtLName));  
			param.add(new BasicNameValuePair("email", txtMail));  
			param.add(new BasicNameValuePair("display_name", txtFName));  
			param.add(new BasicNameValuePair("country", txtCountry));  
			param.add(new BasicNameValuePair("gender", txtGender));  
			param.add(new BasicNameValuePair("language", locale));  
			param.add(new BasicNameValuePair("postal_code", txtZip));  
			param.add(new BasicNameValuePair("birthday", birthDayinMillisec));
			param.add(new BasicNameValuePair("birthDay", birthDay));
			param.add(new BasicNameValuePair("birthMonth", birthMonth));
			param.add(new BasicNameValuePair("birthYear", birthYear));
			param.add(new BasicNameValuePair("dateOfBirth", dateOfBirth));
			param.add(new BasicNameValuePair("ELMEBEX_NEWSLETTER", isNewsletterChked));

			
			if(!loginFromFB){

				param.add(new BasicNameValuePair("password", txtPassword));     
			}else if(loginFromFB){
				param.add(new BasicNameValuePair("facebook_uid", fbUID));  
				param.add(new BasicNameValuePair("access_token", fbAccessToken)); 

			}
			String wsregResponse =  HTTPHandler.defaultHandler(SignUpActivity.this).doPost(regUrl, param);
			// On a null response or bad JSON, the generic failure message is shown.
			regStatus = Prop.RES_ERROR;
			regMessage = "Unable to register, please try later";
			if(wsregResponse != null){
				JSONObject json;
				try {
					json = new JSONObject(wsregResponse);
					regStatus =json.getString(Prop.RES_STATUS);
					Log.d("log",""+json.toString() );
					if(regStatus.equalsIgnoreCase("error")){
						regMessage = json.getString("error");
					}else if (regStatus.equalsIgnoreCase("ok")) {
						regMessage =json.getString("status") +"\n Registered Successfully";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		/**
		 * Closes the progress dialog, then shows the server's message or the generic one. Only a
		 * status equal to Prop.RES_OK sets fromsubmit, which makes closing the alert go to the
		 * login screen. An empty status shows nothing.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog !=null && progressDialog.isShowing() )
			{
				progressDialog.cancel();
			}

			if (regStatus != null && regStatus.length() > 0) {
				if (regStatus.equals(Prop.RES_OK)) {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),regMessage);
					fromsubmit = true;
					
					//Comscore Tracking.
					if(loginFromFB)
					{
						// The comScore event name separates Facebook sign-ups from password
						// sign-ups, for success and failure alike.
						ComScoreUtil.sendEvent("FB Register", "Success", "Register");
					}else
					{
						ComScoreUtil.sendEvent("Register", "Success", "Register");
					}
					
				
					
				} else {
					dialog.ShowDialog(getResources().getString(R.string.alert_title),regMessage);
					
					//Comscore Tracking.
					if(loginFromFB)
					{
						ComScoreUtil.sendEvent("FB Register", "Failed", "Register");
					}else
					{
						ComScoreUtil.sendEvent("Register", "Failed", "Register");
					}
				}
			}
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the Facebook login screen so the session, and through it
		// onSessionStateChange, learns how the login ended.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The comScore view is sent on every resume, including a return from the Facebook login
		// screen.
		ComScoreUtil.sendView("Register");
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	/**
	 * Canadian postal codes mix letters and digits, so Canada gets a text keyboard; every other
	 * country gets a number keyboard, which suits the five-digit check for the United States.
	 */
	private void checkingCountry() {
		Log.e("country",""+countryText.getText() );
		if(countryText.getText().equals("Canada")){
			Log.e("Changing" , "keyboard");
			
			zipcode.setInputType(InputType.TYPE_CLASS_TEXT);
		}else{
			zipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		}	
		
	}


}
