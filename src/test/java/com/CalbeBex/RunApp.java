/*
 * Runs one full render for a person to inspect, outside the test fixtures. It reads the picture
 * path and source from system properties, taps the matching button, and answers the started intent
 * with a decoded bitmap in "data" or a file URI. It then polls as the tests do, up to 3000 times
 * 100 ms, for the slot-7 call, and reads each slot's size without decoding pixels.
 */
package com.CalbeBex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as the host would and feeds it one picture:
 * mvn test -Dtest=RunApp -Dsource=camera|gallery -Dpicture=photo.jpg
 * The eight slot files are printed and copied to target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp
{
	@Test
	public void run() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The picture property is required; when it is missing, new File(null) throws
		// NullPointerException.
		File picture = new File(System.getProperty("picture"));
		// Any value other than "camera", including a missing one, means gallery.
		boolean camera = "camera".equals(System.getProperty("source", "gallery"));

		act.findViewById(camera ? R.id.takePic : R.id.GetImage).performClick();
		Intent result = camera ? new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath()))
				: new Intent().setData(Uri.fromFile(picture));
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, result);

		ShadowWebView web = shadowOf(act.webView);
		for (int i = 0; i < 3000 && MainActivity.workImage != null && !web.getLastLoadedUrl().endsWith(", 7)"); i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		File out = new File("target/run");
		out.mkdirs();
		for (int n = 0; n < 8; n++)
		{
			File slot = GetImageFromDevice.getTempFile(n);
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(slot.getPath(), size);
			System.out.println(slot + ": " + size.outWidth + "x" + size.outHeight);
			// REPLACE_EXISTING lets a rerun overwrite the earlier output.
			Files.copy(slot.toPath(), new File(out, slot.getName().replace(".jpg", ".png")).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
