/*
 * Builds its dialog entirely in code. The constructor stores the type, cancellable flag, title and
 * message, then init builds a DialogView that reads the title and message while it is being
 * constructed. The type then decides which of the title row and the No button to hide.
 */
package com.ObsaTo.ELMEBEX.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;

/**
 * A dialog built in code, with no window title. Its type shows or hides the title line and
 * selects one Yes button or a Yes and a No button: Yes dismisses the dialog, No cancels it.
 */
public class CustomDialog extends Dialog {

	public enum Type {

		YES_NO_WITH_TITLE, YES_NO_WITHOUT_TITLE, YES_WITH_TITLE, YES_WITHOUT_TITLE
	}
	
	Type type;
	boolean cancellable;
	String msg;
	String title;

	public CustomDialog(Context context, Type t, boolean cancel, String _title, String message) {
		super(context);
		type = t;
		cancellable = cancel;
		title = _title;
		msg = message;
		// init must run last, because DialogView reads title and msg during its construction.
		init();
	}

	private void init()
	{
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When false, the back key and touches outside do not close the dialog; only the buttons
		// do.
		setCancelable(cancellable);

		DialogView view = new DialogView(getContext(), null);

		setContentView(view);

		// Every view is built with both the title row and the No button, so this switch only hides
		// parts. YES_NO_WITH_TITLE keeps everything.
		switch (type) {
			case YES_NO_WITH_TITLE:
				break;
			case YES_NO_WITHOUT_TITLE:
				view.titleLayout.setVisibility(View.GONE);
				break;
			case YES_WITH_TITLE:
				view.noButton.setVisibility(View.GONE);
				break;
			case YES_WITHOUT_TITLE:
				view.titleLayout.setVisibility(View.GONE);
				view.noButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * A vertical layout holding the title line, the message line and a row of Yes and No buttons.
	 */
	private class DialogView extends LinearLayout {

		/**
		 * Kept as fields so that init can hide them by type.
		 */
		LinearLayout titleLayout;
		Button noButton;

		public DialogView(Context context, AttributeSet attrs) {
			super(context, attrs);

			this.setOrientation(VERTICAL);
			this.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			titleLayout = new LinearLayout(context);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView titleTV = new TextView(context);
			titleTV.setText(title);
			titleLayout.addView(titleTV);
			addView(titleLayout);

			TextView msg = new TextView(context);
			msg.setText(CustomDialog.this.msg);
			addView(msg);

			LinearLayout buttons = new LinearLayout(context);
			Button yesButton = new Button(context);
			yesButton.setText(R.string.dialog_yes);
			yesButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Yes dismisses. No calls cancel, which also runs any cancel listener before
					// dismissing.
					dismiss();
				}
			});
			buttons.addView(yesButton);
			noButton = new Button(context);
			noButton.setText(R.string.dialog_no);
			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			buttons.addView(noButton);
			addView(buttons);

		}
	}

	public class CustomDialogManager {

		Color	TITLE;
		Color	MSG;
		Color	BTN_YES;
		Color	BTN_NO;
	}
}
