/*
 * Runs MainActivity under Robolectric with native graphics, so bitmaps really encode and decode.
 * Two kinds of check are made. End-to-end tests tap a button, hand back a camera or gallery
 * result, poll the main looper until the WebView's last URL ends in ", 7)" (the SetImage call for
 * the eighth slot), and then inspect the eight temporary_holder files in external storage. Filter
 * tests trace exact numbers through tiny hand-built pictures. setUp clears the static fields so
 * nothing left by one test can end another's wait or fail its assertion.
 */
package com.CalbeBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageUtilTest.UiThreadWebView.class)
public class ImageUtilTest
{
	/** Keeps the last URL loaded off the UI thread, which newer platforms' WebView refuses. */
	@Implements(WebView.class)
	public static class UiThreadWebView extends ShadowWebView
	{
		/**
		 * Static so assertSlots can read it without the shadow instance; setUp clears it before
		 * each test.
		 */
		static String offUiThread;

		@Implementation
		protected void loadUrl(String url)
		{
			// Records only calls made off the main looper's thread, so assertSlots passes only if
			// the render posts its SetImage calls to the UI thread.
			if (!Looper.getMainLooper().isCurrentThread())
				offUiThread = url;
			// Still passed on to ShadowWebView, so getLastLoadedUrl reports every URL.
			super.loadUrl(url);
		}
	}

	private MainActivity act;
	private ShadowWebView web;
	private File storage;

	@Before
	public void setUp()
	{
		// Slot files are written under getExternalStorageDirectory, which needs the mounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		// deliver's wait ends when workImage is null, so a value left over from an earlier test
		// must not carry over.
		MainActivity.workImage = null;
		UiThreadWebView.offUiThread = null;
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = shadowOf(act.webView);
	}

	/** A w x h picture, or a flat one in color when the colour is given. */
	private static Bitmap picture(int w, int h, int... color)
	{
		int[] p = new int[w * h];
		for (int i = 0; i < p.length; i++)
			p[i] = color.length > 0 ? color[0] : Color.rgb(i % w * 255 / w, i / w * 255 / h, 128);
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}

	private static File writePng(Bitmap bmp, File file) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Taps the button, answers the intent it started, and waits for the render's last slot. */
	private void deliver(int button, int resultCode, Intent result) throws Exception
	{
		// Clears the last URL so a finished earlier render cannot already satisfy the ", 7)"
		// check.
		act.webView.loadUrl("about:blank");
		act.findViewById(button).performClick();
		// Routes the result to the intent the button started, as the system would deliver it to
		// onActivityResult.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), resultCode, result);
		// At most 600 waits of 100 ms; it stops early when nothing is being rendered (workImage
		// null) or once the slot-7 call has appeared, and idle runs the tasks posted to the main
		// thread.
		for (int i = 0; i < 600 && MainActivity.workImage != null && !web.getLastLoadedUrl().endsWith(", 7)"); i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void assertSlots(int height)
	{
		assertNull(UiThreadWebView.offUiThread);
		// The last call must name slot 7 under external storage, followed by an item query.
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:SetImage(\"" + storage + "/temporary_holder7.jpg?item="));
		for (int n = 0; n < 8; n++)
		{
			Bitmap slot = BitmapFactory.decodeFile(new File(storage, "temporary_holder" + n + ".jpg").getPath());
			// Every slot is 400 wide with the height scaled to keep the aspect ratio: 800x600
			// gives 300, 600x900 gives 600, 800x400 gives 200.
			assertEquals(400, slot.getWidth());
			assertEquals(height, slot.getHeight());
		}
	}

	@Test
	public void cameraAndGalleryResultsRenderEightSlots() throws Exception
	{
		deliver(R.id.takePic, Activity.RESULT_OK, new Intent().putExtra("data", picture(800, 600)));
		assertSlots(300);
		File picked = writePng(picture(600, 900), new File(storage, "picked.png"));
		deliver(R.id.GetImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertSlots(600);
	}

	@Test
	public void cancelledResultRendersNothingAndUnreadableStreamUsesTempFile() throws Exception
	{
		deliver(R.id.GetImage, Activity.RESULT_CANCELED, new Intent());
		assertNull(MainActivity.workImage);
		assertFalse(new File(storage, "temporary_holder0.jpg").exists());

		// The fallback temp file is written first and the URI points at a file that does not
		// exist, so a height of 200 shows the render read the 800x400 temp file.
		writePng(picture(800, 400), GetImageFromDevice.getTempFile());
		deliver(R.id.GetImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(storage, "missing.png"))));
		assertSlots(200);
	}

	@Test
	public void grayscaleInvertAndDodgeWorkPerChannel()
	{
		Bitmap bmp = picture(1, 1, Color.argb(200, 255, 0, 0));
		assertEquals(Color.argb(200, 76, 76, 76), ImageUtil.getPixels(ImageUtil.toGrayscale(bmp))[0]);
		assertEquals(Color.argb(200, 0, 255, 255), ImageUtil.getPixels(ImageUtil.invertBitmap(bmp))[0]);
		assertEquals(Color.WHITE, ImageUtil.getPixels(ImageUtil.toGrayscale(picture(1, 1, Color.WHITE)))[0]);

		Bitmap source = picture(1, 1, Color.rgb(255, 128, 0));
		Bitmap layer = picture(1, 1, Color.rgb(10, 100, 100));
		// Red: source 255 gives 255. Green: 100*255/(255-128) = 200. Blue: source 0 leaves 100.
		assertEquals(Color.rgb(255, 200, 100), ImageUtil.getPixels(ImageUtil.colorDodgeBlend(source, layer))[0]);
	}

	@Test
	public void blurAndSmoothAverageWithoutChangingTheirInput()
	{
		Bitmap flat = picture(5, 4, Color.rgb(30, 60, 90));
		int[] dot = new int[25];
		Arrays.fill(dot, Color.BLACK);
		dot[12] = Color.WHITE;
		Bitmap spot = Bitmap.createBitmap(dot, 5, 5, Bitmap.Config.ARGB_8888);
		for (int radius : new int[] { 2, 50 })
		{
			// A flat picture stays unchanged at every radius, even 50 on a 5x4 picture, because
			// clamped windows only repeat the same colour.
			assertArrayEquals(ImageUtil.getPixels(flat), ImageUtil.getPixels(ImageUtil.fastblur(flat, radius)));
			assertArrayEquals(ImageUtil.getPixels(flat), ImageUtil.getPixels(ImageUtil.fastsmooth(flat, radius)));
		}
		int[] blurred = ImageUtil.getPixels(ImageUtil.fastblur(spot, 2));
		// The blur must fall off with distance from the centre pixel (index 12) and still reach
		// two columns away.
		assertTrue(Color.red(blurred[12]) > Color.red(blurred[13]));
		assertTrue(Color.red(blurred[13]) > Color.red(blurred[14]));
		assertTrue(Color.red(blurred[14]) > 0);
		int[] smoothed = ImageUtil.getPixels(ImageUtil.fastsmooth(spot, 1));
		// Index 6 is (1,1), whose 3x3 window holds the white centre once: 255/9 = 28. The clamped
		// window of index 0 never reaches the centre.
		assertEquals(255 / 9, Color.red(smoothed[6]));
		assertEquals(0, Color.red(smoothed[0]));
		assertArrayEquals(dot, ImageUtil.getPixels(spot));
		assertArrayEquals(dot, ImageUtil.getPixels(ImageUtil.fastsmooth(spot, 0)));
	}

	@Test
	public void oilPaintingTakesTheMostFrequentColour()
	{
		int[] p = new int[49];
		for (int i = 0; i < p.length; i++)
			p[i] = i % 10 == 3 ? Color.rgb(0, 128, 255) : Color.RED;
		int[] oil = ImageUtil.getPixels(ImageUtil.oilPainting(Bitmap.createBitmap(p, 7, 7, Bitmap.Config.ARGB_8888), 3));
		for (int c : oil)
			assertEquals(Color.RED, c);
	}

	@Test
	public void recipesKeepSizeGreyAndSketchEdges()
	{
		Bitmap bmp = picture(40, 30);
		// Grey recipes must keep the size and give R = G = B; colour recipes are only checked for
		// pixel count.
		Bitmap[] grey = { ImageUtilCombine.getSketchBitmap(bmp, 1), ImageUtilCombine.getPrintedSketchBitmap(bmp, 1),
				ImageUtilCombine.getOilGrayscaleBitmap(bmp, 1), ImageUtilCombine.getSmoothGrayscaleBitmap(bmp, 1) };
		Bitmap[] color = { ImageUtilCombine.getSketchColorBitmap(bmp, 1), ImageUtilCombine.getPrintedSketchColorBitmap(bmp, 1) };
		for (Bitmap out : color)
			assertEquals(40 * 30, ImageUtil.getPixels(out).length);
		for (Bitmap out : grey)
		{
			assertEquals(40, out.getWidth());
			assertEquals(30, out.getHeight());
			for (int c : ImageUtil.getPixels(out))
				assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		}

		int[] edge = new int[40 * 30];
		for (int i = 0; i < edge.length; i++)
			edge[i] = i % 40 < 20 ? Color.rgb(60, 60, 60) : Color.rgb(200, 200, 200);
		int[] sketch = ImageUtil.getPixels(ImageUtilCombine.getSketchBitmap(Bitmap.createBitmap(edge, 40, 30, Bitmap.Config.ARGB_8888), 1));
		int row = 15 * 40;
		// On a mid row, flat areas away from the edge come out pure white, while column 19 next to
		// the edge darkens below 200.
		assertEquals(Color.WHITE, sketch[row + 2]);
		assertEquals(Color.WHITE, sketch[row + 37]);
		assertTrue(Color.red(sketch[row + 19]) < 200);
	}

	@Test
	public void saveCopiesSelectedSlotToPictures() throws Exception
	{
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		act.findViewById(R.id.SaveImage).performClick();
		// Before any render, Save writes nothing and shows no toast; the exists test covers a
		// Pictures folder that was never created.
		assertFalse(pictures.exists() && pictures.list().length > 0);
		assertNull(ShadowToast.getLatestToast());

		deliver(R.id.takePic, Activity.RESULT_OK, new Intent().putExtra("data", picture(400, 300)));
		((JsInterface)web.getJavascriptInterface("JsInterface")).SelectImageToSave(3);
		act.findViewById(R.id.SaveImage).performClick();
		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(Files.readAllBytes(new File(storage, "temporary_holder3.jpg").toPath()), Files.readAllBytes(saved[0].toPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
	}
}
