/*
 * Robolectric tests that drive the web page screen and the app's dialogs and then check what they
 * show, mostly through Screens.texts. The web helper opens WebViewActivity from an intent and
 * recreates it, so every web check runs on a rebuilt screen. Page loads are faked: the test pushes
 * entries into the shadow WebView's history and then calls the screen's WebViewClient callbacks
 * itself before it checks the buttons. Dialog buttons are found by their exact label, and the main
 * looper is idled so that cancel and dismiss listeners have run before the asserts.
 */
package com.ObsaTo.ELMEBEX;

import static com.ObsaTo.ELMEBEX.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.util.CustomDialog;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.DialogShare;
import com.ObsaTo.ELMEBEX.util.ELMEBEXLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAndDialogsTest {

	/**
	 * Two page urls that the tests push into the shadow WebView's history, so that back and
	 * forward have a page to go to.
	 */
	private static final String SUPPORT = "http://www.elmebex.example/mobile/support.htm";
	private static final String GET = "http://www.elmebex.example/mobile/get.htm";

	@Test
	public void webPageScreen() {
		WebViewActivity screen = web("SUPPORT", SUPPORT);
		WebView web = screen.findViewById(R.id.support_webview);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		assertEquals("SUPPORT", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(SUPPORT, shadow.getLastLoadedUrl());

		// With only SUPPORT in history and a page still loading, share is off, and reload acts as
		// stop, so no reload is counted.
		shadow.pushEntryToHistory(SUPPORT);
		client.onPageStarted(web, SUPPORT, null);
		assertFalse(screen.findViewById(R.id.wv_share).isEnabled());
		screen.findViewById(R.id.wv_reload).performClick(); // stop
		assertEquals(0, shadow.getReloadInvocations());
		// Once GET is current after SUPPORT and has finished, back turns on and forward stays off,
		// and reload now counts one reload.
		shadow.pushEntryToHistory(GET);
		client.onPageFinished(web, GET);
		assertTrue(screen.findViewById(R.id.wv_share).isEnabled());
		assertTrue(screen.findViewById(R.id.wv_nav_back).isEnabled());
		assertFalse(screen.findViewById(R.id.wv_nav_fow).isEnabled());
		screen.findViewById(R.id.wv_reload).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		// After back, the test fires onPageFinished for SUPPORT itself; forward is then reached by
		// clicking its row rl_nav_fow, not the button.
		screen.findViewById(R.id.wv_nav_back).performClick();
		client.onPageFinished(web, SUPPORT);
		assertEquals(SUPPORT, web.getUrl());
		assertFalse(screen.findViewById(R.id.wv_nav_back).isEnabled());
		assertTrue(screen.findViewById(R.id.wv_nav_fow).isEnabled());
		screen.findViewById(R.id.rl_nav_fow).performClick();
		assertEquals(GET, web.getUrl());

		// The share intent carries the current url, GET, as its text.
		screen.findViewById(R.id.wv_share).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(GET, share.getStringExtra(Intent.EXTRA_TEXT));
		screen.findViewById(R.id.btn_done).performClick();
		assertTrue(screen.isFinishing());

		// SupportWebViewActivity is only checked for its done button closing it.
		Activity support = Robolectric.buildActivity(SupportWebViewActivity.class).setup().get();
		support.findViewById(R.id.btn_done).performClick();
		assertTrue(support.isFinishing());
	}

	/** Back goes back a page while there is one, then closes; with no title given, the page's own shows. */
	@Test
	public void webPageBackAndOwnTitle() {
		WebViewActivity screen = web(null, SUPPORT);
		WebView web = screen.findViewById(R.id.support_webview);
		shadowOf(web).pushEntryToHistory(SUPPORT);
		shadowOf(web).pushEntryToHistory(GET);
		// No title extra was given, so the title view is expected to match the WebView's own page
		// title.
		shadowOf(web).getWebViewClient().onPageFinished(web, GET);
		assertEquals(web.getTitle(), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// The first back finds an earlier page and stays open on SUPPORT; the second finds none
		// and finishes the screen.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertEquals(SUPPORT, web.getUrl());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dialogs() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Boolean> told = new ArrayList<Boolean>();

		// told collects each value the dialog's callback reports; OK reports true and dismisses
		// the dialog.
		new DialogAlert(screen, confirmed -> told.add(confirmed)).ShowDialog("Title", "Message");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(List.of("Title", "Message", "OK"), texts(alert));
		alert.findViewById(R.id.bt_alert_ok).performClick();
		assertEquals(List.of(true), told);
		assertFalse(alert.isShowing());
		// A null title hides the title view, and OK still dismisses when the listener is null; a
		// null message hides the message view.
		new DialogAlert(screen, null).ShowDialog(null, "Message");
		alert = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, alert.findViewById(R.id.tv_alert_title).getVisibility());
		alert.findViewById(R.id.bt_alert_ok).performClick();
		assertFalse(alert.isShowing());
		new DialogAlert(screen, null).ShowDialog("Title", null);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg).getVisibility());

		told.clear();
		// The share dialog loads the story url into its thumbnail WebView and shows the title and
		// url joined by a newline. Cancel dismisses it without calling back, and Post reports
		// true.
		String story = "http://www.elmebex.example/stories/wolves";
		DialogShare share = new DialogShare(screen, confirmed -> told.add(confirmed));
		share.ShowDialog(story, "Wolves clinch");
		Dialog post = ShadowDialog.getLatestDialog();
		assertEquals(story, shadowOf((WebView) post.findViewById(R.id.wv_thumb)).getLastLoadedUrl());
		assertEquals(List.of("Wolves clinch\n" + story, "CANCEL", "POST"), texts(post));
		post.findViewById(R.id.btn_cancel).performClick();
		assertFalse(post.isShowing());
		assertTrue(told.isEmpty());
		share.ShowDialog(story, "Wolves clinch");
		post = ShadowDialog.getLatestDialog();
		post.findViewById(R.id.btn_post).performClick();
		assertFalse(post.isShowing());
		assertEquals(List.of(true), told);
	}

	/** The type picks the title and the buttons; No cancels, Yes only dismisses, Back obeys the flag. */
	@Test
	public void customDialogFollowsItsType() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> told = new ArrayList<String>();
		CustomDialog ask = new CustomDialog(screen, CustomDialog.Type.YES_NO_WITH_TITLE, false, "Delete download",
				"Remove this video from the phone?");
		ask.setOnCancelListener(d -> told.add("cancel"));
		ask.setOnDismissListener(d -> told.add("dismiss"));
		ask.show();
		// The dialog is not cancelable, so Back leaves it showing; NO cancels it, which gives
		// cancel and then dismiss.
		assertEquals(List.of("Delete download", "Remove this video from the phone?", "YES", "NO"), texts(ask));
		ask.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ask.isShowing());
		press(ask, "NO");
		assertFalse(ask.isShowing());
		assertEquals(List.of("cancel", "dismiss"), told);

		told.clear();
		// The untitled type hides "Saved", and YES dismisses the dialog without cancelling it.
		CustomDialog tell = new CustomDialog(screen, CustomDialog.Type.YES_WITHOUT_TITLE, true, "Saved", "The video is saved.");
		tell.setOnCancelListener(d -> told.add("cancel"));
		tell.setOnDismissListener(d -> told.add("dismiss"));
		tell.show();
		assertEquals(List.of("The video is saved.", "YES"), texts(tell));
		press(tell, "YES");
		assertFalse(tell.isShowing());
		assertEquals(List.of("dismiss"), told);
	}

	@Test
	public void logSplitsLongText() {
		// 9000 letters a to z, repeated. A 4000-character text logs as one piece, while the
		// 9000-character text logs as three, all at ERROR under ELMEBEXLog. The last of the three
		// holds 1000 characters, so the first two hold 8000 between them.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 9000; i++)
			text.append((char) ('a' + i % 26));
		ELMEBEXLog.print(text.substring(0, 4000));
		ELMEBEXLog.print(text.toString());
		List<String> pieces = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ELMEBEXLog")) {
			assertEquals(Log.ERROR, item.type);
			pieces.add(item.msg);
		}
		assertEquals(4, pieces.size());
		assertEquals(text.substring(0, 4000), pieces.get(0));
		assertEquals(text.toString(), pieces.get(1) + pieces.get(2) + pieces.get(3));
		assertEquals(1000, pieces.get(3).length());
	}

	/** The web page screen, opened and then made again, as a turn of the screen does. */
	private static WebViewActivity web(String title, String url) {
		// The url extra is always set; the title extra is left out for null, so the page-title
		// fallback can be tested.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		if (title != null)
			open.putExtra("title", title);
		// recreate() rebuilds the activity the way a configuration change does, so the asserts see
		// the restored screen.
		return Robolectric.buildActivity(WebViewActivity.class, open).setup().recreate().get();
	}

	private static void press(Dialog dialog, String word) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText also matches parts of a label in any letter case, so only a Button
		// whose whole text equals the word is clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button && word.equals(((Button) view).getText().toString()))
				view.performClick();
		// Dialog cancel and dismiss listeners come in posted messages, so idling the looper runs
		// them before the caller checks told.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
