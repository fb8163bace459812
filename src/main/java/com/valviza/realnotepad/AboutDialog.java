/*
 * Shows a title-less, transparent-backed about dialog as soon as it is constructed. The close
 * image and the OK button both use the one click handler, which dismisses the dialog.
 */
package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class AboutDialog implements android.view.View.OnClickListener {

	Dialog dialog;
	
	public AboutDialog(Context context) {
		
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.setContentView(R.layout.layout_aboutnotepad);
	
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		
		Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
		
		close.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		
		dialog.show();
		
	}
	
	@Override
	public void onClick(View v) {
		// Both controls share this handler, so no view id check is needed. The guard skips
		// dismissing a dialog that is already hidden.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

}
