package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * The Help dialog. Shows the bundled help page.
 *
 */
public class HelpDialog {

	Dialog dialog;
	/**
	 * Opens at once with the bundled help page. Only the close image dismisses it.
	 */
	public HelpDialog(Context context) {
		
		this.dialog= new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.setContentView(R.layout.layout_help);
		
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		WebView helpView=(WebView) dialog.findViewById(R.id.webview);
		helpView.loadUrl("file:///android_asset/help.htm");

		dialog.show();
		
	}
	

}
