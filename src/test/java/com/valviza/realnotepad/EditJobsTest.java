/*
 * Drives the Edit menu through the NotepadTestBase helpers menu, type, tap, setText and dialog,
 * then checks the text, selection and clipboard of the static MainActivity.noteText. The Find and
 * Replace tests keep one dialog open across several taps, so each assert depends on the selection
 * left by the steps before it. Error dialogs are read from whatever dialog() returns last, while
 * the Find or Replace dialog stays held in its own variable.
 */
package com.valviza.realnotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edit jobs: Undo, Cut, Copy, Paste, Delete, Find, Replace, Go To, Select All, Time/Date. */
public class EditJobsTest extends NotepadTestBase {

	private void select(int start, int end) {
		MainActivity.noteText.setSelection(start, end);
	}

	private static int start() {
		return MainActivity.noteText.getSelectionStart();
	}

	private static int end() {
		return MainActivity.noteText.getSelectionEnd();
	}

	private String clipboard() {
		// Reads item 0 of the primary clip, so it is only called after a cut or copy has put
		// something there; on an empty clipboard it would throw.
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	// Undo
	@Test
	public void undoRevertsTheLastEditThenTheOneBefore() {
		// Two separate appends, and the asserts expect Undo to take them back one at a time: first
		// " world", then "hello".
		MainActivity.noteText.getText().append("hello");
		MainActivity.noteText.getText().append(" world");
		menu(activity.editMenuView, R.id.undo);
		assertEquals("hello", note());
		menu(activity.editMenuView, R.id.undo);
		assertEquals("", note());
	}

	// Cut, Copy, Paste
	@Test
	public void cutCopyAndPasteGoThroughTheClipboard() {
		type("abcdef");
		select(1, 3);
		menu(activity.editMenuView, R.id.cut);
		assertEquals("adef", note());
		assertEquals("bc", clipboard());
		// After cutting "bc" from 1..3 the caret sits at 1, where the cut text began.
		assertEquals(1, end());
		select(0, 2);
		menu(activity.editMenuView, R.id.copy);
		assertEquals("ad", clipboard());
		// Copy collapses the selection 0..2 to its end, so both ends are at 2.
		assertEquals(2, start());
		select(4, 4);
		menu(activity.editMenuView, R.id.paste);
		// Pasting "ad" at 4 in "adef" gives "adefad" and leaves the caret after the pasted text,
		// at 6.
		assertEquals("adefad", note());
		assertEquals(6, end());
	}

	@Test
	public void cutAndCopyWithoutASelectionChangeNothing() {
		type("abc");
		select(1, 3);
		menu(activity.editMenuView, R.id.copy);
		// A collapsed selection, so the Cut and Copy that follow are expected to leave both "abc"
		// and the earlier "bc" on the clipboard untouched.
		select(2, 2);
		menu(activity.editMenuView, R.id.cut);
		menu(activity.editMenuView, R.id.copy);
		assertEquals("abc", note());
		assertEquals("bc", clipboard());
	}

	// Delete
	@Test
	public void deleteRemovesTheSelection() {
		type("hello world");
		select(5, 11);
		menu(activity.editMenuView, R.id.delete);
		assertEquals("hello", note());
		assertEquals(5, end());
	}

	// Find, Find Next
	@Test
	public void findSelectsTheNextMatch() {
		type("one cat, two Cats");
		menu(activity.editMenuView, R.id.find);
		Dialog find = dialog();
		// Without match case "CAT" finds "cat" at 4..7; the next Find Next goes on to "Cats" at
		// 13, and the new text "one" is found back at 0.
		setText(find, R.id.findtext, "CAT");
		tap(find, R.id.findnextbtn);
		assertEquals(4, start());
		assertEquals(7, end());
		tap(find, R.id.findnextbtn);
		assertEquals(13, start());
		setText(find, R.id.findtext, "one");
		tap(find, R.id.findnextbtn);
		assertEquals(0, start());
	}

	@Test
	public void findMatchesCaseOnRequestAndStartsAgainAfterAMiss() {
		type("Cat cat");
		menu(activity.editMenuView, R.id.findnext);
		Dialog find = dialog();
		// Turns on match case, so "Cat" at 0 is skipped and the first match is the "cat" at 4.
		tap(find, R.id.toggleButton);
		setText(find, R.id.findtext, "cat");
		tap(find, R.id.findnextbtn);
		assertEquals(4, start());
		tap(find, R.id.findnextbtn);
		// Past the last match the search misses and shows an error, and the Find Next after it
		// starts over from the top, finding 4 again.
		Dialog miss = dialog();
		assertEquals("Cannot Find \"cat\"", text(miss, R.id.errormsg));
		tap(find, R.id.findnextbtn);
		assertEquals(4, start());
		// A blank search is expected to open no new dialog, so the miss dialog is still the latest
		// one, and to leave the caret at 0.
		setText(find, R.id.findtext, "  ");
		select(0, 0);
		tap(find, R.id.findnextbtn);
		assertSame(miss, dialog());
		assertEquals(0, end());
	}

	// Replace
	@Test
	public void replaceReplacesTheFoundMatch() {
		type("abcabc");
		menu(activity.editMenuView, R.id.replace);
		Dialog replace = dialog();
		setText(replace, R.id.findtext, "bc");
		setText(replace, R.id.replacetext, "X");
		tap(replace, R.id.findnextbtn);
		// Replace swaps the "bc" selected by Find Next, giving "aXabc"; a second Replace without a
		// new Find only shows the error.
		tap(replace, R.id.replacebtn);
		assertEquals("aXabc", note());
		tap(replace, R.id.replacebtn);
		assertEquals("Please use Find First", text(dialog(), R.id.errormsg));
		assertEquals("aXabc", note());
		setText(replace, R.id.findtext, "X");
		tap(replace, R.id.findnextbtn);
		assertEquals(1, start());
		setText(replace, R.id.replacetext, "Y");
		// Only one "X" exists, so Replace All gives "aYabc".
		tap(replace, R.id.replaceallbtn);
		assertEquals("aYabc", note());
	}

	@Test
	public void replaceNeedsAFindFirst() {
		type("abc");
		menu(activity.editMenuView, R.id.replace);
		Dialog replace = dialog();
		setText(replace, R.id.findtext, "b");
		tap(replace, R.id.replacebtn);
		assertEquals("Please use Find First", text(dialog(), R.id.errormsg));
		assertEquals("abc", note());
	}

	@Test
	public void replaceAllWithAndWithoutMatchCase() {
		type("a A a");
		replaceAll(false, "a", "b");
		assertEquals("b b b", note());
		type("a A a");
		// With match case the capital "A" is not replaced.
		replaceAll(true, "a", "b");
		assertEquals("b A b", note());
		type("aa");
		// Each original "a" is replaced once, so "aa" becomes "aaaa" rather than the inserted text
		// being searched again.
		replaceAll(true, "a", "aa");
		assertEquals("aaaa", note());
	}

	private void replaceAll(boolean matchCase, String find, String with) {
		menu(activity.editMenuView, R.id.replace);
		Dialog replace = dialog();
		if (matchCase) {
			tap(replace, R.id.toggleButton);
		}
		setText(replace, R.id.findtext, find);
		setText(replace, R.id.replacetext, with);
		tap(replace, R.id.replaceallbtn);
	}

	// Go To
	@Test
	public void goToSaysItIsDisabled() {
		menu(activity.editMenuView, R.id.gotoo);
		assertEquals("Goto is Disabled in Windows Notepad", ShadowToast.getTextOfLatestToast());
	}

	// Select All
	@Test
	public void selectAllSelectsTheWholeNote() {
		type("all of it");
		menu(activity.editMenuView, R.id.selectall);
		assertEquals(0, start());
		assertEquals(9, end());
	}

	// Time/Date
	@Test
	public void timeDateIsInsertedAtTheCaret() {
		type("ab");
		select(1, 1);
		menu(activity.editMenuView, R.id.timedate);
		// The stamp goes in at the caret, between "a" and "b", and the caret ends just after it,
		// one character before the end of the note.
		assertTrue(note(), note().matches("a\\d\\d:\\d\\d \\d\\d/\\d{1,2}/\\d{4}b"));
		assertEquals(note().length() - 1, end());
	}
}
