/*
 * Tests WebViewDlg's loading text and its two buttons. The dialog's private views are read by
 * reflection after show. The shadow WebView records the loaded URLs without fetching them, so the
 * tests call the WebViewClient's callbacks directly to stand for page events.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewDlgTest {
	private static final String URL = "http://mobileservice.gameportal.example:8088/notice.aspx";

	private WebViewDlg dialog;
	private WebView webView;
	private View loadingTxt;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 800 and 480 are the width and height passed to the dialog.
		dialog = new WebViewDlg(activity, 800, 480);
		dialog.show();
		webView = ReflectionHelpers.getField(dialog, "webView");
		loadingTxt = ReflectionHelpers.getField(dialog, "loadingTxt");
	}

	@Test
	public void loadShowsTheLoadingTextUntilThePageFinishes() {
		dialog.LoadUrl(URL);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(View.VISIBLE, loadingTxt.getVisibility());

		// No page is fetched; calling onPageFinished directly stands for the load ending.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, loadingTxt.getVisibility());
	}

	@Test
	public void homeReloadsTheUrlAndCloseDismisses() {
		dialog.LoadUrl(URL);
		// The override call stands for a link tapped in the page. The test expects the dialog to
		// load that URL itself.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL + "?page=2");
		assertEquals(URL + "?page=2", shadowOf(webView).getLastLoadedUrl());

		// The home button goes back to the URL given to LoadUrl, not to the page-2 link loaded
		// last.
		ReflectionHelpers.<View>getField(dialog, "mainButton").performClick();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

		assertTrue(dialog.isShowing());
		// The close button dismisses the dialog.
		ReflectionHelpers.<View>getField(dialog, "closeButton").performClick();
		assertFalse(dialog.isShowing());
	}
}
