package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Find and replace dialog over mainText. It is shown as soon as it is constructed, and its search
 * state lasts only as long as this instance.
 */
public class FindReplaceDialog implements View.OnClickListener {
	Dialog dialog;
	Context context;
	EditText mainText;
	EditText findText;
	EditText replaceText;
	Button findNextButton;
	Button cancelButton;
	Button replaceButton;
	Button replaceAllButton;
	boolean matchCase = false;
	/**
	 * Where the next Find starts in mainText. It is reset to 0 after a miss or when the search text
	 * changes, so the following Find starts over from the top.
	 */
	int searchOffset = 0;
	String lastFind = "";
	/**
	 * Start of the last match, or -1 when there is none or it was replaced. Replace refuses to run
	 * while it is -1.
	 */
	int matchIndex= -1;
	ToggleButton matchCaseToggle;                                                                 
	public FindReplaceDialog(Context context,EditText mainText) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.layout_replace);
		
		this.context = context;
		this.mainText = mainText;
		
		findText = (EditText) dialog.findViewById(R.id.findtext);
		replaceText = (EditText) dialog.findViewById(R.id.replacetext);
		
		findNextButton = (Button) dialog.findViewById(R.id.findnextbtn);
		cancelButton = (Button) dialog.findViewById(R.id.cancelbtn);
		replaceButton = (Button) dialog.findViewById(R.id.replacebtn);
		replaceAllButton = (Button) dialog.findViewById(R.id.replaceallbtn);
		
		matchCaseToggle = (ToggleButton) dialog.findViewById(R.id.toggleButton);
		
		matchCaseToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag on each click instead of reading the toggle's checked state, so
				// the two agree only while every change goes through this click.
				if (matchCase) {
					matchCase = false;
				}else {
					matchCase = true;
				}
			}
		});
		
		
		dialog.findViewById(R.id.close).setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		findNextButton.setOnClickListener(this);
		replaceAllButton.setOnClickListener(this);
		replaceButton.setOnClickListener(this);
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dialog.dismiss();
			break;
		case R.id.findnextbtn:
			String str = findText.getText().toString();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(findText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			if (!str.equals(lastFind)) {
				searchOffset = 0;
				lastFind = str;
			}
	           
				if (matchCase) {
					// Blank or whitespace-only search text does nothing: no search, no error, and
					// the offset is unchanged.
					if (!str.equals(null) && !str.trim().equals("")) {
						matchIndex = mainText.getText().toString().indexOf(str, searchOffset);
						if (matchIndex != -1) {
							// The next search starts just past this match. In "abcabc", finding
							// "bc" selects 1 to 3, then 4 to 6, then reports a miss and starts
							// again at 0.
							searchOffset = matchIndex + str.length();
							Log.i(">>>find", matchIndex+"     "+str.length());
							int end = matchIndex+str.length();
							MainActivity.noteText.setSelection(matchIndex, end);
						}else{
							NotepadUtils.showErrorDialog(context, "Error", "Cannot Find \""+str+"\"");
							searchOffset = 0;
						}
					}
				}else {
					if (!str.equals(null) && !str.trim().equals("")) {
						// Both sides are lowercased, and the index found there is used as is on
						// the original text.
						matchIndex = mainText.getText().toString().toLowerCase().indexOf(str.toLowerCase(), searchOffset);
						if (matchIndex != -1) {
							searchOffset = matchIndex + str.length();
							Log.i(">>>find", matchIndex+"     "+str.length());
							int end = matchIndex+str.length();
							MainActivity.noteText.setSelection(matchIndex, end);
						}else{
							NotepadUtils.showErrorDialog(context, "Error", "Cannot Find \""+str+"\"");
							searchOffset = 0;
						}
					}
				}
			break;
		case R.id.cancelbtn:
			dialog.dismiss();
			break;
	case R.id.replacebtn:
		if (matchIndex != -1) {
			String replaced = findText.getText().toString();
			String mainStr = mainText.getText().toString();
			String subStr = mainStr.substring(0,matchIndex);
			String newSubStr = replaceText.getText().toString();
			// Keeps the text before the match, inserts the replacement and skips as many chars as
			// the find field now holds. With "abcabc", a match at 1, "bc" and "X", the result is
			// "aXabc".
			String newStr = subStr+newSubStr+mainStr.substring(matchIndex+replaced.length(), mainText.length());
			mainText.setText(newStr);
			matchIndex = -1;
		}else {
			NotepadUtils.showErrorDialog(context, "Error", "Please use Find First");
		}
			break;
	case R.id.replaceallbtn:
		String replaced = findText.getText().toString();
		String mainStr;
		searchOffset = 0;
		
		if (matchCase){
			mainStr = mainText.getText().toString();
			
			// Replace All begins at the top, whatever the last Find matched.
			matchIndex = mainText.getText().toString().indexOf(replaced, searchOffset);
			searchOffset = matchIndex + replaced.length();
								
									// Replacing "a" with "aa" in "aa" gives "aaa" and resumes at
									// 2, then gives "aaaa" and resumes at 4, where no match is
									// left, so the loop ends.
									while (matchIndex != -1) {
										try {
											if (matchIndex != -1){
												mainStr =  mainStr.substring(0,matchIndex) +
												replaceText.getText().toString() +
												mainStr.substring(matchIndex+replaced.length(), mainStr.length());
											}
											else {
												searchOffset = 0;
												matchIndex = 0;
												break;
											}
											// continue behind the inserted text so it is not searched again
											searchOffset = matchIndex + replaceText.getText().toString().length();
											matchIndex = mainStr.indexOf(replaced, searchOffset);
											// an empty search text matches at every offset
											if (replaced.length() == 0) {
												break;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
		}
		else {
				mainStr = mainText.getText().toString();
				
				// Same scan as above, with both sides lowercased.
				matchIndex = mainText.getText().toString().toLowerCase().indexOf(replaced.toLowerCase(), searchOffset);
				searchOffset = matchIndex + replaced.length();
									

									while (matchIndex != -1) {
										try {
											if (matchIndex != -1){
												try {
													mainStr =  mainStr.substring(0,matchIndex) +
													replaceText.getText().toString() +
													mainStr.substring(matchIndex+replaced.length(), mainStr.length());
												} catch (StringIndexOutOfBoundsException e) {
													break;
												}
											}
											else {
												searchOffset = 0;
												matchIndex = 0;
												break;
											}
											// continue behind the inserted text so it is not searched again
											searchOffset = matchIndex + replaceText.getText().toString().length();
											matchIndex = mainStr.toLowerCase().indexOf(replaced.toLowerCase(), searchOffset);
											// an empty search text matches at every offset
											if (replaced.length() == 0) {
												break;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
		}
								// The text is written back once, after all replacements, and the
								// dialog closes.
								mainText.setText(mainStr);
								dialog.dismiss();
			break;
		}
		// Keeps the next Find inside the text after a replace has made it shorter.
		if (searchOffset > mainText.length()) {
			searchOffset = 0;
		}
		
		
	}

	
}
