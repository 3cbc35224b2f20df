/*
 * Shows the activity_webview layout with only its Done button wired up, and a tap on it finishes
 * the activity with the top-to-bottom exit animation.
 */
package com.ObsaTo.ELMEBEX;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.comscore.instrumentation.InstrumentedActivity;

public class SupportWebViewActivity extends InstrumentedActivity {
	Button done;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		done = (Button) findViewById(R.id.btn_done);
		
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				animTopToBottom();
			}
		});
	}
	private void animTopToBottom() {
		overridePendingTransition(R.anim.headeranimationin, R.anim.headeranimationout);
		
	}
}
