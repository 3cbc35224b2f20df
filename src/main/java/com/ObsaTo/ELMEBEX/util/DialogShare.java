/*
 * Shows a share dialog from the dialog_share_twitter layout. The share URL is loaded into a
 * WebView preview that takes no touches, an editable field is pre-filled with the title and URL,
 * and Post and Cancel buttons are offered. Post reports confirmed=true to the listener, if one was
 * given, then dismisses. Cancel only dismisses, and the listener is not told. The listener gets
 * only a boolean.
 */
package com.ObsaTo.ELMEBEX.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.ObsaTo.ELMEBEX.R;

public class DialogShare {
	
	private final Context context; 
	
	OnDialogDismissListener listener;
	
	public DialogShare(Context context, OnDialogDismissListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public interface OnDialogDismissListener {
		void onDialogClosed(boolean confirmed);
	}
	
	public void ShowDialog(final String ShareUrl, String ShareTitle) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		// The dialog cannot be closed with the back key; only Post or Cancel closes it.
		dialog.setContentView(R.layout.dialog_share_twitter); 
		final EditText share = (EditText) dialog.findViewById(R.id.et_share_text);
		final Button postButton = (Button) dialog.findViewById(R.id.btn_post);
		Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
		WebView thumb = (WebView) dialog.findViewById(R.id.wv_thumb);
		thumb.loadUrl(ShareUrl);
		thumb.setClickable(false);
		thumb.setEnabled(false);
		thumb.setWebViewClient(new WebViewClient(){ 
	          @Override 
	           public boolean shouldOverrideUrlLoading(WebView view, String url){
	           // Returning true for the share URL itself stops the WebView from loading a
	           // navigation back to it; any other URL, such as a redirect, loads inside the
	           // preview.
	           return (url.equals(ShareUrl));
	           } 
	         });
		// Overview mode with a wide viewport zooms the page out so its full width fits the small
		// preview.
		thumb.getSettings().setLoadWithOverviewMode(true);
		thumb.getSettings().setUseWideViewPort(true);
		thumb.setDrawingCacheEnabled(true);
		thumb.setHorizontalScrollBarEnabled(false);
		thumb.setVerticalScrollBarEnabled(false);
		// Swallow all touches so the preview stays static
		thumb.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return true;
			}
		});
		// For example, the title "Match report" gives "Match report", a line break, then the URL.
		// With a null title the field stays empty, without the URL.
		if (ShareTitle != null) {
			share.setText(ShareTitle + "\n" + ShareUrl);
		}
		
		postButton.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogClosed(true);	
				}
				dialog.dismiss();
			}
		});
		
		// Cancel closes the dialog without calling the listener.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
 
		dialog.show();
	}
}
