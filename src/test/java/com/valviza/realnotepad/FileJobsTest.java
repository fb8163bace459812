/*
 * Each test drives the File menu of MainActivity and its browser dialogs through the
 * NotepadTestBase helpers, then checks the note, the title, the files under folder, and the latest
 * dialog or toast. Many tests first save or open a note so that later steps work on a known file:
 * saveAs types text and accepts the proposed name, which follows the first word of the note, so
 * "hello world" is saved as hello.txt. openWith fills the shown folder before the browser lists
 * it. BLUE and GREY are the filters the back and forward arrows show when a step is or is not
 * possible.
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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** File jobs: share in, New, Open, Save, Save As, Print, Exit. */
public class FileJobsTest extends NotepadTestBase {

	// Share in
	@Test
	public void sharedPlainTextIsLoadedUnchanged() {
		// start builds a new activity from this SEND intent: plain text is loaded as it is, titled
		// Untitled.txt, and not counted as an unsaved change.
		MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"));
		assertEquals("shared words", note());
		assertEquals("Untitled.txt", shared.titleView.getText().toString());
		assertFalse(NotepadState.hasUnsavedChanges());
	}

	@Test
	public void otherSharedTypesLeaveTheEditorAlone() {
		// A non-text type leaves the note empty and the title blank.
		MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "shared words"));
		assertEquals("", note());
		assertEquals("", shared.titleView.getText().toString());
	}

	// New
	@Test
	public void newStartsABlankUntitledNoteAfterAskingToSaveChanges() {
		saveAs("some text");
		// The note was just saved, so New clears it at once without asking.
		menu(activity.fileMenuView, R.id.neww);
		assertEquals("", note());
		assertEquals("Untitled.txt", activity.titleView.getText().toString());
		assertFalse(NotepadState.hasUnsavedChanges());
		type("unsaved text");
		// With unsaved text New only asks, and the note stays as it is until the question is
		// answered.
		menu(activity.fileMenuView, R.id.neww);
		assertEquals("Would you like to save changes in Untitled.txt ?", text(dialog(), R.id.msg));
		assertEquals("unsaved text", note());
	}

	// Open
	@Test
	public void openLoadsTheTypedFile() throws Exception {
		menu(activity.fileMenuView, R.id.open);
		Dialog open = dialog();
		// The file is written after the dialog opened, yet the typed name still finds it, so Open
		// reads the disk when it is tapped.
		write(new File(folder, "note.txt"), "hello from disk");
		setText(open, R.id.filename, "note.txt");
		tap(open, R.id.open);
		// Waits until the note shows the text, since the file is not loaded within the tap itself.
		awaitNote("hello from disk");
		assertEquals("hello from disk", note());
		assertEquals("note.txt", activity.titleView.getText().toString());
		assertFalse(NotepadState.hasUnsavedChanges());
	}

	// Save
	@Test
	public void saveOverwritesASavedNote() throws IOException {
		saveAs("first version");
		type("second version");
		menu(activity.fileMenuView, R.id.save);
		// Save writes to first.txt, the file chosen by Save As, not to a name taken from the new
		// text.
		assertEquals("second version", read(new File(folder, "first.txt")));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	// Save As
	@Test
	public void saveAsWritesIntoTheShownFolder() throws IOException {
		Dialog saveAs = saveAs("hello world");
		assertFalse(saveAs.isShowing());
		assertEquals("hello world", read(new File(folder, "hello.txt")));
		assertEquals("hello.txt", activity.titleView.getText().toString());
	}

	// Print
	@Test
	public void printHandsTheSavedFileToPrintDialogActivity() throws IOException {
		saveAs("print this note");
		menu(activity.fileMenuView, R.id.print);
		// The intent the activity last started is the one Print handed on.
		Intent print = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
		// Print passes the Uri of the saved file, print.txt in folder.
		assertEquals(Uri.fromFile(new File(folder, "print.txt")), print.getData());
		assertEquals("text/plain", print.getType());
		assertEquals("print.txt", print.getStringExtra("title"));
	}

	// Exit
	@Test
	public void exitFinishesAnUnchangedNote() {
		menu(activity.fileMenuView, R.id.exit);
		assertTrue(activity.isFinishing());
	}

	// Open rules
	@Test
	public void openListsTextDocumentsOrAllFiles() throws IOException {
		// The default type filter shows .txt files and folders but hides b.log; filter position 1
		// brings it back.
		Dialog open = openWith("a.txt", "b.log");
		assertNotNull(row(open, "a.txt"));
		assertNotNull(row(open, "sub"));
		assertNull(row(open, "b.log"));
		((Spinner) open.findViewById(R.id.filetype)).setSelection(1);
		assertNotNull(row(open, "b.log"));
	}

	@Test
	public void browserGoesIntoFoldersBackForwardUpAndInternal() throws IOException {
		Dialog open = openWith();
		ImageView back = (ImageView) open.findViewById(R.id.backstep), forward = (ImageView) open.findViewById(R.id.frontstep);
		// With no history the back arrow starts grey; entering sub turns it blue, and forward
		// turns blue only after a step back.
		assertEquals(GREY, back.getColorFilter());
		row(open, "sub").performClick();
		assertEquals("sub", text(open, R.id.et_path));
		assertNotNull(row(open, "inner"));
		assertEquals(BLUE, back.getColorFilter());
		assertEquals(GREY, forward.getColorFilter());
		tap(open, R.id.backstep);
		assertEquals("WindowsNotepad", text(open, R.id.et_path));
		assertEquals(BLUE, forward.getColorFilter());
		tap(open, R.id.frontstep);
		assertEquals("sub", text(open, R.id.et_path));
		// Up from sub goes to its parent, WindowsNotepad, whose listing still holds sub.
		tap(open, R.id.upstep);
		assertEquals("WindowsNotepad", text(open, R.id.et_path));
		assertNotNull(row(open, "sub"));
		tap(open, R.id.interal);
		assertEquals("Internal", text(open, R.id.et_path));
		// this host has no external card
		assertEquals(View.GONE, open.findViewById(R.id.external).getVisibility());
	}

	@Test
	public void shortNamesAreListedFoundAndKeptInNewFolderMode() throws IOException {
		// "xy" is a folder holding a.txt and "ab" a file, both names of two letters. The search
		// for "b" lists b.txt, and New Folder mode keeps xy and b.txt in the list.
		Dialog open = openWith("xy/a.txt", "ab", "b.txt");
		assertNotNull(row(open, "xy"));
		setText(open, R.id.et_search, "b");
		enter(open.findViewById(R.id.et_search));
		assertNotNull(row(open, "b.txt"));
		tap(open, R.id.newfolder);
		assertNotNull(row(open, "xy"));
		assertNotNull(row(open, "b.txt"));
	}

	@Test
	public void newFolderModeListsEveryEntryBelowTheNewFolderRow() throws IOException {
		Dialog open = openWith("a.txt");
		tap(open, R.id.newfolder);
		// 3 rows: the New Folder entry, a.txt and sub. The Save As browser and the one reached
		// from Exit show the same folder and count.
		assertEquals(3, grid(open).getCount());
		tap(open, R.id.cancel);
		type("never saved");
		menu(activity.fileMenuView, R.id.saveas);
		tap(dialog(), R.id.newfolder);
		assertEquals(3, grid(dialog()).getCount());
		tap(dialog(), R.id.cancel);
		menu(activity.fileMenuView, R.id.exit);
		// OK on the Exit question for a never-saved note opens a second Save As browser, as the
		// last test also shows.
		tap(dialog(), R.id.okbtn);
		tap(dialog(), R.id.newfolder);
		assertEquals(3, grid(dialog()).getCount());
	}

	@Test
	public void theChosenViewStaysForTheNextBrowser() {
		menu(activity.fileMenuView, R.id.open);
		((Spinner) dialog().findViewById(R.id.viewchanger)).setSelection(1);
		// Lets the spinner's selection listener run before the dialog is closed.
		idle();
		tap(dialog(), R.id.cancel);
		menu(activity.fileMenuView, R.id.open);
		assertEquals(1, grid(dialog()).getNumColumns());
		tap(dialog(), R.id.cancel);
		type("never saved");
		menu(activity.fileMenuView, R.id.saveas);
		assertEquals(1, grid(dialog()).getNumColumns());
		tap(dialog(), R.id.cancel);
		menu(activity.fileMenuView, R.id.exit);
		tap(dialog(), R.id.okbtn);
		assertEquals(1, grid(dialog()).getNumColumns());
		// The choice is kept under ViewPreference, and each later browser opens with it.
		assertEquals("details", new PreferenceStore(activity).getString("ViewPreference"));
	}

	@Test
	public void searchListsNamesHoldingTheText() throws IOException {
		Dialog open = openWith("apple.txt", "berry.txt");
		setText(open, R.id.et_search, "app");
		// The search runs when Enter is pressed in the search field.
		enter(open.findViewById(R.id.et_search));
		assertNotNull(row(open, "apple.txt"));
		assertNull(row(open, "berry.txt"));
	}

	@Test
	public void newFolderEntryMakesAFolderOrSaysWhyNot() throws IOException {
		Dialog open = openWith();
		tap(open, R.id.newfolder);
		// New Folder adds an editable first row, and Enter there makes the folder on disk and
		// lists it.
		enterNewFolder(open, "made");
		assertTrue(new File(folder, "made").isDirectory());
		assertNotNull(row(open, "made"));
		tap(open, R.id.newfolder);
		enterNewFolder(open, "made");
		// The same name again is refused, and "a/b" is refused because it contains a slash.
		assertEquals("made already exists!", text(dialog(), R.id.errormsg));
		enterNewFolder(open, "a/b");
		assertEquals("Special Symbol not allowed", text(dialog(), R.id.errormsg));
	}

	@Test
	public void eachViewModeBuildsItsRows() throws IOException {
		Dialog open = openWith("a.txt");
		String[] modes = {"tiles", "details", "list", "xlarge", "large"};
		// Expected column counts, in the same order as the modes, which follow the spinner
		// positions.
		int[] columns = {3, 1, 1, 2, 3};
		for (int i = 0; i < modes.length; i++) {
			((Spinner) open.findViewById(R.id.viewchanger)).setSelection(i);
			idle();
			assertEquals(modes[i], new PreferenceStore(activity).getString("ViewPreference"));
			assertEquals(columns[i], grid(open).getNumColumns());
			assertNotNull(modes[i], row(open, "a.txt"));
		}
	}

	@Test
	public void openRefusesBlankAndMissingNames() {
		menu(activity.fileMenuView, R.id.open);
		Dialog open = dialog();
		// An empty name and a missing file each give their own error, and the note is not changed.
		tap(open, R.id.open);
		assertEquals("Please select file that you want open.", text(dialog(), R.id.errormsg));
		setText(open, R.id.filename, "missing.txt");
		tap(open, R.id.open);
		assertEquals("File not Found!", text(dialog(), R.id.errormsg));
	}

	@Test
	public void aTappedFileOpensWithOpenAndALongTappedOneAtOnce() throws Exception {
		Dialog open = openWith("a.txt", "b.txt");
		// A single tap only fills in the name, and Open then loads it; a long tap opens the file
		// at once.
		row(open, "a.txt").performClick();
		assertEquals("a.txt", text(open, R.id.filename));
		tap(open, R.id.open);
		awaitNote("a.txt text");
		assertEquals("a.txt", activity.titleView.getText().toString());
		menu(activity.fileMenuView, R.id.open);
		row(dialog(), "b.txt").performLongClick();
		awaitNote("b.txt text");
		assertEquals("b.txt", activity.titleView.getText().toString());
	}

	@Test
	public void openWithUnsavedChangesAsksToSaveThemFirst() {
		type("changed");
		menu(activity.fileMenuView, R.id.open);
		assertEquals("Would you like to save changes in Untitled.txt ?", text(dialog(), R.id.msg));
	}

	// Save and Save As rules
	@Test
	public void saveOfANeverSavedNoteOpensSaveAsAndOfAnUnchangedOneSaysSo() {
		type("never saved");
		menu(activity.fileMenuView, R.id.save);
		// Save on a never-saved note opens Save As with the proposed never.txt; after that, Save
		// on the unchanged note only shows a toast whose text ends in a space.
		assertEquals("never.txt", text(dialog(), R.id.filename));
		tap(dialog(), R.id.save);
		menu(activity.fileMenuView, R.id.save);
		assertEquals("Already Saved ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileTypeAddsOrDropsTxt() {
		type("hello world");
		menu(activity.fileMenuView, R.id.saveas);
		Dialog saveAs = dialog();
		Spinner fileType = (Spinner) saveAs.findViewById(R.id.filetype);
		// Position 1 strips ".txt" from the name and position 0 adds it back; saving at position 1
		// writes a file named just "hello".
		fileType.setSelection(1);
		idle();
		assertEquals("hello", text(saveAs, R.id.filename));
		fileType.setSelection(0);
		idle();
		assertEquals("hello.txt", text(saveAs, R.id.filename));
		fileType.setSelection(1);
		idle();
		tap(saveAs, R.id.save);
		assertTrue(new File(folder, "hello").isFile());
	}

	@Test
	public void saveAsAsksBeforeReplacingAFile() throws IOException {
		type("hello world");
		menu(activity.fileMenuView, R.id.saveas);
		Dialog saveAs = dialog();
		// The clashing file is written after the dialog opened, so the clash is found at save
		// time, and "old" survives until OK is pressed.
		write(new File(folder, "hello.txt"), "old");
		tap(saveAs, R.id.save);
		Dialog confirm = dialog();
		assertEquals("Are you sure you want to Replace this file ?", text(confirm, R.id.msg));
		assertEquals("old", read(new File(folder, "hello.txt")));
		tap(confirm, R.id.okbtn);
		assertEquals("hello world", read(new File(folder, "hello.txt")));
		assertEquals("hello.txt", activity.titleView.getText().toString());
	}

	@Test
	public void saveAsBrowsesWithHistoryAndSavesIntoTheShownFolder() throws IOException {
		// Opening and cancelling Save As once makes the shown folder, so sub can be created inside
		// it.
		menu(activity.fileMenuView, R.id.saveas);
		tap(dialog(), R.id.cancel);
		new File(folder, "sub").mkdirs();
		type("hello world");
		menu(activity.fileMenuView, R.id.saveas);
		Dialog saveAs = dialog();
		row(saveAs, "sub").performClick();
		// After going back out of sub, the forward arrow is blue; Up then moves to another folder
		// and clears forward history, turning it grey, and Back returns to WindowsNotepad.
		tap(saveAs, R.id.backstep);
		assertEquals(BLUE, ((ImageView) saveAs.findViewById(R.id.frontstep)).getColorFilter());
		tap(saveAs, R.id.upstep);
		assertEquals(GREY, ((ImageView) saveAs.findViewById(R.id.frontstep)).getColorFilter());
		tap(saveAs, R.id.backstep);
		assertEquals("WindowsNotepad", text(saveAs, R.id.et_path));
		row(saveAs, "sub").performClick();
		tap(saveAs, R.id.save);
		assertEquals("hello world", read(new File(folder, "sub/hello.txt")));
	}

	@Test
	public void saveAsRefusesABlankName() {
		menu(activity.fileMenuView, R.id.saveas);
		Dialog saveAs = dialog();
		// A name of only spaces counts as blank, and the dialog stays open.
		setText(saveAs, R.id.filename, "  ");
		tap(saveAs, R.id.save);
		assertEquals("Please enter valid file name.", text(dialog(), R.id.errormsg));
		assertTrue(saveAs.isShowing());
	}

	// Print rules
	@Test
	public void printDialogActivityShowsTheFileItIsGiven() throws IOException {
		Uri file = Uri.fromFile(write(new File(folder, "p.txt"), "to print"));
		Intent print = new Intent(activity, PrintDialogActivity.class).setDataAndType(file, "text/plain").putExtra("title", "p.txt");
		PrintDialogActivity printing = Robolectric.buildActivity(PrintDialogActivity.class, print).setup().get();
		// The WebView is the only child of the content frame, as set by setContentView.
		WebView shown = (WebView) ((ViewGroup) printing.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(file.toString(), shadowOf(shown).getLastLoadedUrl());
		// onPageFinished is called by hand to run the step that hands the loaded page to
		// PrintManager.
		shadowOf(shown).getWebViewClient().onPageFinished(shown, file.toString());
		// this host has no printing feature: PrintManager says so when the job reaches it
		assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
	}

	@Test
	public void printRefusesAnEmptyNote() {
		menu(activity.fileMenuView, R.id.print);
		// An empty note gets only this error, and nothing is saved or started.
		assertEquals("File is Empty.Nothing to Print.", text(dialog(), R.id.errormsg));
	}

	@Test
	public void printSavesAnUnsavedNoteFirst() throws IOException {
		type("never saved");
		menu(activity.fileMenuView, R.id.print);
		assertEquals("never.txt", text(dialog(), R.id.filename));
		tap(dialog(), R.id.save);
		// Print on a changed, already saved note writes it to never.txt first; the loop checks
		// that no intent with an explicit component, such as one for PrintDialogActivity, was
		// started.
		type("changed since");
		menu(activity.fileMenuView, R.id.print);
		assertEquals("changed since", read(new File(folder, "never.txt")));
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			assertNull(started.getComponent());
		}
	}

	// Exit rules
	@Test
	public void backKeepsAChangedNoteWhenItsSaveFails() throws IOException {
		saveAs("first version");
		type("second version");
		File saved = new File(folder, "first.txt");
		// first.txt becomes a folder holding "in", so writing the file fails.
		saved.delete();
		new File(saved, "in").mkdirs();
		activity.onBackPressed();
		// Lets the question dialog from Back appear before it is read.
		idle();
		tap(dialog(), R.id.okbtn);
		assertEquals("Not Saved - Error Occured", ShadowToast.getTextOfLatestToast());
		// After a failed save the activity stays open and the text is kept.
		assertFalse(activity.isFinishing());
		assertEquals("second version", note());
	}

	@Test
	public void closingAChangedNoteAsksAndCancelFinishesUnsaved() {
		type("changed");
		activity.closeButton.performClick();
		idle();
		Dialog ask = dialog();
		assertEquals("Would you like to save changes in Untitled.txt ?", text(ask, R.id.msg));
		assertFalse(activity.isFinishing());
		// Cancel finishes without saving, so no changed.txt is written.
		tap(ask, R.id.cancelbtn);
		assertTrue(activity.isFinishing());
		assertFalse(new File(folder, "changed.txt").exists());
	}

	@Test
	public void backOnAChangedSavedNoteSavesOnOKAndFinishes() throws IOException {
		saveAs("first version");
		type("second version");
		activity.onBackPressed();
		idle();
		tap(dialog(), R.id.okbtn);
		assertEquals("second version", read(new File(folder, "first.txt")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitOKOnANeverSavedNoteSavesThroughSaveAsDialog2AndFinishes() throws IOException {
		type("never saved");
		menu(activity.fileMenuView, R.id.exit);
		tap(dialog(), R.id.okbtn);
		Dialog saveAs2 = dialog();
		assertEquals("never.txt", text(saveAs2, R.id.filename));
		assertFalse(activity.isFinishing());
		// Moving to Internal makes the back arrow blue, and Back returns to WindowsNotepad, where
		// the save then lands.
		tap(saveAs2, R.id.interal);
		assertEquals("Internal", text(saveAs2, R.id.et_path));
		assertEquals(BLUE, ((ImageView) saveAs2.findViewById(R.id.backstep)).getColorFilter());
		tap(saveAs2, R.id.backstep);
		tap(saveAs2, R.id.save);
		assertEquals("never saved", read(new File(folder, "never.txt")));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Compared by value against the filters on the arrow images.
	 */
	private static final PorterDuffColorFilter BLUE = new PorterDuffColorFilter(Color.parseColor("#3399ff"), PorterDuff.Mode.SRC_ATOP);
	private static final PorterDuffColorFilter GREY = new PorterDuffColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP);

	/**
	 * Opens File > Open once, so that it makes WindowsNotepad and remembers it, then writes the
	 * files (each holding "NAME text") and the folders sub/inner there, and opens it again.
	 */
	private Dialog openWith(String... names) throws IOException {
		// The listing is cancelled before the files are written; the second Open then lists them.
		menu(activity.fileMenuView, R.id.open);
		tap(dialog(), R.id.cancel);
		for (String name : names) {
			write(new File(folder, name), name + " text");
		}
		// mkdirs makes sub as well, so every listing from here contains sub, even with no names
		// given.
		new File(folder, "sub/inner").mkdirs();
		menu(activity.fileMenuView, R.id.open);
		return dialog();
	}

	/** Types a name into the browser's New Folder entry (the first row) and presses Enter. */
	private static void enterNewFolder(Dialog dialog, String name) {
		// In New Folder mode row 0 of the grid is the entry, and its primarytext view is the field
		// that takes the name.
		View entry = grid(dialog).getChildAt(0).findViewById(R.id.primarytext);
		((android.widget.EditText) entry).setText(name);
		enter(entry);
	}

	/** Types text, then saves it through File > Save As under its proposed name. */
	private Dialog saveAs(String text) {
		type(text);
		menu(activity.fileMenuView, R.id.saveas);
		Dialog saveAs = dialog();
		tap(saveAs, R.id.save);
		return saveAs;
	}
}
