/*
 * Pixel arrays move through every filter the same way: getPixels reads a bitmap into a row-major
 * ARGB int array, a loop rewrites it, and fromPixels wraps it in an ARGB_8888 bitmap the size of
 * the argument. The two blurs share boxPass, which runs a sliding box mean along rows and then, on
 * that output, along columns. oilPainting keeps its own per-level histogram that slides along each
 * row. SaveImage touches no pixels: it copies an existing file byte for byte and reports the
 * outcome by toast.
 */
package com.CalbeBex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pixel filters for the effect recipes, and the Save action. Every filter returns a new bitmap
 * and leaves its argument as it was.
 */
public class ImageUtil
{
	/**
	 * Number of intensity bins in oilPainting; a grey value v in 0..255 lands in bin v*20/256, so
	 * 0..12 give bin 0, 13..25 give bin 1, and 243..255 give bin 19.
	 */
	private static final int OIL_LEVELS = 20;

	public static Bitmap CopyBitmap(Bitmap bmp)
	{
		return bmp.copy(Bitmap.Config.ARGB_8888, true);
	}

	static int[] getPixels(Bitmap bmp)
	{
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		// Stride w makes the array row-major, so pixel (x, y) sits at index y*w + x, which every
		// loop below relies on.
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	private static Bitmap fromPixels(int[] pixels, Bitmap sizeOf)
	{
		return Bitmap.createBitmap(pixels, sizeOf.getWidth(), sizeOf.getHeight(), Bitmap.Config.ARGB_8888);
	}

	public static Bitmap toGrayscale(Bitmap bmp)
	{
		int[] p = getPixels(bmp);
		for (int i = 0; i < p.length; i++)
		{
			int c = p[i];
			// Rec. 601 luma weights, which sum to 1, so white stays 255; pure red gives
			// round(0.299*255) = 76. Alpha is carried over unchanged.
			int y = (int)Math.round(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
			p[i] = Color.argb(Color.alpha(c), y, y, y);
		}
		return fromPixels(p, bmp);
	}

	public static Bitmap invertBitmap(Bitmap bmp)
	{
		int[] p = getPixels(bmp);
		for (int i = 0; i < p.length; i++)
			p[i] = (p[i] & 0xFF000000) | (~p[i] & 0x00FFFFFF);
		return fromPixels(p, bmp);
	}

	/**
	 * Colour dodge of the base layer by source, per channel; alpha of layer.
	 */
	public static Bitmap colorDodgeBlend(Bitmap source, Bitmap layer)
	{
		// Indexes source by layer's pixel count, so source must have at least as many pixels as
		// layer.
		int[] s = getPixels(source), p = getPixels(layer);
		for (int i = 0; i < p.length; i++)
		{
			// Shifts 0, 8 and 16 cover blue, green and red; the alpha byte at 24 is never touched.
			for (int shift = 0; shift < 24; shift += 8)
			{
				int a = (s[i] >> shift) & 0xFF, b = (p[i] >> shift) & 0xFF;
				// A source byte of 255 would divide by zero, so it maps straight to 255; other
				// results are capped at 255.
				int d = a == 255 ? 255 : Math.min(255, b * 255 / (255 - a));
				p[i] = (p[i] & ~(0xFF << shift)) | (d << shift);
			}
		}
		return fromPixels(p, layer);
	}

	/**
	 * Two box passes give weights that fall off with distance.
	 */
	public static Bitmap fastblur(Bitmap bmp, int radius)
	{
		// Each pass gets (radius+1)/2, e.g. radius 2 gives two passes of 1 and radius 5 two passes
		// of 3; radius 0 gives two copies.
		return fastsmooth(fastsmooth(bmp, (radius + 1) / 2), (radius + 1) / 2);
	}

	/**
	 * Each pixel becomes the mean of its (2r+1) x (2r+1) window, edges clamped.
	 */
	public static Bitmap fastsmooth(Bitmap bmp, int radius)
	{
		if (radius < 1)
			return CopyBitmap(bmp);
		int w = bmp.getWidth(), h = bmp.getHeight();
		// Horizontal pass: lines are the h rows of length w, one pixel apart.
		int[] p = boxPass(getPixels(bmp), w, h, 1, radius);
		// Vertical pass on the row output: lines are the w columns of length h, w pixels apart.
		return fromPixels(boxPass(p, h, w, w, radius), bmp);
	}

	/**
	 * Running-sum box mean along each of count lines of length n, step apart within a line.
	 */
	private static int[] boxPass(int[] p, int n, int count, int step, int radius)
	{
		int[] out = new int[p.length];
		// Rows start n apart and columns start 1 apart, which fits only the two call shapes above.
		int lineStep = step == 1 ? n : 1;
		for (int line = 0; line < count; line++)
		{
			int base = line * lineStep;
			int[] sum = new int[4];
			// Primes the window for i = 0 with clamped indices, so with radius 2 the first pixel
			// is counted three times (k = -2, -1, 0).
			for (int k = -radius; k <= radius; k++)
				addChannels(sum, p[base + clamp(k, n) * step], 1);
			for (int i = 0; i < n; i++)
			{
				int c = 0;
				for (int ch = 0; ch < 4; ch++)
					c |= (sum[ch] / (2 * radius + 1)) << (ch * 8);
				out[base + i * step] = c;
				// Slides to i+1 by adding index i+r+1 and dropping i-r, both clamped so edge
				// pixels re-enter and the count stays 2r+1.
				addChannels(sum, p[base + clamp(i + radius + 1, n) * step], 1);
				addChannels(sum, p[base + clamp(i - radius, n) * step], -1);
			}
		}
		return out;
	}

	private static void addChannels(int[] sum, int c, int sign)
	{
		for (int ch = 0; ch < 4; ch++)
			sum[ch] += sign * ((c >>> (ch * 8)) & 0xFF);
	}

	private static int clamp(int i, int n)
	{
		// Out-of-range indices go to the nearest end, e.g. with n = 5, -2 becomes 0 and 7 becomes
		// 4.
		return Math.max(0, Math.min(n - 1, i));
	}

	/**
	 * Each pixel takes the mean colour of the most frequent intensity level within radius. The
	 * level counts slide along the row: the entering column is added and the leaving one dropped.
	 */
	public static Bitmap oilPainting(Bitmap bmp, int radius)
	{
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] p = getPixels(bmp), out = new int[p.length], level = new int[p.length];
		for (int i = 0; i < p.length; i++)
			level[i] = (Color.red(p[i]) + Color.green(p[i]) + Color.blue(p[i])) / 3 * OIL_LEVELS / 256;

		for (int y = 0; y < h; y++)
		{
			// Rows are clipped, not repeated as in boxPass, so windows near the top and bottom
			// hold fewer pixels.
			int top = Math.max(0, y - radius), bottom = Math.min(h - 1, y + radius);
			int[] count = new int[OIL_LEVELS], sum = new int[OIL_LEVELS * 3];
			// Starting at -radius adds columns 0..radius before x reaches 0, so from then on the
			// window covers columns x-radius..x+radius.
			for (int x = -radius; x < w; x++)
			{
				for (int sign = 1; sign >= -1; sign -= 2)
				{
					int col = sign > 0 ? x + radius : x - radius - 1;
					// Columns outside the image are skipped, which narrows windows at the left and
					// right.
					if (col < 0 || col >= w)
						continue;
					for (int row = top; row <= bottom; row++)
					{
						int i = row * w + col, l = level[i];
						count[l] += sign;
						sum[l * 3] += sign * Color.red(p[i]);
						sum[l * 3 + 1] += sign * Color.green(p[i]);
						sum[l * 3 + 2] += sign * Color.blue(p[i]);
					}
				}
				if (x < 0)
					continue;
				// A tie goes to the lower level because only a strictly larger count wins.
				int best = 0;
				for (int l = 1; l < OIL_LEVELS; l++)
					if (count[l] > count[best])
						best = l;
				// The window always contains the pixel itself, so count[best] is at least 1 and
				// the divisions below are safe.
				int n = count[best];
				out[y * w + x] = Color.argb(Color.alpha(p[y * w + x]),
						sum[best * 3] / n, sum[best * 3 + 1] / n, sum[best * 3 + 2] / n);
			}
		}
		return fromPixels(out, bmp);
	}

	/**
	 * Copies the slot file into a new PNG in the public Pictures folder and adds it to the
	 * gallery, since the slot is overwritten by the next picture.
	 */
	public static void SaveImage(File file, Activity act)
	{
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File copy = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
		try
		{
			// The result of mkdirs is not checked; if the folder still cannot be written,
			// FileOutputStream throws and the failure toast is shown.
			dir.mkdirs();
			InputStream in = new FileInputStream(file);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			in.close();
			out.close();
			// Null MIME types and a null callback: the scan only asks the media store to index the
			// new file.
			MediaScannerConnection.scanFile(act, new String[] { copy.getAbsolutePath() }, null, null);
			Toast.makeText(act, "Saved to " + copy.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Toast.makeText(act, "Saving failed", Toast.LENGTH_LONG).show();
		}
	}
}
