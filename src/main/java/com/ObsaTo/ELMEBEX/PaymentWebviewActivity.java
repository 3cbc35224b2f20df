/*
 * Hosts an external payment page in a WebView and turns its outcome into an activity result for
 * the caller. The start address comes from the paymentUrl extra, and every link stays inside the
 * same WebView. myWebClient shows a progress dialog for pages on the production host or the
 * sandbox address, and dismisses it when a page finishes or fails. A finished page on the
 * production host whose URL contains Prop.PAYMENT_SUCCESS_MSG ends the screen with RESULT_OK.
 * Leaving with no page history ends it with RESULT_CANCELED and a payment_cancel flag.
 */
package com.ObsaTo.ELMEBEX;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;

@SuppressLint("SetJavaScriptEnabled")
public class PaymentWebviewActivity extends InstrumentedActivity {

	WebView webview;
	Button navBack;
	/**
	 * Stays an empty string when the intent carries no extras.
	 */
	String url = "";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_webview);
		navBack = (Button) findViewById(R.id.wv_nav_back);

		// setting font
		navBack.setTypeface(FontManager
				.defaultManager(getApplicationContext())
				.getDroidSansBoldFont());

		webview = (WebView) findViewById(R.id.payment_webview);
		// payment page url passed by the caller
		Bundle args = getIntent().getExtras();
		if (args != null) {

			url = args.getString("paymentUrl");
		}

		// JavaScript is enabled for the payment page; wide viewport and overview mode fit the page
		// to the screen width.
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new myWebClient());

		webview.loadUrl(url);
		navBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The button goes back through the page history first and cancels the payment only
				// when there is none.
				if (webview.canGoBack()) {

					webview.goBack();

				} else {

					setActivityResult();
				}

			}

		});

	}

	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			Log.i("xx page start url :", url);

			if (url.startsWith(Prop.HTTP_HOST_PROD)
					|| url.contains(Prop.PAYMENT_SANDBOX_URL)) {
				// Any dialog still showing is dismissed before a new one is made, so only one is
				// on screen.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				progressDialog = new ProgressDialog( PaymentWebviewActivity.this);
				progressDialog.show();

				progressDialog.setContentView(R.layout.dialog_progress);
				// Not cancelable, so the user cannot dismiss it while a page loads; it is closed
				// in onPageFinished or onReceivedError.
				progressDialog.setCancelable(false);
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("xx page override url :", url);
			// Every link is loaded in this WebView, and returning true keeps it from opening
			// elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Log.i("xx page start url :", url);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Success needs both the production host prefix and the success marker somewhere in
			// the URL; sandbox pages never set RESULT_OK here.
			if (url.startsWith(Prop.HTTP_HOST_PROD)
					&& url.contains(Prop.PAYMENT_SUCCESS_MSG)) {

				// payment successful
				Log.i("xx payment success :", url);
				
				ComScoreUtil.sendEvent("Make Payment", "Success", "Payment");
				
				Intent returnIntent = new Intent();
				
				setResult(RESULT_OK, returnIntent);

				finish();
				animTopToBottom();

			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);

		}

	}

	@Override
	protected void onResume() {

        ComScoreUtil.sendView("Payment");

		super.onResume();
	}

	private void animTopToBottom() {
		overridePendingTransition(R.anim.headeranimationin,
				R.anim.headeranimationout);

	}

	@Override
	public void onBackPressed() {

		// With no page history, the payment is reported as canceled before the default back
		// handling runs.
		if (!webview.canGoBack()) {
	
			setActivityResult();
			super.onBackPressed();

		}
		webview.goBack();

	}

	// this function is used to set result for a canceled payment
	private void setActivityResult() {

		// payment_cancel is set to true alongside RESULT_CANCELED, and a Canceled analytics event
		// is sent before the screen finishes.
		Intent in = new Intent();
		in.putExtra("payment_cancel", true);
		
		ComScoreUtil.sendEvent("Make Payment", "Canceled", "Payment");
		
		setResult(RESULT_CANCELED, in);
		finish();
		animTopToBottom();

	}

}
