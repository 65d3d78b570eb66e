/*
 * Exposes methods to the page's JavaScript, letting it open the picker or camera and set the
 * activity's selected slot and full-screen flag.
 */
package com.CalbeBex;

public class JsInterface
{
	MainActivity act;
	
	public JsInterface(MainActivity curAct)
	{
		this.act = curAct;
	}

	public void getImageFromGallery()
	{
		GetImageFromDevice.getImageInterface(this.act);
	}
	
	public void SelectImageToSave(int num)
	{
		act.fileChoosenNum = num;
		act.IsImageUp = true;
	}
	
	public void SelectedImageDown()
	{
		act.IsImageUp = false;
	}
	
	public void goToWorkPage(String choose)
	{
		// Page calls arrive off the UI thread, so the WebView load is posted to it.
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				act.webView.loadUrl("file:///android_asset/WorkPage.html");
			}
		});
		
		
		if(choose.contains("cam"))
			act.takePic();
		else
			GetImageFromDevice.getImageInterface(this.act);
		
	}

}
