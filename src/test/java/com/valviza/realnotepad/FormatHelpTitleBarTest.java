/*
 * Drives MainActivity's Format menu (word wrap, font dialog), Help menu (help page, About) and
 * title-bar buttons by tapping views, then checks the editor, the stored preferences and any
 * started intents. Each test runs on the activity that NotepadTestBase launched. Each step uses
 * menu() to open a title's menu and then tap one of its rows. dialog() returns the latest shown
 * dialog, so a dialog must be fetched again after it is reopened. Font picks are stored as soon as
 * they are tapped, but they only reach the editor on OK, and they survive a fresh start.
 */
package com.valviza.realnotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ToggleButton;

import java.io.IOException;

import org.junit.Test;

/** Format, Help and title bar jobs. */
public class FormatHelpTitleBarTest extends NotepadTestBase {

	// Word Wrap
	@Test
	public void wordWrapRowAndToggleTurnWrappingOffAndOn() {
		// Word wrap starts off: the toggle is unchecked and the editor scrolls sideways.
		menu(activity.formatMenuView, R.id.wordwrap);
		ToggleButton toggle = (ToggleButton) activity.openMenuView.findViewById(R.id.onoff);
		assertFalse(toggle.isChecked());
		assertTrue(MainActivity.noteText.isHorizontallyScrollable());
		// Tapping the editor closes the open menu, so the next menu() call opens Format again
		// before tapping the toggle row.
		MainActivity.noteText.performClick();
		menu(activity.formatMenuView, R.id.onoff);
		// The toggle is looked up again in the menu that is open now, not reused from the first
		// lookup.
		toggle = (ToggleButton) activity.openMenuView.findViewById(R.id.onoff);
		assertTrue(toggle.isChecked());
		assertFalse(MainActivity.noteText.isHorizontallyScrollable());
		assertTrue(activity.wordWrap);
	}

	// Font
	@Test
	public void fontPicksAreSavedAndOKAppliesThem() {
		menu(activity.formatMenuView, R.id.font);
		Dialog font = dialog();
		assertEquals("Lucida", text(font, R.id.chosenfont));
		((ViewGroup) font.findViewById(R.id.fontll)).getChildAt(2).performClick();
		tap(font, R.id.bold);
		((ViewGroup) font.findViewById(R.id.sizesll)).getChildAt(5).performClick();
		// A second PreferenceStore on the same activity reads the picks, which shows they were
		// saved before OK was tapped.
		PreferenceStore prefs = new PreferenceStore(activity);
		assertEquals(2, prefs.getInt("C_FONT"));
		assertEquals(1, prefs.getInt("C_STYLE"));
		assertEquals(24, prefs.getInt("C_SIZE"));
		tap(font, R.id.ok);
		assertFalse(font.isShowing());
		assertEquals(Typeface.BOLD, MainActivity.noteText.getTypeface().getStyle());
		assertEquals(24f, MainActivity.noteText.getTextSize(), 0.01f);
		// noteText is static, so after this plain ACTION_MAIN start it shows the new instance,
		// whose font is restored from the saved preferences.
		start(new Intent(Intent.ACTION_MAIN));
		assertEquals(2, prefs.getInt("C_FONT"));
		assertEquals(Typeface.BOLD, MainActivity.noteText.getTypeface().getStyle());
	}

	@Test
	public void fontCancelAndCloseOnlyClose() {
		menu(activity.formatMenuView, R.id.font);
		Dialog font = dialog();
		// Italic and size row 9 are picked, but Cancel leaves the editor at NORMAL style and size
		// 12.
		tap(font, R.id.italic);
		((ViewGroup) font.findViewById(R.id.sizesll)).getChildAt(9).performClick();
		tap(font, R.id.cancel);
		assertFalse(font.isShowing());
		assertEquals(Typeface.NORMAL, MainActivity.noteText.getTypeface().getStyle());
		assertEquals(12f, MainActivity.noteText.getTextSize(), 0.01f);
		// On reopening, the dialog shows size 40: the row 9 pick was kept even though Cancel did
		// not apply it to the editor.
		menu(activity.formatMenuView, R.id.font);
		font = dialog();
		assertEquals("40", text(font, R.id.chosensize));
		tap(font, R.id.close);
		assertFalse(font.isShowing());
	}

	// View Help
	@Test
	public void viewHelpShowsTheBundledPage() throws IOException {
		menu(activity.helpMenuView, R.id.help);
		Dialog help = dialog();
		// Robolectric's WebView shadow records the last loaded URL, which is the app's bundled
		// help.htm asset.
		assertEquals("file:///android_asset/help.htm", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		// read() returns -1 on an empty asset, so this fails unless help.htm has content.
		assertTrue(activity.getAssets().open("help.htm").read() > 0);
		tap(help, R.id.close);
		assertFalse(help.isShowing());
	}

	// About
	@Test
	public void aboutClosesFromOKAndFromClose() {
		menu(activity.helpMenuView, R.id.about);
		Dialog about = dialog();
		tap(about, R.id.okbtn);
		assertFalse(about.isShowing());
		menu(activity.helpMenuView, R.id.about);
		about = dialog();
		tap(about, R.id.close);
		assertFalse(about.isShowing());
	}

	// Title bar
	@Test
	public void menuTitleIsHighlightedWhileItsMenuIsOpen() {
		// Opening a menu gives its title a background, and opening another menu clears the first
		// title's background.
		activity.fileMenuView.performClick();
		assertNotNull(activity.fileMenuView.getBackground());
		activity.editMenuView.performClick();
		assertNull(activity.fileMenuView.getBackground());
		assertNotNull(activity.editMenuView.getBackground());
		// Tapping the editor closes any menu, clears its highlight and sets openMenuView to null.
		MainActivity.noteText.performClick();
		assertNull(activity.editMenuView.getBackground());
		assertNull(activity.openMenuView);
	}

	@Test
	public void minimizeStartsTheHomeScreen() {
		// Minimize starts the home screen and leaves the activity running.
		activity.minimizeButton.performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void maximizeTogglesFullScreenItsPreferenceAndIcon() {
		PreferenceStore prefs = new PreferenceStore(activity);
		// Each tap flips three things together: the full-screen flag, the isBigWindow preference,
		// and the icon (restore while maximized, max otherwise).
		activity.maximizeButton.performClick();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(prefs.getBoolean("isBigWindow"));
		assertEquals(R.drawable.restore, shadowOf(activity.maximizeButton.getDrawable()).getCreatedFromResId());
		activity.maximizeButton.performClick();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(prefs.getBoolean("isBigWindow"));
		assertEquals(R.drawable.max, shadowOf(activity.maximizeButton.getDrawable()).getCreatedFromResId());
	}
}
