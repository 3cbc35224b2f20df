/*
 * Shows one web page with a title bar, back and forward buttons, a reload/stop button and a share
 * button. On first start the URL and title come from the "url" and "title" intent extras; after
 * recreation they come from the state that onSaveInstanceState stores under the same keys. A
 * WebViewClient keeps the controls in step with loading: onPageStarted turns reload into stop and
 * disables share, and onPageFinished restores both and enables back and forward by the history.
 * The tag those callbacks set on the reload button decides whether a tap reloads the page or stops
 * loading.
 */
package com.ObsaTo.ELMEBEX;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.comscore.instrumentation.InstrumentedActivity;

public class WebViewActivity extends InstrumentedActivity {
	TextView title;
	WebView webview;
	ImageButton navBack;
	ImageButton navFow;
	ImageButton reload;
	ImageButton share;
	
	View rlNavBack;
	View rlNavFow;
	
	Button done;
	String urlText; 
	String titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		done = (Button) findViewById(R.id.btn_done);
		
		navBack = (ImageButton) findViewById(R.id.wv_nav_back);
		navFow = (ImageButton) findViewById(R.id.wv_nav_fow);
		
		rlNavBack = findViewById(R.id.rl_nav_back);
		rlNavFow = findViewById(R.id.rl_nav_fow);
		// Disabled until the first page finishes, when onPageFinished sets them from the history.
		navBack.setEnabled(false);
		navFow.setEnabled(false);
		
		reload = (ImageButton) findViewById(R.id.wv_reload);
		share = (ImageButton) findViewById(R.id.wv_share);
		
		title = (TextView) findViewById(R.id.tv_title);
		Log.d("title", "weview load");
		
		webview =(WebView) findViewById(R.id.support_webview);
			// A fresh start reads the extras, using empty strings when there are none. After
			// recreation, the values are read from the state onSaveInstanceState saved.
			if (savedInstanceState == null) {
				Bundle extras = getIntent().getExtras();
				if (extras == null) {
					urlText= "";  
					titleText= "";
				} else {
					// getString returns null for a missing key; a null or empty title makes
					// onPageFinished show the page's own title.
					urlText= extras.getString("url");
					titleText = extras.getString("title") ;
				}
			} else {
				urlText = (String) savedInstanceState.getSerializable("url");
				titleText = (String) savedInstanceState.getSerializable("title");
			}
		
		title.setText(titleText);
		webview.loadUrl(urlText);
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
			
				super.onPageFinished(view, url);
				try{
					if(webview.canGoBack())
						navBack.setEnabled(true);
					else
						navBack.setEnabled(false);
					
					if(view.canGoForward())
						navFow.setEnabled(true);
					else
						navFow.setEnabled(false);
					
					// Turns the stop state set in onPageStarted back into reload once the page has
					// loaded.
					reload.setBackgroundResource(R.drawable.bg_nav_reload);
					reload.setEnabled(true);
					reload.setTag("reload");
					share.setEnabled(true);
					// without a given title, show the page's own title
					if(titleText == null || titleText.isEmpty())
						title.setText(webview.getTitle());
				}catch(Exception ex){}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try{
				reload.setBackgroundResource(R.drawable.bg_nav_stop);
				share.setEnabled(false);
				reload.setTag("stop");
				}catch(Exception ex){}
			}
		});
		
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				animTopToBottom();
			}
		});
		
		rlNavBack.setOnClickListener(onBackClick);
		navBack.setOnClickListener(onBackClick);
		
		rlNavFow.setOnClickListener(onFowClick);
		navFow.setOnClickListener(onFowClick);
		
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(v.getTag() == "reload"){
					webview.reload();
				}else if(v.getTag() == "stop"){
					webview.stopLoading();
				}
				
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Shares the URL shown now, which can differ from urlText after the user follows
				// links.
				sendIntent.putExtra(Intent.EXTRA_TEXT, webview.getUrl());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		ComScoreUtil.sendView("Webview");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the starting URL and title, not the current page, so recreation reloads the first
		// page.
		outState.putSerializable("url", urlText);
		outState.putSerializable("title", titleText);
	}
	
	private void animTopToBottom() {
		overridePendingTransition(R.anim.headeranimationin, R.anim.headeranimationout);
		
	}
	
	@Override
	public void onBackPressed() {
		if(!webview.canGoBack()){
			super.onBackPressed();
		}
		animTopToBottom();
		webview.goBack();
	}
	
	/**
	 * Shared by the container and the icon, so a tap on either area goes back; with no history it
	 * does nothing.
	 */
	View.OnClickListener onBackClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(webview.canGoBack()){
				webview.goBack();
			}
			
		}
	};
	
	/**
	 * Same pattern as onBackClick, moving forward only when the history allows it.
	 */
	View.OnClickListener onFowClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(webview.canGoForward()){
				webview.goForward();
			}
			
		}
	};
}
