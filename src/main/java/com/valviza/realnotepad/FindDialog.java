package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * The find dialog.
 */
public class FindDialog implements OnClickListener {

	Dialog dialog;
	Context context;
	EditText editor;
	EditText findField;
	Button	 findNextButton, cancelButton;
	ToggleButton matchCaseToggle;
	
	boolean matchCase=false;	
	/**
	 * Where the next "find next" starts. It is set just past the last match and reset to 0 when
	 * nothing more is found or the search text changes, so the following search starts again from
	 * the top.
	 */
	int lastIndex=0;
	String lastText="";

	/**
	 * Constructor<br>
	 * The dialog box is invoked from this constructor
	 * @param context The current activity context.
	 * @param editor The text field the user wants to search for content
	 */
	public FindDialog(Context context,EditText editor) {
		
		this.dialog= new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		dialog.setContentView(R.layout.layout_find);
		
		this.context=context;
		this.editor=editor;
		
		this.findField			= (EditText) dialog.findViewById(R.id.findtext);
		this.findNextButton 	= (Button) dialog.findViewById(R.id.findnextbtn);
		this.cancelButton 		= (Button) dialog.findViewById(R.id.cancelbtn);
		this.matchCaseToggle	= (ToggleButton) dialog.findViewById(R.id.toggleButton);
		
		// The toggle only flips matchCase. Its own checked state is never read.
		matchCaseToggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(matchCase==true){
					matchCase=false;
				}
				else{
					matchCase=true;
				}
			}
		});
		
		dialog.findViewById(R.id.close).setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		findNextButton.setOnClickListener(this);
		dialog.show();
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			dialog.dismiss();
			break;
		case R.id.cancelbtn:
			dialog.dismiss();
			break;
		case R.id.findnextbtn:
			String textToFind=findField.getText().toString();
			if(!textToFind.equals(lastText)){
				lastIndex=0;
				lastText=textToFind;
			}
			if(matchCase==true){
				// Search text that is blank or only whitespace does nothing.
				if(!(textToFind).equals(null)&&!(textToFind).trim().equals("")){
				int index=editor.getText().toString().indexOf(textToFind,lastIndex);
				if(index!=-1){
					// For example, "cat" found at 10 makes the next search start at 13, so
					// overlapping matches are skipped.
					lastIndex=textToFind.length()+index;
					Log.i(">>>find", index+"     "+textToFind.length());
					MainActivity.noteText.setSelection(index, index+textToFind.length());
				}
				else{
					NotepadUtils.showErrorDialog(context, "Error", "Cannot Find \""+textToFind+"\"");
					lastIndex=0;
				}
			}
			}
			else{
				if(!(textToFind).equals(null)&&!(textToFind).trim().equals("")){
					// The case-insensitive search compares lowercased copies of both the note and
					// the search text.
					int index=editor.getText().toString().toLowerCase().indexOf(textToFind.toLowerCase(),lastIndex);
					if(index!=-1){
						lastIndex=textToFind.length()+index;
						Log.i(">>>find", index+"     "+textToFind.length());
						MainActivity.noteText.setSelection(index, index+textToFind.length());
					}
					else{
						NotepadUtils.showErrorDialog(context, "Error", "Cannot Find \""+textToFind+"\"");
						lastIndex=0;
					}
				}
			}
			
			break;
		default: break;
		}
	}
	

}
