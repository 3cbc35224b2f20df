package com.ObsaTo.ELMEBEX.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built in code, with no window title. Its type selects a button layout, and the
 * cancellable flag is stored alongside it.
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
		init();
	}

	private void init()
	{
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DialogView view = new DialogView(getContext(), null);

		setContentView(view);

		switch (type) {
			case YES_NO_WITH_TITLE:
				break;
			case YES_NO_WITHOUT_TITLE:
				break;
			case YES_WITH_TITLE:
				break;
			case YES_WITHOUT_TITLE:
				break;
			default:
				break;
		}
	}

	/**
	 * A vertical layout holding the title text and a second text line.
	 */
	private class DialogView extends LinearLayout {

		public DialogView(Context context, AttributeSet attrs) {
			super(context, attrs);

			this.setOrientation(VERTICAL);
			this.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			LinearLayout titleLayout = new LinearLayout(context);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView titleTV = new TextView(context);
			titleTV.setText(title);
			addView(titleTV);

			TextView msg = new TextView(context);
			msg.setText("WORLD");
			addView(msg);

		}
	}

	public class CustomDialodManager {

		Color	TITLE;
		Color	MSG;
		Color	BTN_YES;
		Color	BTN_NO;
	}
}
