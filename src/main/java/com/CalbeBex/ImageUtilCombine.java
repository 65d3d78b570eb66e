package com.CalbeBex;

import android.graphics.Bitmap;

/**
 * Effect recipes. blurRadius scales every radius, so one value derived from the image height
 * adapts all of them to the picture size.
 */
public class ImageUtilCombine
{

	public static Bitmap getSketchBitmap(Bitmap workImage, int blurRadius)
	{
        // The grayscale copy is kept as the blend base. Its inverted copy is blurred and then
        // dodged against it.
        Bitmap xFishBitmap = ImageUtil.toGrayscale(workImage);
        Bitmap xFishBW = ImageUtil.invertBitmap(xFishBitmap);
        
        // A blurRadius of 2 gives a radius of 10.
        xFishBW = ImageUtil.fastblur(xFishBW, 5*blurRadius);
        
        Bitmap xFishBitmap2 = ImageUtil.toGrayscale(ImageUtil.colorDodgeBlend(xFishBW, xFishBitmap));
        
        ImageUtil.fastblur(xFishBW, 10*blurRadius);
         
        return xFishBitmap2;
        
	}

	
	public static Bitmap getSketchColorBitmap(Bitmap workImage, int blurRadius)
	{
		 Bitmap xFishBW = ImageUtil.invertBitmap(workImage);
	        
	        xFishBW = ImageUtil.fastblur(xFishBW, 5*blurRadius);
	        
	        Bitmap xFishBitmap2 = ImageUtil.colorDodgeBlend(xFishBW, workImage);
	        
	        ImageUtil.fastblur(xFishBW, 10*blurRadius);
	         
	        return xFishBitmap2;
	}

	
	public static Bitmap getOilGrayscaleBitmap(Bitmap workImage, int blurRadius)
	{
		// A blurRadius of 3 gives a radius of 60.
		Bitmap xFishContaur = ImageUtil.oilPainting(workImage, 20*blurRadius);
        
        xFishContaur = ImageUtil.toGrayscale(xFishContaur);
        
        return xFishContaur;
	}
	
	
	public static Bitmap getSmoothGrayscaleBitmap(Bitmap workImage, int blurRadius)
	{
		Bitmap xFishContaur = ImageUtil.fastsmooth(workImage, 20*blurRadius);
        
        xFishContaur = ImageUtil.toGrayscale(xFishContaur);
        
        return xFishContaur;
	}
	
	
	
    public static Bitmap getPrintedSketchBitmap(Bitmap workImage, int blurRadius) {
        Bitmap xFishBW = ImageUtil.toGrayscale(workImage);
		// The printed look blurs far more strongly (50x) and smooths before inverting.
		Bitmap base = ImageUtil.fastblur(xFishBW, 50*blurRadius);
        
	    base = ImageUtil.fastsmooth(base, 3*blurRadius);
	         
	    base = ImageUtil.invertBitmap(base);
	    
        // The argument order matches the other recipes: the blurred inverse comes first, the base
        // image second.
        base = ImageUtil.colorDodgeBlend(base, xFishBW);
        
        
        return base;
        
    }
    
    public static Bitmap getPrintedSketchColorBitmap(Bitmap workImage, int blurRadius) {
    	Bitmap base = ImageUtil.fastblur(workImage, 50*blurRadius);
        
	    base = ImageUtil.fastsmooth(base, 3*blurRadius);
	         
	    base = ImageUtil.invertBitmap(base);
	    
        base = ImageUtil.colorDodgeBlend(base, workImage);
        
        
        return base;
    }
}
