/*
 * Records every edit made in an EditText and can roll edits back one at a time. A TextWatcher
 * captures the replaced and the inserted text around each edit and pushes them as a Change onto a
 * cursor-indexed History. undo moves the cursor back and writes the old text over the new. While
 * it does so it sets ignoreChanges, so its own replacement is not recorded as another edit.
 */
package com.valviza.realnotepad;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import java.util.LinkedList;

public class UndoManager {
	
	private History history;
	private EditText editText;
	private TextChangeWatcher watcher;
	/**
	 * While this is true the watcher records nothing; undo sets it around its replace call.
	 */
	private boolean ignoreChanges = false;
	
	public UndoManager(EditText editText) {
		this.editText=editText;
		this.history=new History();
		this.watcher=new TextChangeWatcher();
		this.editText.addTextChangedListener(this.watcher);
	}
	
	public void undo() {
		Change undo = this.history.previous();
		if (undo!=null) {
			Editable text = this.editText.getEditableText();
			int index = undo.position;
			// The change's inserted text is swapped back for what it replaced. If "ab" replaced
			// "x" at 3, range 3..5 becomes "x" and the cursor lands at 4.
			int end = index+(undo.after!=null?undo.after.length():0);
			this.ignoreChanges = true;
			text.replace(index, end, undo.before);
			this.ignoreChanges = false;

			//remove any spans that may have been added.
			UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
			for (UnderlineSpan span : spans) {
			    text.removeSpan(span);
			}

			//set the cursor position using the index of the change.
			Selection.setSelection(text, undo.before==null?index:index+undo.before.length());
		}

	}

	private final class Change {
		private final int position;
		private final CharSequence after, before;

		public Change(int position, CharSequence before, CharSequence after) {
			this.position = position;
			this.before = before;
			this.after = after;			
		}
	}

	private final class TextChangeWatcher implements TextWatcher{

		private CharSequence before;
		private CharSequence after;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!UndoManager.this.ignoreChanges) {
				// Android calls this before onTextChanged, so it holds the replaced text that the
				// next push pairs with the inserted text.
				this.before = s.subSequence(start, start+count);
			}
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!UndoManager.this.ignoreChanges) {
				this.after = s.subSequence(start, start+count);
				UndoManager.this.history.push(new Change(start,this.before,this.after));
			}
		}
		public void afterTextChanged(Editable s) {
		}
	}

	private final class History {
		private int cursor = 0, limit=-1;; 
		private final LinkedList<Change> changes = new LinkedList<Change>();

		private void push(Change change) {
			// A new edit drops every entry at or past the cursor. With 3 entries and the cursor at
			// 1 after two undos, two are removed; the new change is then added and the cursor
			// becomes 2.
			while (this.changes.size()>this.cursor) {
				this.changes.removeLast();					
			}		    
			this.changes.add(change);
			this.cursor++;
			// Trimming runs only for a limit of zero or more; the initial -1 turns it off.
			if (this.limit>=0) {
				this.trim();
			}
		}

		private Change previous() {
			if (this.cursor==0) {
				return null;
			};
			this.cursor--;
			return this.changes.get(this.cursor);
		}

		private void trim() {
			// Removes the oldest entries until at most limit remain, moving the cursor back by one
			// for each so it still points at the same change. The cursor is then kept from going
			// below zero.
			while (this.changes.size()>this.limit) {
				this.changes.removeFirst();
				this.cursor--;
			}
			if (this.cursor<0) {
				this.cursor=0;
			}
		}
	}
}
