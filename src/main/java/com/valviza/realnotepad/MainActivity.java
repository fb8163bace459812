/*
 * Runs a single-note text editor drawn as a desktop-style window, with a title bar (minimize,
 * maximize, close) and four drop-down menus (File, Edit, Format, Help) that are built again on
 * each click. A header click hides any open menu, inflates the menu layout, wires its items
 * through the matching init method and places it in topPanel just under the header. hideOpenMenu
 * undoes this and reads the menu's content description to know which header to unhighlight.
 * NotepadState is bound to the editor and title and is asked for unsaved changes and save state
 * before print, open, save, new and exit act. onCreate also starts a licence check whose callback
 * may show a blocking dialog that closes the activity.
 */
package com.valviza.realnotepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements OnClickListener {
	/**
	 * The menu currently shown, or null when none is open. hideOpenMenu switches on its content
	 * description, so each menu must be given one of "File", "Edit", "Format" or "Help".
	 */
	View openMenuView;
	/**
	 * Static, so it holds the editor of the most recently created activity instance.
	 */
	static EditText noteText;
	TextView titleView, fileMenuView, editMenuView, formatMenuView, helpMenuView;
	FrameLayout topPanel;
	ImageView minimizeButton, maximizeButton, closeButton;
	PreferenceStore preferences;
	UndoManager undoManager;
	private LicenseChecker licenseChecker;
	private LicenseCheckerCallback licenseCallback;
	// Salt for the obfuscator of the licence cache (placeholder, use your own random bytes)
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	// Base64-encoded licensing public key (placeholder)
	private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * wordWrap true means lines wrap and horizontal scrolling is off. The format menu copies it
	 * into its toggle each time the menu is built.
	 */
	boolean modified = false, wordWrap = true;

	private void initFileMenu(View fileMenuview) {
		TextView newItem = (TextView) fileMenuview.findViewById(R.id.neww);
		TextView openItem = (TextView) fileMenuview.findViewById(R.id.open);
		TextView saveItem = (TextView) fileMenuview.findViewById(R.id.save);
		TextView saveasItem = (TextView) fileMenuview.findViewById(R.id.saveas);
		TextView printItem = (TextView) fileMenuview.findViewById(R.id.print);
		TextView exitItem = (TextView) fileMenuview.findViewById(R.id.exit);
		// An empty note is refused. A note with unsaved changes is saved instead of printed: Save
		// As when getSaveState is 0, an in-place save when it is 1, and nothing for any other
		// value.
		printItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (NotepadState.getEditText().getText().length() > 0) {
					if (!NotepadState.hasUnsavedChanges()) {
						// The print path uses the saved file on disk, not the editor text, which
						// is why unsaved changes are handled first.
						File fileToPrint = new File(NotepadState.getFilePath(),
								NotepadState.getFileName());
						if (fileToPrint.exists()) {
							Intent printIntent = new Intent(
									MainActivity.this,
									PrintDialogActivity.class);
							// PrintDialogActivity receives the file URI typed as text/plain and
							// the file name under the "title" extra.
							printIntent.setDataAndType(
									Uri.fromFile(fileToPrint), "text/plain");
							printIntent.putExtra("title",
									NotepadState.getFileName());
							startActivity(printIntent);
						} else {
							NotepadUtils.showErrorDialog(MainActivity.this,
									"Error", "File Does not Exist!");
						}
					} else {
						hideOpenMenu();
						switch (NotepadState.getSaveState()) {
						case 0: // never saved yet
							new SaveAsDialog(MainActivity.this);
							break;
						case 1: // saved before
							NotepadUtils.saveCurrentFile(MainActivity.this,
									true);
							break;
						}
					}
				} else {

					NotepadUtils.showErrorDialog(MainActivity.this, "Error",
							"File is Empty.Nothing to Print.");
				}

			}
		});

		openItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				// With unsaved changes, the open dialog is created first and the save-changes
				// dialog second.
				if (NotepadState.hasUnsavedChanges()) {
					new FileOpenDialog(MainActivity.this);
					NotepadUtils.showSaveChangesDialog(MainActivity.this);
				} else
					new FileOpenDialog(MainActivity.this);
			}
		});
		saveItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOpenMenu();
				// State 0 opens Save As and state 1 overwrites the existing file. Any other value
				// leaves the note unsaved without a message.
				switch (NotepadState.getSaveState()) {
				case 0: // never saved yet

					new SaveAsDialog(MainActivity.this);
					break;
				case 1: // saved before
					NotepadUtils.saveCurrentFile(MainActivity.this, true);
					break;
				}
			}
		});
		saveasItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Save As opens whatever the save state, so an already saved note can be written
				// under a new name.
				new SaveAsDialog(MainActivity.this);
				hideOpenMenu();
			}
		});
		newItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty Intent has a null action, so handleIncomingIntent takes the reset
				// branch and starts a blank Untitled.txt. Unsaved changes are offered for saving
				// first, and the note stays.
				if (NotepadState.hasUnsavedChanges())
					NotepadUtils.showSaveChangesDialog(MainActivity.this);
				else
					handleIncomingIntent(new Intent());
				hideOpenMenu();
			}
		});
		exitItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				exitApp();
			}
		});
	}

	private void initEditMenu(View view) {

		TextView undoItem = (TextView) view.findViewById(R.id.undo);
		TextView cutItem = (TextView) view.findViewById(R.id.cut);
		TextView copyItem = (TextView) view.findViewById(R.id.copy);
		TextView pasteItem = (TextView) view.findViewById(R.id.paste);
		TextView deleteItem = (TextView) view.findViewById(R.id.delete);
		TextView findItem = (TextView) view.findViewById(R.id.find);
		TextView findnextItem = (TextView) view.findViewById(R.id.findnext);
		TextView replaceItem = (TextView) view.findViewById(R.id.replace);
		TextView gotoItem = (TextView) view.findViewById(R.id.gotoo);
		TextView selectallItem = (TextView) view.findViewById(R.id.selectall);
		TextView timedateItem = (TextView) view.findViewById(R.id.timedate);
		replaceItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				new FindReplaceDialog(MainActivity.this, noteText);

			}
		});
		findItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				new FindDialog(MainActivity.this, noteText);

			}
		});
		findnextItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				new FindDialog(MainActivity.this, noteText);

			}
		});

		// Undo leaves the menu open, so several undos can be clicked in a row.
		undoItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (undoManager != null)
					undoManager.undo();
			}
		});

		cutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty selection, nothing happens and the menu stays open. Example:
				// "hello world" with 0..5 selected puts "hello" on the clipboard, leaves " world"
				// and puts the caret at 0.
				int start = noteText.getSelectionStart(), end = noteText
						.getSelectionEnd();
				if (start != end) {
					String textString = noteText.getText().toString(), toCopy = textString
							.substring(start, end);
					ClipboardHelper.copyText(MainActivity.this, toCopy);
					textString = textString.substring(0, start)
							+ textString.substring(end, textString.length());
					// setText replaces the whole text rather than editing the selected span.
					noteText.setText(textString);
					noteText.setSelection(start);
					hideOpenMenu();
				}
			}
		});
		copyItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int start = noteText.getSelectionStart(), end = noteText
						.getSelectionEnd();
				if (start != end) {
					String textString = noteText.getText().toString(), toCopy = textString
							.substring(start, end);
					ClipboardHelper.copyText(MainActivity.this, toCopy);
					// The caret moves to the selection end, which clears the highlight while the
					// clipboard keeps the copy.
					noteText.setSelection(end);
					hideOpenMenu();
				}
			}
		});
		pasteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Pasting inserts at the selection end and keeps any selected text. Example: "abc"
				// with the caret at 2 and "XY" on the clipboard becomes "abXYc" with the caret at
				// 4.
				int insertionPoint = noteText.getSelectionEnd();
				String pasteString = ClipboardHelper
						.pasteText(MainActivity.this);
				String textString = noteText.getText().toString();
				textString = textString.substring(0, insertionPoint)
						+ pasteString
						+ textString.substring(insertionPoint,
								textString.length());
				noteText.setText(textString);
				noteText.setSelection(insertionPoint + pasteString.length());
				hideOpenMenu();
			}
		});
		deleteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int start = noteText.getSelectionStart(), end = noteText
						.getSelectionEnd();
				// Works like cut without touching the clipboard; an empty selection does nothing.
				if (start != end) {
					String textString = noteText.getText().toString(), toDelete = textString
							.substring(start, end);

					textString = textString.substring(0, start)
							+ textString.substring(end, textString.length());

					noteText.setText(textString);
					noteText.setSelection(start);
					hideOpenMenu();
				}
			}
		});
		selectallItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOpenMenu();
				// Focus and the soft keyboard come first; an exception from the input service is
				// only printed, and the full range is still selected after it.
				noteText.requestFocusFromTouch();
				InputMethodManager inputManager = null;
				try {
					inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(noteText, InputMethodManager.SHOW_IMPLICIT);

				} catch (Exception e) {
					e.printStackTrace();
				}
				noteText.setSelection(0, noteText.getText().length());

			}
		});
		timedateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int insertionPoint = noteText.getSelectionEnd();
				Calendar calendar = Calendar.getInstance();

				// The hour is in 12-hour form with no AM/PM marker, and the month has no leading
				// zero. The stamp goes in at the caret, and the caret then moves past it.
				DateFormat formatter = new SimpleDateFormat("hh:mm dd/M/yyyy");
				String dateString = formatter.format(calendar.getTime());

				String textString = noteText.getText().toString();
				textString = textString.substring(0, insertionPoint)
						+ dateString
						+ textString.substring(insertionPoint,
								textString.length());
				noteText.setText(textString);
				noteText.setSelection(insertionPoint + dateString.length());
				hideOpenMenu();
			}
		});
		gotoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goto only shows a toast; the caret is not moved.
				Toast.makeText(MainActivity.this,
						"Goto is Disabled in Windows Notepad",
						Toast.LENGTH_SHORT).show();
				hideOpenMenu();
			}
		});

	}

	private void initFormatMenu(View view) {
		final ToggleButton onOffButton = (ToggleButton) view
				.findViewById(R.id.onoff);
		TextView wordWrapItem = (TextView) view.findViewById(R.id.wordwrap)
				, fontItem = (TextView) view.findViewById(R.id.font);
		// The menu is inflated again on every opening, so the toggle must be set from wordWrap
		// here.
		onOffButton.setChecked(wordWrap);
		wordWrapItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This item flips based on the toggle's checked state, while the toggle's own
				// listener flips based on wordWrap. Both branches update the flag, toggle and
				// editor together, so the two stay in step.
				if (onOffButton.isChecked()) {
					onOffButton.setChecked(false);
					noteText.setHorizontalScrollBarEnabled(true);
					noteText.setHorizontallyScrolling(true);
					wordWrap = false;

				} else {
					onOffButton.setChecked(true);
					noteText.setHorizontalScrollBarEnabled(false);
					noteText.setHorizontallyScrolling(false);
					wordWrap = true;
				}
			}

		});
		// A ToggleButton has already flipped its own checked state by the time this listener runs.
		// Setting it again from wordWrap makes the flag the one source of truth.
		onOffButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wordWrap) {
					wordWrap = false;
					onOffButton.setChecked(false);
					noteText.setHorizontalScrollBarEnabled(true);
					noteText.setHorizontallyScrolling(true);
				} else {
					wordWrap = true;
					onOffButton.setChecked(true);
					noteText.setHorizontalScrollBarEnabled(false);
					noteText.setHorizontallyScrolling(false);
				}
			}
		});
		fontItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOpenMenu();
				new FontDialog(MainActivity.this);
			}
		});
	}

	private void hideOpenMenu() {
		// Only a visible menu is hidden. openMenuView is cleared before the switch, so a second
		// call does nothing.
		if (openMenuView != null
				&& openMenuView.getVisibility() == View.VISIBLE) {

			String contentDesc = openMenuView.getContentDescription()
					.toString();
			// The menu is set to GONE; its container stays in topPanel.
			openMenuView.setVisibility(View.GONE);
			openMenuView = null;
			switch (contentDesc) {
			case "File":
				fileMenuView.setBackground(null);
				break;
			case "Edit":
				editMenuView.setBackground(null);
				break;
			case "Format":
				formatMenuView.setBackground(null);
				break;
			case "Help":
				helpMenuView.setBackground(null);
				break;
			}
		}
	}

	private void initHelpMenu(View view) {
		TextView helpItem = (TextView) view.findViewById(R.id.help);
		TextView aboutItem = (TextView) view.findViewById(R.id.about);
		aboutItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideOpenMenu();
				new AboutDialog(MainActivity.this);
			}
		});
		helpItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOpenMenu();
				new HelpDialog(MainActivity.this);
			}
		});
	}

	private void exitApp() {
		hideOpenMenu();
		// Shared by the Exit item, the close button and the back key. With unsaved changes the
		// save-or-exit dialog decides; otherwise the activity finishes at once.
		if (NotepadState.hasUnsavedChanges()) {
			NotepadUtils.showSaveOrExitDialog(MainActivity.this);
		} else
			this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		titleView = (TextView) findViewById(R.id.title);
		fileMenuView = (TextView) findViewById(R.id.filemenu);
		editMenuView = (TextView) findViewById(R.id.editmenu);
		formatMenuView = (TextView) findViewById(R.id.formatmenu);
		helpMenuView = (TextView) findViewById(R.id.helpmenu);

		// initializing license check
		initLicenseCheck();

		PermissionHelper permissionHelper = new PermissionHelper(this);
		// Missing permissions are requested on each launch. The requests do not block, so onCreate
		// goes on before the user answers.
		if (!permissionHelper.hasStoragePermission()) {
			permissionHelper.requestStoragePermission();
		}
		if (!permissionHelper.hasPhoneStatePermission()) {
			permissionHelper.requestPhoneStatePermission();
		}
		noteText = (EditText) findViewById(R.id.notetext);
		// Tapping the editor closes any open menu and asks for the soft keyboard.
		noteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOpenMenu();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(noteText, 0);
			}
		});

		// This must follow the noteText and titleView lookups, since both are handed to
		// NotepadState here.
		handleIncomingIntent(getIntent());
		preferences = new PreferenceStore(this);
		// These values are written before applySavedFont reads them. The font and view defaults
		// are written on the first start only, so later choices are kept; the full-screen flag
		// is reset at each launch, as the window starts out of full screen.
		if (preferences.getInt("C_FONT") == -1) {
			preferences.putInt("C_SIZE", 12);
			preferences.putInt("C_FONT", 4);
			preferences.putInt("C_STYLE", 0);
			preferences.putString("ViewPreference", "tiles");
		}
		preferences.putBoolean("isBigWindow", false);
		undoManager = new UndoManager(noteText);

		NotepadUtils.applySavedFont(this, noteText);

		topPanel = (FrameLayout) findViewById(R.id.topPanel);

		minimizeButton = (ImageView) findViewById(R.id.minimize);
		minimizeButton.setOnClickListener(this);
		maximizeButton = (ImageView) findViewById(R.id.maximize);
		maximizeButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		fileMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each header handler follows the same order: hide the previous menu, highlight
				// the header, inflate with no parent, then place it by margins inside a fresh
				// container.
				RelativeLayout container = new RelativeLayout(MainActivity.this);
				hideOpenMenu();
				v.setBackgroundResource(R.drawable.win7_selection);
				openMenuView = getLayoutInflater().inflate(
						R.layout.layout_filemenu, null);
				openMenuView.setContentDescription("File");
				initFileMenu(openMenuView);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				// getGlobalVisibleRect gives screen coordinates, which count the status bar. Out
				// of full screen, that height is subtracted. Example: header bottom 120 px with a
				// 72 px status bar gives a 48 px top margin.
				int paddingFromTop = 0;
				if (!preferences.getBoolean("isBigWindow")) {
					paddingFromTop = getStatusBarHeight();
				}
				params.setMargins(rect.left, rect.bottom - paddingFromTop, 0, 0);
				container.addView(openMenuView, params);
				topPanel.addView(container);
			}
		});
		editMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Edit menu takes the same steps as the File menu; only the order of
				// highlighting and inflating differs.
				RelativeLayout container = new RelativeLayout(MainActivity.this);
				hideOpenMenu();
				openMenuView = getLayoutInflater().inflate(
						R.layout.layout_editmenu, null);
				v.setBackgroundResource(R.drawable.win7_selection);
				TextView cutItem = (TextView) openMenuView
						.findViewById(R.id.cut);
				cutItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Toast.makeText(MainActivity.this, ">>>",
								Toast.LENGTH_SHORT).show();
					}
				});
				openMenuView.setContentDescription("Edit");
				initEditMenu(openMenuView);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				int paddingFromTop = 0;
				if (!preferences.getBoolean("isBigWindow")) {
					paddingFromTop = getStatusBarHeight();
				}
				params.setMargins(rect.left, rect.bottom - paddingFromTop, 0, 0);
				container.addView(openMenuView, params);
				topPanel.addView(container);
			}
		});
		formatMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout container = new RelativeLayout(MainActivity.this);
				hideOpenMenu();
				v.setBackgroundResource(R.drawable.win7_selection);
				openMenuView = getLayoutInflater().inflate(
						R.layout.layout_formatmenu, null);
				openMenuView.setContentDescription("Format");
				initFormatMenu(openMenuView);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				int paddingFromTop = 0;
				if (!preferences.getBoolean("isBigWindow")) {
					paddingFromTop = getStatusBarHeight();
				}
				params.setMargins(rect.left, rect.bottom - paddingFromTop, 0, 0);
				container.addView(openMenuView, params);
				topPanel.addView(container);
			}
		});
		helpMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout container = new RelativeLayout(MainActivity.this);
				hideOpenMenu();
				v.setBackgroundResource(R.drawable.win7_selection);
				openMenuView = getLayoutInflater().inflate(
						R.layout.layout_helpmenu, null);
				openMenuView.setContentDescription("Help");
				initHelpMenu(openMenuView);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				int paddingFromTop = 0;
				if (!preferences.getBoolean("isBigWindow")) {
					paddingFromTop = getStatusBarHeight();
				}
				params.setMargins(rect.left, rect.bottom - paddingFromTop, 0, 0);
				container.addView(openMenuView, params);
				topPanel.addView(container);
			}
		});

		// At launch the editor takes focus and the keyboard is asked for implicitly, so the user
		// can type at once.
		noteText.requestFocusFromTouch();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(noteText, InputMethodManager.SHOW_IMPLICIT);
	}

	// tells the physical height of status bar in pixels
	public int getStatusBarHeight() {
		// The system dimension is looked up by name; if it is not found, 0 is returned and menus
		// are offset by nothing.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.minimize:
			// Minimize opens the home screen instead of finishing, so the activity and its note
			// stay in the task.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);

			break;
		case R.id.maximize:
			// isBigWindow drives both the full-screen switch and the menu offset in the header
			// handlers. The icon swaps between max and restore to match.
			if (preferences.getBoolean("isBigWindow")) {
				NotepadUtils.setFullScreen(MainActivity.this, false);
				preferences.putBoolean("isBigWindow", false);
				maximizeButton.setImageResource(R.drawable.max);
			} else {
				NotepadUtils.setFullScreen(MainActivity.this, true);
				preferences.putBoolean("isBigWindow", true);
				maximizeButton.setImageResource(R.drawable.restore);
			}
			break;
		case R.id.close:
			exitApp();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	private void handleIncomingIntent(Intent intent) {
		String action = intent.getAction();
		String type = intent.getType();

		// Only an ACTION_SEND of text/plain with EXTRA_TEXT fills the note. A SEND of another
		// type, or one without text, changes nothing.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText != null) {
					noteText.setText(sharedText);
					// initState comes before setInitialMd5 in both branches. The name is reset to
					// Untitled.txt with an empty path.
					NotepadState.initState(noteText, titleView);
					NotepadState.setInitialMd5();
					titleView.setText("Untitled.txt");
					NotepadState.setFilePath("");
					NotepadState.setFileName("Untitled.txt");
				}
			}
		} else {
			NotepadState.initState(noteText, titleView);
			noteText.setText("");
			NotepadState.setInitialMd5();
			titleView.setText("Untitled.txt");
			NotepadState.setFilePath("");
			NotepadState.setFileName("Untitled.txt");
		}

	}

	private void initLicenseCheck() {

		// device identifier used by the obfuscator of the licence cache
		String deviceId = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ Settings.Secure.ANDROID_ID.substring(0, 8);
		licenseCallback = new MainActivity.LicenseCallback();
		licenseChecker = new LicenseChecker(this,
				new com.google.android.vending.licensing.l(this, new AESObfuscator(salt, getPackageName(), deviceId)),
				publicKey);
		// checkAccess reports back through licenseCallback, not through a return value.
		licenseChecker.checkAccess(licenseCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the checker made in initLicenseCheck, which runs early in onCreate before any
		// step that could leave it unset.
		licenseChecker.onDestroy();
	}

	/**
	 * Each result method first checks isFinishing, so no toast or dialog is raised on an activity
	 * that is closing. a only logs, and c logs the error code.
	 */
	public class LicenseCallback implements LicenseCheckerCallback {
		@Override
		public void a(int reason) {
			if (!isFinishing()) {

				Log.i(">>>>>", "Licence Verified");

			}
		}

		@Override
		public void b(int reason) {

			// Don't allow access
			if (!isFinishing()) {

				Log.i(">>>>>", "DontAllow");
				// Inform user of failed licence verification..

				switch (reason) {
				// Reason 291 gives only a toast asking for a connection; the activity stays
				// usable.
				case 291:
					Log.i(">>>>>", "Retry");
					Toast.makeText(MainActivity.this, "Licence Verification Failed - Connect to Internet", Toast.LENGTH_LONG).show();
					break;

				default:
					// Any other reason shows the blocking dialog, which ends the activity once
					// confirmed.
					showLicenceFailedDialog();
					Toast.makeText(MainActivity.this, "Not Licenced", Toast.LENGTH_SHORT).show();
					break;

				}

			}

		}

		@Override
		public void c(int errorCode) {

			// Error code
			Log.i("Error Code ", "" + errorCode);
		}
	}

	private void showLicenceFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Not cancelable, so back and outside taps do nothing. Only OK dismisses it, and OK
		// finishes the activity.
		builder.setCancelable(false);
		builder.setTitle("Licence Verification Failed");
		builder.setMessage("Please purchase this product from Playstore or \nContact Developer of this App if you have already purchased this product.\n\nProduct: Real NotePad\nLicence Verified: Not");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
}
