/*
 * Checks MainActivity's WebView shell under Robolectric: the start page, the bridge the pages
 * call, the back key and the Close menu. Each test builds a fresh activity with external storage
 * mounted and takes the object registered as "JsInterface" from the WebView shadow. It then calls
 * that object's methods directly in place of page script. Results are read back from shadow state:
 * the last loaded URL, goBack counts, started intents and the process kill.
 */
package com.CalbeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity act;
	private ShadowWebView web;
	private JsInterface js;

	@Before
	public void setUp()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = shadowOf(act.webView);
		js = (JsInterface)web.getJavascriptInterface("JsInterface");
	}

	@Test
	public void startShowsIndexWithBridgeBarAndBanner()
	{
		assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
		assertNotNull(js);
		View bar = act.findViewById(R.id.linearLayout4);
		WebViewClient client = web.getWebViewClient();
		// Drives the WebViewClient by hand: the bar is hidden on the index page and shown on
		// WorkPage.
		client.onPageStarted(act.webView, "file:///android_asset/index.html", null);
		assertEquals(View.GONE, bar.getVisibility());
		client.onPageStarted(act.webView, "file:///android_asset/WorkPage.html", null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(((ViewGroup)act.findViewById(R.id.linearLayoutAdMob)).getChildAt(0) instanceof AdView);
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void choicesOpenWorkPageWithCameraOrGallery()
	{
		js.goToWorkPage("cam");
		assertEquals("file:///android_asset/WorkPage.html", web.getLastLoadedUrl());
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(80, started.requestCode);

		js.goToWorkPage("gallery");
		// All three routes (the work-page choice, the button and the bridge call) must start the
		// same pick with crop on, an output extra and the pick request code.
		assertGalleryPick();
		act.findViewById(R.id.GetImage).performClick();
		assertGalleryPick();
		js.getImageFromGallery();
		assertGalleryPick();
	}

	private void assertGalleryPick()
	{
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals("true", started.intent.getStringExtra("crop"));
		assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(GetImageFromDevice.REQ_CODE_PICK_IMAGE, started.requestCode);
	}

	@Test
	public void backGoesBackHidesFullScreenImageOrFinishes()
	{
		web.setCanGoBack(true);
		act.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());

		// While an image is selected, back hides it through script instead of going back;
		// SelectedImageDown ends that, so the next back raises the goBack count to 2.
		js.SelectImageToSave(2);
		act.onBackPressed();
		assertEquals("javascript:hideImageFullScreen();", web.getLastLoadedUrl());
		js.SelectedImageDown();
		act.onBackPressed();
		assertEquals(2, web.getGoBackInvocations());

		// With no history left, back finishes the activity.
		web.setCanGoBack(false);
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void closeMenuItemClosesApp()
	{
		Menu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		assertEquals("Close", menu.getItem(0).getTitle().toString());
		act.onOptionsItemSelected(menu.getItem(0));
		assertTrue(act.closeApp);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
