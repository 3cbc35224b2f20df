package com.ObsaTo.ELMEBEX;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.comscore.instrumentation.InstrumentedActivity;

/**
 * Help screen explaining the app's controls; shown on first run and from Home's Help row, and
 * closed by its done button.
 */
public class HelpActivity extends InstrumentedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Button done = (Button) findViewById(R.id.btn_help_done);
		done.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transition is set right after finish() so it applies to this closing screen.
				finish();
				overridePendingTransition(R.anim.headeranimationin, R.anim.headeranimationout);
			}
		});
	}

	@Override
	protected void onResume() {
		ComScoreUtil.sendView(ComScoreUtil.CS_VIEW_HELP);
		super.onResume();
	}
}
