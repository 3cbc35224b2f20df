/*
 * Lets a user request a password reset for an email address. The field is prefilled from the
 * "login" preferences. On submit the address is validated and, if a network is available, the
 * ForgotPasswd task posts it with the API key and parses the JSON reply on the UI thread. A status
 * equal to the OK constant shows a success dialog whose OK button opens LoginActivity, and an
 * error status shows the server's message. The fields em, status, ok and error are shared by the
 * click handler, the task and showDialog.
 */
package com.ObsaTo.ELMEBEX;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends InstrumentedActivity implements DialogAlert.OnDialogDismissListener {
	Button submit;
	Button cancel;
	EditText email;
	String em;
	TextView forgotHeading;
	TextView forgot_email;
	/**
	 * status, ok and error are set in onPostExecute; error first holds the error-status constant,
	 * then the server's message for that reply.
	 */
	String status;
	String error;
	String ok;
	DialogAlert dialog;
	DialogAlert.OnDialogDismissListener listener;
	private SharedPreferences sharedPreference;
	/**
	 * Set true only after a successful reply; both DialogAlert listeners act only when it is true
	 * and the dialog answer is positive.
	 */
	private boolean toLogin = false;
	String msg_text;
	public ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
	
		cancel = (Button) findViewById(R.id.btn_forgot_cancel);
		submit = (Button) findViewById(R.id.btn_forgot_submit);
		
		
		
		email = (EditText) findViewById(R.id.et_forgot_email);
		
		sharedPreference = getSharedPreferences("login", MODE_PRIVATE);
		// The field's current text is the default when no address has been stored yet.
		String storeEmail =sharedPreference.getString("email",email.getText().toString());
		this.email.setText(storeEmail);
		final SharedPreferences.Editor editor = sharedPreference.edit();
		
		
		forgotHeading = (TextView) findViewById(R.id.tv_forgotpassword);
		forgotHeading.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		forgot_email = (TextView) findViewById(R.id.forgot_email);
		forgot_email.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		submit.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		cancel.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		
		// Google analytics code
		final Tracker t = ((TrackerApp)getApplication()).getTracker(TrackerApp.TrackerName.APP_TRACKER);
		t.setScreenName("ForgotPassword screen");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Passed to the DialogAlert below; on a positive answer after a success it stores em and
		// opens LoginActivity.
		listener = new DialogAlert.OnDialogDismissListener() {
			
			@Override
			public void onDialogClosed(boolean response) {
				if(response && toLogin){
					SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString ("email", em);
					prefEditor.commit();
					
					Intent intent = new Intent(ForgotPassword.this, LoginActivity.class);
					startActivity(intent);
				}
					
			}
		};
		dialog = new DialogAlert(this, listener);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				em = email.getText().toString();
				// The else-if condition is the complement of this check, so exactly one branch
				// runs.
				if(!Prop.isValidEmail(em)){
					dialog.ShowDialog(getResources().getString(R.string.forget_password_alert_title), getResources().getString(R.string.forget_password_alert_invalid_mail));
				} else if(Prop.isValidEmail(em)){
					if(NetworkHandler.defaultHandler(getApplicationContext())
							.isNetworkAvailable()){
						// em was read on the UI thread just above, before the task starts, and
						// doInBackground reads that field.
						new ForgotPasswd().execute();
						t.send(new HitBuilders.EventBuilder()
									.setCategory("Click")
									.setAction("ForgotPassword")
									.setLabel("")
									.build());
					}
					else
						dialog.ShowDialog("Network error", "Check ur Internet settings");
				}
				// Runs after either branch, so even an address that failed validation is stored
				// and prefills the field next time.
				editor.putString("email",email.getText().toString());	
				editor.commit();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgotPassword.this.finish();
				// overridePendingTransition takes effect when called right after finish, so it
				// follows that call.
				animTopToBottom();
				hideSoftKeyboard();
			}
		});
	}

	@Override
	protected void onResume() {
		ComScoreUtil.sendView("Forget Password");
		super.onResume();
	}
	
	private void animTopToBottom() {
		this.overridePendingTransition(R.anim.headeranimationin,
				R.anim.headeranimationout);
	}
	private void showForgotdialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_message);

		TextView titlemsg = (TextView) dialog.findViewById(R.id.dialog_titlemsg);
		titlemsg.setText("");
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
		
		Button posButton = (Button) dialog.findViewById(R.id.dialog_ok);
		
		msg.setText("Please give valid email address");
		posButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}

		});
		
		dialog.show();
		
		
	}
	private void hideSoftKeyboard() {
	    // The keyboard is hidden only when the focused view is an EditText, using the email
	    // field's window token.
	    if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {
	      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	      inputMethodManager.hideSoftInputFromWindow(email.getWindowToken(), 0);
	    }
	}
	
	@Override
	public void onDialogClosed(boolean response) {
		if(response && toLogin){
			SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString ("email", em);
			prefEditor.commit();
			
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
			
	
		
	}
	

	class ForgotPasswd extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ForgotPassword.this);
			progressDialog.show();
			// The custom layout is set after show, replacing the dialog's default content; it
			// cannot be cancelled, so the user waits for onPostExecute.
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts wpapikey and username=em to the reset URL and returns the raw body;
			// onPostExecute treats a null body as no reply.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("wpapikey",
					Prop.HTTP_WPAPIKEY));
			param.add(new BasicNameValuePair("username", em));
			String urlForgot = Prop.HTTP_URL_FORGOT_PASS;
			String response = HTTPHandler.defaultHandler(ForgotPassword.this).doPost(
					urlForgot, param);
			Log.e("reponse",""+response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.cancel();
			// A null result, or a status equal to neither constant, shows no dialog; a missing
			// status key or bad JSON only prints the stack trace.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.getString(Prop.RES_STATUS);
					ok = Prop.RES_OK;
					error = Prop.RES_ERROR;

					if (status.equals(ok)) {
						showDialog(getResources().getString(R.string.forget_password_alert_title), getResources().getString(R.string.forget_password_alert_success));
						// toLogin is set after the dialog is shown, but before the user can press
						// its button.
						toLogin =true;
					} else if (status.equals(error)) {

						error = jsonObject.getString(Prop.RES_ERROR);
						showDialog(getResources().getString(R.string.forget_password_alert_error_title), error);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * msgtext is kept in msg_text. The OK button compares status with ok, so both must be set
	 * first, as the calls in onPostExecute ensure; on success it opens LoginActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, otherwise it only dismisses.
	 */
	public void showDialog(String title, String msgtext) {
		final Dialog dialog = new Dialog(this);
		msg_text = msgtext;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		TextView titlemsg = (TextView) dialog.findViewById(R.id.tv_alert_title);
		titlemsg.setText(title);
		TextView text = (TextView) dialog.findViewById(R.id.tv_alert_msg);
		text.setText(msg_text);
		Button btOk = (Button) dialog.findViewById(R.id.bt_alert_ok);
		btOk.setText("OK");
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status.equals(ok)) {
					dialog.dismiss();
					Intent in = new Intent(ForgotPassword.this, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		// After the superclass handles back, the activity finishes and the top-to-bottom
		// transition is applied, as for cancel.
		super.onBackPressed();
		this.finish();
		animTopToBottom();
		hideSoftKeyboard();
	}
}
