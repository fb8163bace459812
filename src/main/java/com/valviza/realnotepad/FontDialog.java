/*
 * Builds a font picker dialog and pre-fills its font, style and size fields from the C_FONT,
 * C_STYLE and C_SIZE values in PreferenceStore. It then adds one tappable TextView for each font
 * name and each size. Every tap on a font, style or size writes to the store at once and updates
 * the sample text, so cancel and close only hide the dialog and leave those writes in place. OK
 * reads the three stored values back and applies them to MainActivity.noteText through applyFont.
 */
package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FontDialog{
	EditText fontField ,styleField, sizeField;
	LinearLayout fontList, sizeList;
	TextView sampleText, boldView, normalView, italicView;
	Button okButton, cancelButton;
	Context context;
	Dialog dialog;
	/**
	 * Assigned only after the button listeners are registered; those listeners read it at click
	 * time, so it is set by then.
	 */
	PreferenceStore settings;
	
	/**
	 * Array order is the stored font index: 0 is Arial and 5 is Plantagenet. It must match the
	 * case numbers in applyFont and restoreSettings, and each name must match an asset file named
	 * fonts/<name>.ttf.
	 */
	String fontNames[] = {"Arial", "Gurmukhi", "Impact", "LaoSangam", "Lucida", "Plantagenet"};
	/**
	 * The first entry, 12, is used when no usable size is saved.
	 */
	int fontSizes[] = {12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 52, 60, 68, 76};
	int fontIndex;
	
	public FontDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.layout_font);
		
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		
		//Setup the fields
		fontField = (EditText)dialog.findViewById(R.id.chosenfont);
		styleField = (EditText)dialog.findViewById(R.id.chosenbore);
		sizeField = (EditText)dialog.findViewById(R.id.chosensize);
		
		fontList = (LinearLayout)dialog.findViewById(R.id.fontll);
		sizeList = (LinearLayout)dialog.findViewById(R.id.sizesll);
		
		sampleText = (TextView)dialog.findViewById(R.id.sample);
		boldView  = (TextView)dialog.findViewById(R.id.bold);
		normalView  = (TextView)dialog.findViewById(R.id.normal);
		italicView  = (TextView)dialog.findViewById(R.id.italic);
		
		okButton = (Button)dialog.findViewById(R.id.ok);	
		cancelButton = (Button)dialog.findViewById(R.id.cancel);
		
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values are taken from the store, not from the text fields, so the last
				// tapped choices are what gets applied.
				int font = settings.getInt("C_FONT");
				int style = settings.getInt("C_STYLE");
				int size = settings.getInt("C_SIZE");
				
				applyFont(font, style, size);
				
				dialog.dismiss();
				
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				
			}
		});
		
		// Created before restoreSettings and setup, because both write to it while filling the
		// dialog.
		settings = new PreferenceStore(context);
		restoreSettings(settings.getInt("C_FONT"), settings.getInt("C_STYLE"), settings.getInt("C_SIZE"));
		setup();
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	//Sets up the font dialog
	private void setup() {
		populateFonts();
		setupStyleButtons();
		populateSizes();
	}
	
	/**
	 * Maps a font index to its asset path and a style code to a Typeface style, then sets both on
	 * the shared editor. For example, font 2, style 1 and size 20 load fonts/Impact.ttf in bold at
	 * 20.
	 */
	private void applyFont(int font, int style, int size) {
		String fontPath = "fonts/";
		
		switch(font) {
			case 0:
				fontPath = "fonts/" + "Arial.ttf";
				break;
				
			case 1: 
				fontPath = "fonts/" + "Gurmukhi.ttf";
				break;
				
			case 2: 
				fontPath = "fonts/" + "Impact.ttf";
				break;
				
			case 3: 
				fontPath = "fonts/" + "LaoSangam.ttf";
				break;
				
			case 4: 
				fontPath = "fonts/" + "Lucida.ttf";
				break;
				
			case 5: 
				fontPath = "fonts/" + "Plantagenet.ttf";
				break;
		}
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
	 	
	 	// A style code outside 0 to 2 matches no case, so the editor's typeface is left unchanged.
	 	switch (style) {
	 		case 0:
	 			MainActivity.noteText.setTypeface(tf, Typeface.NORMAL);
	 			break;
	 			
	 		case 1:
	 			MainActivity.noteText.setTypeface(tf, Typeface.BOLD);
	 			break;
	 		
	 		case 2:
	 			MainActivity.noteText.setTypeface(tf, Typeface.ITALIC);
	 			break;
	 	}
	 	
	 	// The single-argument setTextSize uses scaled pixels, so 20 means 20sp.
	 	MainActivity.noteText.setTextSize(size);
	}
	
	//Method to populate all the font sizes
	private void populateSizes() {
		// Clearing first keeps repeated calls from adding a second copy of every size.
		sizeList.removeAllViews();
		for (final int size : fontSizes) {
			TextView sizeView = new TextView(context);
			sizeView.setText("" + size + "");
			
			//Listen for user actions
			sizeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sizeField.setText("" + size);
					sampleText.setTextSize(size);
					settings.putInt("C_SIZE", size);
				}
			});
			
			sizeList.addView(sizeView);
		}
	}
	
	//Retrieves previously saved settings
	private void restoreSettings(int savedFont, int savedStyle, int savedSize) {
		Log.i(">>>", "" + savedFont + " " + savedStyle + " " + savedSize);
		String fontPath = "fonts/";
		
		// A stored -1 is treated like 0 (Arial), and 0 is written back so the next read gets a
		// real index.
		switch(savedFont) {
			case -1:
				fontPath = "fonts/" + "Arial.ttf";
				settings.putInt("C_FONT", 0);
				fontIndex = 0;
				break;
			case 0:
				fontPath = "fonts/" + "Arial.ttf";
				fontIndex = 0;
				break;
				
			case 1: 
				fontPath = "fonts/" + "Gurmukhi.ttf";
				fontIndex = 1;
				break;
				
			case 2: 
				fontPath = "fonts/" + "Impact.ttf";
				fontIndex = 2;
				break;
				
			case 3: 
				fontPath = "fonts/" + "LaoSangam.ttf";
				fontIndex = 3;
				break;
				
			case 4: 
				fontPath = "fonts/" + "Lucida.ttf";
				fontIndex = 4;
				break;
				
			case 5: 
				fontPath = "fonts/" + "Plantagenet.ttf";
				fontIndex = 5;
				break;
		}
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
		fontField.setTypeface(tf);
		// The display name is derived from the path by stripping the folder and extension:
		// "fonts/Lucida.ttf" becomes "Lucida".
		fontField.setText((fontPath.replace("fonts/", "")).replace(".ttf", ""));
		
		switch (savedStyle) {
			case -1:
				styleField.setText("Regular");
				settings.putInt("C_STYLE", 0);
				break;
				
			case 0:
				styleField.setText("Regular");
				break;
				
			case 1:
				styleField.setText("Bold");
				break;
			
			case 2:
				styleField.setText("Italic");
				break;			
		}
		
		// Sizes of 0 or 1, or a negative size, fall back to fontSizes[0]; the fallback is stored
		// and applied to the sample, so a saved -1 becomes 12.
		if (savedSize > 1) {
			sizeField.setText("" + savedSize + "");
		} else {
			sizeField.setText("" + fontSizes[0] + "");
			settings.putInt("C_SIZE", fontSizes[0]);
			sampleText.setTextSize(fontSizes[0]);
		}
	}
	
	//Initiates all ui pieces related to style
	private void setupStyleButtons() {
		
		normalView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				settings.putInt("C_STYLE", 0);
				styleField.setText("Normal");
				// Typeface.create with NORMAL derives the plain face of the current family.
				// Passing NORMAL to setTypeface would keep a face that is already bold or italic.
				sampleText.setTypeface(Typeface.create(sampleText.getTypeface(), Typeface.NORMAL));
				styleField.setTypeface(Typeface.create(styleField.getTypeface(), Typeface.NORMAL));
			}
		});
		
		boldView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				settings.putInt("C_STYLE", 1);
				styleField.setText("Bold");
				// Derives the bold variant from whatever family the sample currently shows.
				sampleText.setTypeface(sampleText.getTypeface(), Typeface.BOLD);
				styleField.setTypeface(styleField.getTypeface(), Typeface.BOLD);
			}
		});
		
		italicView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				settings.putInt("C_STYLE", 2);
				styleField.setText("Italic");
				styleField.setTypeface(styleField.getTypeface(), Typeface.ITALIC);
				sampleText.setTypeface(sampleText.getTypeface(), Typeface.ITALIC);
			}
		});
	}
	
	//Method to populate the Notepad's font family
	private void populateFonts() {
		fontList.removeAllViews();
		int position = 0;
		for (final String fontName : fontNames) {
			TextView fontView = new TextView(context);
			fontView.setText(fontName);
			// Each face is loaded once here and shared by the list entry and, when tapped, the
			// sample text.
			final Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
			fontView.setTypeface(face);
			
			// The running position is copied into a final local so each listener keeps its own
			// index.
			final int fontPosition = position;
			fontView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fontField.setText(fontName);
					sampleText.setTypeface(face);
					settings.putInt("C_FONT", fontPosition);
					fontIndex = fontPosition;
				}
			});
			fontList.addView(fontView);
			position++;
		}
	}
}
