/*
 * Shows a one-button alert from the dialog_alert layout. A null title or message hides that line.
 * The dialog cannot be closed with the back key, only with its OK button, which first reports
 * confirmed=true to the listener, if there is one. Each ShowDialog call builds a new dialog.
 */
package com.ObsaTo.ELMEBEX.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;

public class DialogAlert {
	
	private final Context context; 
	
	OnDialogDismissListener listener;
	
	/**
	 * The context must be able to show a window; the listener may be null.
	 */
	public DialogAlert(Context context, OnDialogDismissListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public interface OnDialogDismissListener {
		void onDialogClosed(boolean confirmed);
	}
	
	public void ShowDialog(String titletext, String msgtext) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets only the layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_alert); 
		TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
		TextView text = (TextView) dialog.findViewById(R.id.tv_alert_msg);
		if (titletext == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(titletext);
		}
		if (msgtext != null) {
			text.setText(msgtext);
		} else {
			text.setVisibility(View.GONE);
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.bt_alert_ok);
		dialogButton.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// The listener always gets true and is called before the dialog is dismissed.
				if (listener != null) {
					listener.onDialogClosed(true);	
				}
				dialog.dismiss();
			}
		});
 
		dialog.show();
 
	}

}
