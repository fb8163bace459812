package com.valviza.realnotepad;

import android.app.Activity;
import android.os.Bundle;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the saved file that File > Print hands over (intent data, extra "title") and, once it is
 * loaded, gives it to the system's PrintManager as a print job under that title.
 */
public class PrintDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String title = getIntent().getStringExtra("title");
		WebView printView = new WebView(this);
		setContentView(printView);
		printView.getSettings().setAllowFileAccess(true);
		printView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
				printManager.print(title, view.createPrintDocumentAdapter(title), null);
			}
		});
		printView.loadUrl(getIntent().getData().toString());
	}
}
