/*
 * Hosts the app's HTML pages in a WebView and does the image work natively. The page calls back
 * through JsInterface to pick or take a photo. onActivityResult turns the returned picture into
 * the static workImage, and a background thread renders eight effects from it. saveFile writes
 * each result to its numbered temp file and passes its path to the page with a JavaScript SetImage
 * call, so slots 0 to 7 fill in as they finish. workImage, fileChoosenNum and IsImageUp are state
 * shared by the page callbacks, the processing thread, the buttons and the back handler.
 */
package com.CalbeBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity  extends myTrackedActivity  {
	/**
	 * True while the page shows an image full screen; JsInterface sets and clears it, and
	 * onBackPressed reads it.
	 */
	public boolean IsImageUp;
	/**
	 * Shared by the UI thread and the processing thread: it holds the scaled input, then each
	 * effect result in turn until saveFile writes it.
	 */
	static Bitmap workImage = null;
	static Bitmap workImageToSave = null;
	public WebView webView;
	private String curUrl = "file:///android_asset/index.html";
	public boolean closeApp = false;
	public Activity curActivity = this;
	
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
		
		setContentView(R.layout.activity_main);
		
		// Keeps the screen on for as long as this window is shown, including during processing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		CookieManager.getInstance().setAcceptCookie(true);
		
		
		AddAdMob();
		
		  
		webView = (WebView)findViewById(R.id.webview);		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
			  
		JsInterface jsInterface = new JsInterface(this);
		// The page reaches the bridge under the name JsInterface; JavaScript is enabled right
		// after.
		webView.addJavascriptInterface(jsInterface, "JsInterface");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()
		{
		    
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wView, String url) {
				if(!isNetworkAvailable())
				{
					wView.loadUrl(url);
				}
				else
					wView.loadUrl(url);
				
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				// Hides linearLayout4 on the start page and shows it on every other page.
				LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout4);
				if(url.contains(curUrl))
				{
					ll.setVisibility(View.GONE);
				}
				else
					ll.setVisibility(View.VISIBLE);
			}
			
		});
		  
		if(!isNetworkAvailable())
		{
			webView.loadUrl(curUrl);
		}
		else
			webView.loadUrl(curUrl);
		
		
		// Must follow setContentView, because it looks up the button views in that layout.
		setButtons();
	}
	
	
	private void setButtons()
	{
		ImageView buttonGetImage = (ImageView)findViewById(R.id.GetImage);
		buttonGetImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetImageFromDevice.getImageInterface(curActivity);
			}
		});
		
		ImageView buttonSave = (ImageView)findViewById(R.id.SaveImage);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save acts only once a picture has been processed; it stores the file for the
				// slot the page last chose through SelectImageToSave, 0 by default.
				if(workImage != null)
    			{
    				File choosenFile = GetImageFromDevice.getTempFile(fileChoosenNum);
    				ImageUtil.SaveImage(choosenFile, curActivity);
    			}
				
			}
		});
		
		ImageView takePic = (ImageView)findViewById(R.id.takePic);
		takePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePic();
			}
		});
	}
	
	private AdView adView;
	private void AddAdMob()
	{
		// Adds a large banner into linearLayoutAdMob, so it also depends on setContentView having
		// run.
		adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.LARGE_BANNER);

        LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutAdMob);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
		
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Slot to save, 0 to 7 as numbered by saveFile; written by JsInterface.SelectImageToSave.
	 */
	public int fileChoosenNum = 0;
	
	public void takePic()
	{
		 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // GetImageFromDevice.onActivityResult treats 80 as a camera result and reads the bitmap
		 // from the extras.
		 startActivityForResult(cameraIntent, 80); 
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{ 
		try
		{
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 


			
			// Null for other request codes, cancelled results or a missing intent, and then
			// nothing is processed.
			workImage = GetImageFromDevice.onActivityResult(requestCode, resultCode, imageReturnedIntent, this);
				
				if(workImage != null)
				{
					Toast.makeText(this, "...", Toast.LENGTH_SHORT).show();
				
					// onActivityResult already runs on the UI thread; the effects run on their own
					// thread so the screen stays responsive.
					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {

							// render every effect from the same source copy and hand each result to the page
							Thread proccessing = new Thread(
				                    new Runnable(){
				                        public void run() {
				                        	int height = workImage.getHeight();
				                        	
				                        	// One blur unit per 160 pixels of height, at least 1:
				                        	// a 400x300 image gives 300/160 = 1, and a 400x800
				                        	// portrait gives 5.
				                        	int blurSize = (height/160);
				                        	
				                        	if(blurSize < 1)
				                        		blurSize = 1;
				                        	
				                        	// Each effect starts from a fresh copy of
				                        	// workImageTmp, so no effect works on another's
				                        	// output.
				                        	Bitmap workImageTmp = ImageUtil.CopyBitmap(workImage);
				                        	
				                        	workImage = ImageUtil.CopyBitmap(workImageTmp);
				                        	workImage = ImageUtilCombine.getSketchBitmap(workImage, blurSize);
				            				// saveFile reads workImage, so it must run right after
				            				// each effect assigns it; the number is the page slot.
				            				saveFile(0);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtilCombine.getSketchColorBitmap(workImage, blurSize);
				            				saveFile(1);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtilCombine.getPrintedSketchColorBitmap(workImage, blurSize);
				            				saveFile(2);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtilCombine.getPrintedSketchBitmap(workImage, blurSize);
				            				saveFile(3);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				// Slots 4 and 5 are the oil effect in gray and in
				            				// color; slots 6 and 7 smooth with radius 15 in color
				            				// and radius 20 in gray.
				            				workImage = ImageUtil.oilPainting(workImage, blurSize*20);
				            				workImage = ImageUtil.toGrayscale(workImage);
				            				saveFile(4);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtil.oilPainting(workImage, blurSize*20);
				            				saveFile(5);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtil.fastsmooth(workImage, blurSize*15);
				            				saveFile(6);
				            				
				            				workImage = ImageUtil.CopyBitmap(workImageTmp);
				            				workImage = ImageUtil.fastsmooth(workImage, blurSize*20);
				            				workImage = ImageUtil.toGrayscale(workImage);
				            				saveFile(7);
				                        }
				                    });
				
							proccessing.start();
							
						}
					});
				}
		}
		catch(Exception e)
		{
			// Any exception thrown here is logged under the tag fd, and the picture is dropped.
			Log.d("fd", String.valueOf(e.getMessage()));
		}
	}
	
	private void saveFile(final int num)
	{
				// The old file is deleted so the slot is rewritten; if storage isn't mounted,
				// getTempFile gives null, the delete throws and is ignored, and the second call
				// returns early.
				File tempFile = GetImageFromDevice.getTempFile(num);
				try
				{
					tempFile.delete();
				}
				catch(Exception ex){}
				
				tempFile = GetImageFromDevice.getTempFile(num);
				if(tempFile == null)
					return;
				String srcPath = tempFile.getAbsolutePath();
				
				try {

					FileOutputStream fOut = new FileOutputStream(tempFile);
					// Written with PNG compression even though the name ends in .jpg; PNG is
					// lossless, so the quality value 85 does not change the output.
					workImage.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					fOut.flush();
					fOut.close();
					
					// the timestamp keeps the page from showing a cached image
					srcPath += "?item=" + System.currentTimeMillis();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				final String imageUri = srcPath;
					
				// If the write fails, the path is still sent, but without the timestamp.
				// saveFile runs on the processing thread, and the WebView takes calls on the UI thread only.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// For slot 3 the page gets a call like
						// SetImage("<storage>/temporary_holder3.jpg?item=<millis>", 3).
						webView.loadUrl("javascript:SetImage(\"" + imageUri + "\", " + num + ")");
					}
				});
				
				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the menu item by its title; any other item is ignored but still reported as
		// handled.
		if(item.getTitle().toString().equals("Close"))
		{
			closeApp = true;
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the activity only when the WebView has no history; otherwise a full-screen
		// image is hidden by the page before any navigation back.
		if(!webView.canGoBack())
		{
			startAppAd.onBackPressed();
			super.onBackPressed();
		}
		else
		{
			if(IsImageUp)
			{
				webView.loadUrl("javascript:hideImageFullScreen();");
			}
			else
				webView.goBack();
		}
	}
}
