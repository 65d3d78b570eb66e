/*
 * Builds sketch, printed-sketch, oil and smooth effects by chaining ImageUtil filters. Each method
 * takes the source bitmap and one base radius, and multiplies that radius per step, so a single
 * value from the caller sets the strength of every stage. The sketch variants blur an inverted
 * copy and colorDodgeBlend it over the gray or color image. The printed variants blur and smooth
 * first and invert afterwards.
 */
package com.CalbeBex;

import android.graphics.Bitmap;

public class ImageUtilCombine
{

	public static Bitmap getSketchBitmap(Bitmap workImage, int blurRadius)
	{
        Bitmap grayBitmap = ImageUtil.toGrayscale(workImage);
        Bitmap invertedBitmap = ImageUtil.invertBitmap(grayBitmap);
        
        // With blurRadius 2 the inverted layer goes through fastblur with radius 10.
        invertedBitmap = ImageUtil.fastblur(invertedBitmap, 5*blurRadius);
        
        // grayBitmap is kept unblurred as the second blend input, and the blend result is passed
        // through toGrayscale once more.
        Bitmap sketchBitmap = ImageUtil.toGrayscale(ImageUtil.colorDodgeBlend(invertedBitmap, grayBitmap));
        
        ImageUtil.fastblur(invertedBitmap, 10*blurRadius);
         
        return sketchBitmap;
        
	}

	
	public static Bitmap getSketchColorBitmap(Bitmap workImage, int blurRadius)
	{
		 Bitmap invertedBitmap = ImageUtil.invertBitmap(workImage);
	        
	        invertedBitmap = ImageUtil.fastblur(invertedBitmap, 5*blurRadius);
	        
	        Bitmap sketchBitmap = ImageUtil.colorDodgeBlend(invertedBitmap, workImage);
	        
	        ImageUtil.fastblur(invertedBitmap, 10*blurRadius);
	         
	        return sketchBitmap;
	}

	
	public static Bitmap getOilGrayscaleBitmap(Bitmap workImage, int blurRadius)
	{
		// The oil radius is 20 times the base, so blurRadius 2 gives 40 before the gray pass.
		Bitmap oilBitmap = ImageUtil.oilPainting(workImage, 20*blurRadius);
        
        oilBitmap = ImageUtil.toGrayscale(oilBitmap);
        
        return oilBitmap;
	}
	
	
	public static Bitmap getSmoothGrayscaleBitmap(Bitmap workImage, int blurRadius)
	{
		Bitmap smoothBitmap = ImageUtil.fastsmooth(workImage, 20*blurRadius);
        
        smoothBitmap = ImageUtil.toGrayscale(smoothBitmap);
        
        return smoothBitmap;
	}
	
	
	
    public static Bitmap getPrintedSketchBitmap(Bitmap workImage, int blurRadius) {
        Bitmap grayBitmap = ImageUtil.toGrayscale(workImage);
		// Printed variants use a far wider blur, 50 times the base: blurRadius 2 gives 100, then
		// fastsmooth with 6.
		Bitmap base = ImageUtil.fastblur(grayBitmap, 50*blurRadius);
        
	    base = ImageUtil.fastsmooth(base, 3*blurRadius);
	         
	    base = ImageUtil.invertBitmap(base);
	    
        // The blurred, inverted layer is blended over the original gray image, which grayBitmap
        // keeps apart from base.
        base = ImageUtil.colorDodgeBlend(base, grayBitmap);
        
        
        return base;
        
    }
    
    public static Bitmap getPrintedSketchColorBitmap(Bitmap workImage, int blurRadius) {
    	Bitmap base = ImageUtil.fastblur(workImage, 50*blurRadius);
        
	    base = ImageUtil.fastsmooth(base, 3*blurRadius);
	         
	    base = ImageUtil.invertBitmap(base);
	    
        // workImage is the second blend input here, so the color original must still be intact
        // after the earlier steps.
        base = ImageUtil.colorDodgeBlend(base, workImage);
        
        
        return base;
    }
}
