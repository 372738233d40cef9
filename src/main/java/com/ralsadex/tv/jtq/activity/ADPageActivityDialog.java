/*
 * Shows a full-screen ad dialog as either a web page or a picture, chosen by the type string given
 * to the constructor. onCreate reads that type once, shows one view and hides the other, then
 * loads the content. A picture comes from a cached file when the preferences mark key 81 as
 * downloaded, otherwise from the URL through the application's network loader. The back key steps
 * through web history while the web view is showing.
 */
package com.ralsadex.tv.jtq.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;

public class ADPageActivityDialog extends Dialog{
	
    /**
     * Static, so each new dialog overwrites it and all instances share the last context passed in.
     */
    public static Context mContext = null;
    private String loadType = null;
    private String loadURL = null;
    
    private ImageView adImageView;
    private WebView webview;
    
	public ADPageActivityDialog(Context context, String type, String url) {
		super(context,android.R.style.Theme_NoTitleBar_Fullscreen);		
		mContext = context;
		loadType = type;
		loadURL = url;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adpage);
		adImageView = (ImageView)findViewById(R.id.adimage);
		webview =  (WebView)findViewById(R.id.webview);
		
		// Nothing is shown when no type was given; the two image views keep their layout defaults.
		if(loadType == null) return;
		// Matching ignores case, so "url" or "Url" also selects the web view; any type other than
		// URL or PIC loads nothing.
		if(loadType.equalsIgnoreCase("URL"))
		{
			
			adImageView.setVisibility(View.INVISIBLE);
			webview.setVisibility(View.VISIBLE);
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			webview.loadUrl(loadURL);
			// Loading each requested URL into the same view and returning true keeps link
			// navigation inside this dialog.
			webview.setWebViewClient(new HelloWebViewClient());
		}else if(loadType.equalsIgnoreCase("PIC")){
			
			adImageView.setVisibility(View.VISIBLE);
			webview.setVisibility(View.INVISIBLE);
			
			// use the locally cached ad picture if it was downloaded, otherwise load it from the network
			if(MySharedPreferences.getADSavedDownloaded(mContext,81) == true){
				// For example, if getFilesDir() is /data/x/files, the picture is read from
				// /data/x/files/ad/81.jpg.
				String mADPicPath = new StringBuilder(mContext.getFilesDir()
								.getAbsolutePath()).append("/ad").toString();
				String adpicpath = new StringBuilder(mADPicPath).append("/81.jpg").toString();
				Bitmap bm = Utils.getPic(adpicpath);
				adImageView.setImageBitmap(bm);
			}else{
				JTQApplication.displayFromNet(loadURL,adImageView,JTQApplication.getOptionNet());
			}
			
			
		}
		
	}  
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only while the web view is visible and has history;
		// otherwise the dialog's default handling applies.
		if (webview.getVisibility() == View.VISIBLE) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
				webview.goBack();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
}
