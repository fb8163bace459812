package com.valviza.realnotepad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts MainActivity from the launcher intent (behind the refused licence dialog) and taps views
 * as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotepadTestBase {

	MainActivity activity;
	/** WindowsNotepad under external storage: where the open and save dialogs start. */
	File folder;

	@Before
	public void launch() {
		activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		folder = new File(Environment.getExternalStorageDirectory(), "WindowsNotepad");
	}

	static MainActivity start(Intent intent) {
		MainActivity started = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return started;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a menu title, then one of the rows of the menu it opens. */
	void menu(View title, int row) {
		title.performClick();
		activity.openMenuView.findViewById(row).performClick();
		idle();
	}

	void type(String text) {
		MainActivity.noteText.setText(text);
	}

	static String note() {
		return MainActivity.noteText.getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void setText(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	static void enter(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/** The folder browser's grid in a dialog. */
	static GridView grid(Dialog dialog) {
		idle();
		return (GridView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
	}

	/** The browser row that acts on name (its content description), or null. */
	static View row(Dialog dialog, String name) {
		GridView grid = grid(dialog);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(grid.getChildAt(i).getContentDescription())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits, up to 5 s, for NotepadUtils.loadFile's thread to post the text to the editor. */
	static void awaitNote(String text) throws InterruptedException {
		for (int i = 0; i < 500 && !text.equals(note()); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
