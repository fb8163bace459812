package com.valviza.realnotepad;

import android.content.Intent;
import android.support.v7.appcompat.R.id;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as the launcher does or, given -Dshare=TEXT, as a share of that
 * text does, and prints what the screen then shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		String shared = System.getProperty("share");
		Intent intent = shared == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
		MainActivity activity = NotepadTestBase.start(intent);
		System.out.println("Title bar: " + activity.titleView.getText());
		System.out.println("Editor:    " + MainActivity.noteText.getText());
		System.out.println("Dialog:    " + ((TextView) ShadowDialog.getLatestDialog().findViewById(id.alertTitle)).getText());
	}
}
