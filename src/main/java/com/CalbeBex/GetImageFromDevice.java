/*
 * Lets the user pick a photo or take one, then turns the result into a bitmap for the effects.
 * getImageInterface opens the gallery picker with cropping and an output file on external storage.
 * The activity passes its result to onActivityResult, which decodes the picture (from the extras
 * for camera code 80, otherwise from the returned URI or that file) and scales it to 400 pixels
 * wide. The getTempFile overloads create files at the external storage root; the activity writes
 * each effect's output to the numbered ones.
 */
package com.CalbeBex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GetImageFromDevice {
	static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	static final String TEMP_PHOTO_FILE_NUM = "temporary_holder";
	/**
	 * Request code for the picker; onActivityResult also accepts 80, the code the activity uses
	 * for the camera.
	 */
	public static final int REQ_CODE_PICK_IMAGE = 2;
	
	public static void getImageInterface(Activity context)
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		photoPickerIntent.setType("image/*");
		photoPickerIntent.putExtra("crop", "true");
		// Asks the picker to write its cropped result to temporary_holder.jpg; when storage isn't
		// mounted this extra is null.
		photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		context.startActivityForResult(photoPickerIntent, REQ_CODE_PICK_IMAGE);
	}
	
	
	
	private static Uri getTempUri() {        
	    File file = getTempFile();
	    return file == null ? null : Uri.fromFile(file);
	}
	
	
	
	
	public static File getTempFile() {

	    File photo=null;
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED)) {      //check for SDCard

	        photo = new File(Environment.getExternalStorageDirectory(),   TEMP_PHOTO_FILE);
	        try {
	            // createNewFile returns false for an existing file, so repeat calls reuse it; an
	            // IOException is ignored and the File is still returned.
	            photo.createNewFile();
	 } catch (IOException e) {}

	 }
	    return photo;
	}
	
	public static File getTempFile(int num)
	{
		File photo=null;
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED)) {      //check for SDCard

	        // num 3 gives temporary_holder3.jpg, so each effect slot has its own file.
	        photo = new File(Environment.getExternalStorageDirectory(),   TEMP_PHOTO_FILE_NUM + num + ".jpg");
	        try {
	            photo.createNewFile();
	 } catch (IOException e) {}

	 }
	    return photo;
	}
	
	public static Bitmap onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent, MainActivity act) {
		Bitmap scaledBitmap = null;

		switch (requestCode) {
		case REQ_CODE_PICK_IMAGE:
		case 80: {
			if (resultCode == Activity.RESULT_OK) {
				if (imageReturnedIntent != null) {
					Bitmap bitmap = null;
					
					String sPath = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
					// 80 is the camera request: the picture comes back in the extras
					if(requestCode == 80)
					{
						bitmap = (Bitmap)imageReturnedIntent.getExtras().get("data");
					}
					else
					{
						try {
							InputStream stream = act.getContentResolver().openInputStream(imageReturnedIntent.getData());
							bitmap = BitmapFactory.decodeStream(stream);
							stream.close();
						} catch (Exception e) {
							// If the returned URI can't be read, decodes the file the picker was
							// told to write through EXTRA_OUTPUT.
							bitmap = BitmapFactory.decodeFile(sPath);
						}
					}
					
					// Keeps the aspect ratio at a fixed width of 400: a 1600x1200 image has ratio
					// 1.333 and becomes 400x300.
					float imRatio = (float)bitmap.getWidth()/(float)bitmap.getHeight();
					int scaledWidth = 400;
					scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, (int)(scaledWidth/imRatio), false);
				}

			}
		}
	}

	// Null when the request code is another, the result isn't RESULT_OK or no intent came back.
	return scaledBitmap;
}
	
	
	
	
	
}
