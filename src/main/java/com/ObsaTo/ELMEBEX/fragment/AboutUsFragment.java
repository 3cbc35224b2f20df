/*
 * Shows the About Us web page inside the fragment and wires up two buttons: one opens
 * WebViewActivity on the Get ELMEBEX address and logs a click event, and the other pops the
 * fragment back stack.
 */
package com.ObsaTo.ELMEBEX.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.TrackerApp;
import com.ObsaTo.ELMEBEX.WebViewActivity;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the About Us page in a WebView, with a Get ELMEBEX button that opens a separate web screen
 * and a back button.
 */
public class AboutUsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ComScoreUtil.sendView("AboutUs");
		View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
		WebView about_us = (WebView)view.findViewById(R.id.web_aboutus);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to an external browser.
		about_us.setWebViewClient(new WebViewClient());
		about_us.loadUrl(Prop.URL_ABOUT_US);
		ImageButton back = (ImageButton) view.findViewById(R.id.back);
		Button getfantasy = (Button) view.findViewById(R.id.bt_getfntsy);
		getfantasy.setTypeface(FontManager.defaultManager(getActivity()).getBebasNeueFont());
		// Get tracker.
		 final Tracker t = ((TrackerApp) getActivity().getApplication()).getTracker(
			        TrackerApp.TrackerName.APP_TRACKER);
		 // The tracker is final so that the click listener below can send its event through it. A
		 // screen view is recorded each time the view is created.
		 t.setScreenName("About us screen");
		 t.send(new HitBuilders.AppViewBuilder().build());
		getfantasy.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", Prop.URL_GET_ELMEBEX);
				intent.putExtra("", "");
				startActivity(intent);
				// The footer animations replace the default activity transition. They take effect
				// only when set right after startActivity.
				getActivity().overridePendingTransition(R.anim.footeranimationin, R.anim.footeranimationout);
				t.send(new HitBuilders.EventBuilder().setCategory("Click").setAction("Get ELMEBEX").setLabel("").build());
			}
		});	
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Returns to the fragment that was on the back stack before this one. If the stack
				// is empty, the pop does nothing.
				getFragmentManager().popBackStack();
			}
		});			
		return view;
	}
}
