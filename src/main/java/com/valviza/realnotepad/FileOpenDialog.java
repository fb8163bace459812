/*
 * Shows a modal file browser in an Android Dialog where the user picks a file to pass to
 * NotepadUtils.loadFile, and can create folders along the way. All listing is driven by
 * currentPath. Each navigation action changes it, rebuilds the single grid inside contentLayout
 * through refreshFiles, showFilteredFiles or showNewFolder, then pushes a Node onto a back/forward
 * history and repaints the buttons through updateNavButtons. The ViewPreference key is read again
 * on every build, so createFileView, createNewFolderView and both adapters must agree on the five
 * mode strings. Each row view carries its file name in its content description, and the click
 * handlers read it back from there.
 */
package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every toolbar view and as the selection listener for both
 * spinners, telling them apart by view id.
 */
public class FileOpenDialog implements OnClickListener, OnItemSelectedListener {

	/**
	 * Created and shown in the constructor before any listing exists; the Open button and the
	 * long-click handlers dismiss it after a file is loaded.
	 */
	Dialog dialog;
	Context context;
	PreferenceStore prefs;

	List<String> pathList;
	/**
	 * Root of primary external storage, resolved once when the class loads; the Internal shortcut
	 * and a saved path stored as the text null both lead here.
	 */
	static String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Fixed path used by the External shortcut, whose view stays hidden unless
	 * NotepadUtils.hasExternalSdCard reports a card.
	 */
	static String externalPath = "/mnt/extSdCard";
	/**
	 * Absolute path of the folder being listed, shared by every listing method and by the
	 * adapters' click handlers. Folder names are appended to it with a slash, so a trailing slash
	 * here would give a doubled slash in joined paths.
	 */
	String currentPath = "";
	/**
	 * When true, refreshFiles lists only names ending in txt plus folders, and rows make only such
	 * files openable. True matches position 0 of the file-type spinner, which is also where that
	 * spinner starts.
	 */
	boolean textOnly = true;

	/**
	 * Scratch reference to the node being pushed onto the history.
	 */
	Node newNode;
	/**
	 * Current entry of a doubly linked history: getRight leads back to the previous folder and
	 * getLeft forward to the next one.
	 */
	Node currentNode;
	/**
	 * First history entry, holding the folder the dialog opened in.
	 */
	Node initialNode;

	ImageView backButton;
	ImageView forwardButton;
	ImageView upButton;

	Button openButton;
	Button cancelButton;

	EditText fileNameField;
	EditText pathField;
	EditText searchField;

	Spinner fileTypeSpinner;

	/**
	 * Holds at most one child, the grid for the current listing; every refresh removes it before
	 * building the next.
	 */
	LinearLayout contentLayout;

	public FileOpenDialog(Context context) {
		dialog = new Dialog(context);
		this.context = context;
		// Window features must be requested before setContentView, so the title bar is removed and
		// the background made transparent first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.layout_open);

		prefs = new PreferenceStore(context);

		pathList = new ArrayList<String>();

		ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		backButton = (ImageView) dialog.findViewById(R.id.backstep);
		backButton.setOnClickListener(this);

		forwardButton = (ImageView) dialog.findViewById(R.id.frontstep);
		forwardButton.setOnClickListener(this);

		upButton = (ImageView) dialog.findViewById(R.id.upstep);
		upButton.setOnClickListener(this);

		openButton = (Button) dialog.findViewById(R.id.open);
		openButton.setOnClickListener(this);

		cancelButton = (Button) dialog.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		fileNameField = (EditText) dialog.findViewById(R.id.filename);
		fileNameField.requestFocus();

		pathField = (EditText) dialog.findViewById(R.id.et_path);
		pathField.setHorizontallyScrolling(true);
		// The path field is display-only; updateNavButtons and the click handlers write the
		// current folder's name into it.
		pathField.setFocusable(false);

		searchField = (EditText) dialog.findViewById(R.id.et_search);
		// Pressing Enter filters the current folder by the search text; returning false leaves the
		// key event unconsumed, so the field still receives it.
		searchField.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is acted on, so one press filters once rather
				// than twice.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					FilenameFilter filter = new FilenameFilter() {

						public boolean accept(File file, String name) {
							// Case-sensitive substring match on the raw field text, so an empty
							// field matches every name. Folders must match too, and textOnly is
							// ignored here.
							return name.contains(searchField.getText()
									.toString());
						}
					};
					showFilteredFiles(filter);
				}
				return false;
			}

		});

		TextView newFolder = (TextView) dialog.findViewById(R.id.newfolder);
		newFolder.setOnClickListener(this);

		ImageView help = (ImageView) dialog.findViewById(R.id.help);
		help.setOnClickListener(this);

		LinearLayout internalLayout = (LinearLayout) dialog
				.findViewById(R.id.interal);
		internalLayout.setOnClickListener(this);

		LinearLayout externalLayout = (LinearLayout) dialog
				.findViewById(R.id.external);
		externalLayout.setOnClickListener(this);

		contentLayout = (LinearLayout) dialog.findViewById(R.id.content);

		// Without a reported card the External shortcut is removed from the layout, so
		// externalPath cannot be reached through it.
		if (!NotepadUtils.hasExternalSdCard()) {
			externalLayout.setVisibility(View.GONE);
		}

		// The dialog is visible before its first listing; the remaining setup runs while it is
		// shown.
		dialog.show();

		// On first run the WindowsNotepad folder is created under the storage root and saved as
		// LastSavePath, so the browser opens inside it.
		File notepadFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/WindowsNotepad/");
		if (!notepadFolder.exists()) {
			notepadFolder.mkdir();
			prefs.putString("LastSavePath", notepadFolder.getAbsolutePath());
		}
		// A stored value equal to the text null counts as no saved path and falls back to
		// rootPath.
		currentPath = prefs.getString("LastSavePath").equals("null") ? rootPath
				: prefs.getString("LastSavePath");

		refreshFiles();

		// Seeds the history with the starting folder; both links are null, so back and forward
		// start grey.
		currentNode = new Node();
		currentNode.setRight(null);
		currentNode.setLeft(null);
		currentNode.setText(currentPath);
		initialNode = currentNode;

		updateNavButtons();

		// Spinner positions 0 to 4 must stay in the same order as these labels, the lookup list in
		// setSelection and the cases in onItemSelected, or a choice would store the wrong mode.
		Spinner spinner = (Spinner) dialog.findViewById(R.id.viewchanger);
		List<String> views = new ArrayList<String>();
		views.add("Tiles");
		views.add("Details");
		views.add("List");
		views.add("Extra Large Icons");
		views.add("Large Icons");

		ViewModeAdapter viewModeAdapter = new ViewModeAdapter(context,
				R.layout.layout_differentviews, views);
		spinner.setAdapter(viewModeAdapter);
		// The stored view is selected first, so the spinner's first report keeps it.
		spinner.setSelection(Arrays.asList("tiles", "details", "list", "xlarge", "large").indexOf(prefs.getString("ViewPreference")));
		spinner.setOnItemSelectedListener(this);

		// Position 0 means text documents only and position 1 all files, matching the filetype
		// cases in onItemSelected.
		fileTypeSpinner = (Spinner) dialog.findViewById(R.id.filetype);
		List<String> filetypeList = new ArrayList<String>();
		filetypeList.add("Text Documents (*.txt)");
		filetypeList.add("All Files (*.*)");

		FileTypeAdapter fileTypeAdapter = new FileTypeAdapter(context,
				R.layout.layout_filetype, filetypeList);
		fileTypeSpinner.setAdapter(fileTypeAdapter);
		fileTypeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Enter handler for the editable New Folder entry. The typed name is joined to currentPath. A
	 * name containing a slash is refused, so folders are made only directly inside the current
	 * one. An existing name shows an error. Otherwise the folder is made and refreshFiles replaces
	 * the new-folder grid with the normal listing. For example, typing Drafts while in
	 * /storage/emulated/0/WindowsNotepad creates /storage/emulated/0/WindowsNotepad/Drafts.
	 */
	OnKeyListener newFolderKeyListener = new OnKeyListener() {

		public boolean onKey(View view, int keyCode, KeyEvent event) {

			// Only key-down Enter acts, so one press creates at most one folder; returning false
			// leaves the event unconsumed.
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				EditText field = (EditText) view;
				String filename = field.getText().toString();
				if (!filename.contains("/")) {
					File file = new File(currentPath + "/" + filename);
					if (file.exists()) {
						NotepadUtils.showErrorDialog(context, "Error",
								filename + " already exists!");
					} else {
						file.mkdir();
						refreshFiles();
					}
				} else {
					NotepadUtils.showErrorDialog(context, "Error",
							"Special Symbol not allowed");
				}
			}
			return false;
		}
	};

	/*
	 * switch makes file view style switch
	 */

	private View createFileView(File file[]) {
		// Wraps the listing in a GridView backed by FileAdapter and picks the columns from the
		// stored ViewPreference: details and list use one, xlarge two, tiles and large three. The
		// branches differ only in these column settings; the adapter picks each row's layout
		// itself from the same preference. Any other stored value leaves the result null.
		View view = null;
		if (prefs.getString("ViewPreference").equals("details")) {

			FileAdapter adapter = new FileAdapter(context, file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("tiles")) {
			FileAdapter adapter = new FileAdapter(context, file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			// Tiles and large set a 10 dp minimum column width, converted to pixels, and then
			// stretch three columns to fill the width.
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("list")) {
			FileAdapter adapter = new FileAdapter(context, file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("xlarge")) {

			FileAdapter adapter = new FileAdapter(context, file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(2);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("large")) {
			FileAdapter adapter = new FileAdapter(context, file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;
		}
		return view;
	}

	/**
	 * Replaces the content with the entries of currentPath that pass the given filter. It changes
	 * neither currentPath, the history nor the path field. If listing throws, the area stays
	 * empty. A failure while adding the grid is swallowed, again leaving the area empty.
	 */
	private void showFilteredFiles(FilenameFilter filter) {
		contentLayout.removeAllViews();
		File file[] = null;
		try {
			Log.i(">>CP", currentPath);
			File refFile = new File(currentPath);
			file = refFile.listFiles(filter);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			contentLayout.addView(createFileView(file));
		} catch (Exception e) {

		}
	}

	/**
	 * Same mode-to-grid mapping as createFileView, but backed by NewFolderFileAdapter so the
	 * editable New Folder entry leads the grid.
	 */
	private View createNewFolderView(File file[]) {
		View view = null;
		if (prefs.getString("ViewPreference").equals("details")) {

			NewFolderFileAdapter adapter = new NewFolderFileAdapter(context,
					file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("tiles")) {
			NewFolderFileAdapter adapter = new NewFolderFileAdapter(context,
					file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;
		} else if (prefs.getString("ViewPreference").equals("list")) {
			NewFolderFileAdapter adapter = new NewFolderFileAdapter(context,
					file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("xlarge")) {

			NewFolderFileAdapter adapter = new NewFolderFileAdapter(context,
					file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(2);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;

		} else if (prefs.getString("ViewPreference").equals("large")) {

			NewFolderFileAdapter adapter = new NewFolderFileAdapter(context,
					file);
			GridView gridView = new GridView(context);
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			view = gridView;
		}
		return view;
	}

	/*
	 * method refreshFiles() refreshes the contents of current folder view
	 */
	private void refreshFiles() {
		// Clearing first means that if anything below throws, the area is left empty rather than
		// showing the previous folder; any exception is logged and swallowed.
		contentLayout.removeAllViews();
		try {
			Log.i(">>CP", currentPath);
			File refFile = new File(currentPath);
			// In text mode only names whose last three characters are exactly txt, plus folders,
			// pass; in all-files mode every entry is listed.
			if (textOnly) {
				Log.i(">>Text Only", "Inside");
				File file[] = refFile.listFiles(new FilenameFilter() {

					public boolean accept(File dir, String name) {
						boolean txt = false;
						try {
							Log.i(">>Name", name);
							// Math.max keeps short names in range: ab gives ext ab, and notes.txt
							// gives txt. The match is case-sensitive, so NOTES.TXT passes only if
							// it is a folder.
							String ext = name.substring(Math.max(0, name.length() - 3),
									name.length());
							if (ext.equals("txt")) {
								txt = true;
								Log.i(">>true Txt", name);
							} else if (new File(dir, name).isDirectory()) {
								txt = true;
								Log.i(">>true Directory", name);
							} else {
								txt = false;
								Log.i(">>false Other", name);
							}
						} catch (Exception e) {
							// txt stays false, so an entry whose check throws is hidden.
							e.printStackTrace();
						}
						return txt;
					}
				});
				contentLayout.addView(createFileView(file));
			} else {
				// Unfiltered listing, in whatever order listFiles returns.
				File file[] = refFile.listFiles();
				contentLayout.addView(createFileView(file));
				Log.i(">>All", "Inside");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every entry of currentPath behind the New Folder entry, regardless of textOnly, and
	 * leaves currentPath and the history alone. A null listing makes the NewFolderFileAdapter
	 * constructor throw inside the second try; that exception is swallowed, so the area stays
	 * empty.
	 */
	private void showNewFolder() {
		contentLayout.removeAllViews();
		File file[] = null;
		try {
			Log.i(">>CP", currentPath);
			File refFile = new File(currentPath);
			file = refFile.listFiles();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			contentLayout.addView(createNewFolderView(file));
		} catch (Exception e) {

		}
	}

	/*
	 * method updateNavButtons() updates the colors of the navigation buttons
	 * and the path field
	 */
	public void updateNavButtons() {
		// Blue marks a step that is available and grey one that is not; back follows getRight and
		// forward follows getLeft.
		if (currentNode.getRight() != null)
			backButton.setColorFilter(Color.parseColor("#3399ff"));
		else
			backButton.setColorFilter(Color.parseColor("#afafaf"));

		if (currentNode.getLeft() != null)
			forwardButton.setColorFilter(Color.parseColor("#3399ff"));
		else
			forwardButton.setColorFilter(Color.parseColor("#afafaf"));

		// Shows only the last path segment: /storage/emulated/0/Docs gives Docs, while a path
		// ending in a slash gives an empty field.
		String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
		pathField.setText(folderName);
	}

	/**
	 * Dispatches each toolbar click by view id. The whole switch sits in a try, so an exception in
	 * any branch is logged and the dialog stays open.
	 */
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			// Close has no body of its own and falls through to cancel, so both simply dismiss the
			// dialog.
			case R.id.close:

			case R.id.cancel:
				dialog.dismiss();
				break;

			case R.id.open:
				// Trimmed, so a name of only spaces counts as empty. The name is resolved against
				// currentPath, so it may also be a relative path such as sub/notes.txt.
				String fileName = fileNameField.getText().toString().trim();
				if (!fileName.equals("")) {
					File path = new File(currentPath, fileName);
					if (path.exists()) {
						// A folder name typed here is entered like a tapped folder row, with a
						// history step; a file name is handed to NotepadUtils.loadFile and the
						// dialog closes.
						if (path.isDirectory()) {
							currentPath = path.getAbsolutePath();
							refreshFiles();
							// Pushing a step links the new node back to the current one and the
							// current one forward to it, replacing any forward chain. From A with
							// B ahead, opening C leaves A pointing forward to C, so B can no
							// longer be reached with forward.
							newNode = new Node();
							newNode.setRight(currentNode);
							currentNode.setLeft(newNode);
							newNode.setText(currentPath);
							newNode.setLeft(null);
							currentNode = newNode;
							String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
							pathField.setText(folderName);
							updateNavButtons();
						} else {
							NotepadUtils.loadFile(context, currentPath, fileName);
							dialog.dismiss();
						}
					} else {
						NotepadUtils.showErrorDialog(context, "Error",
								"File not Found!");
					}
				} else {
					NotepadUtils.showErrorDialog(context, "Error",
							"Please select file that you want open.");
				}
				break;

			case R.id.backstep:
				// Back walks getRight and reloads that node's path without creating nodes, so the
				// node just left stays reachable with forward.
				if (currentNode.getRight() != null) {
					currentNode = currentNode.getRight();
					currentPath = currentNode.getText();
					refreshFiles();
					updateNavButtons();
				}
				break;

			case R.id.frontstep:
				// Forward walks getLeft the same way, again without creating nodes.
				if (currentNode.getLeft() != null) {
					currentNode = currentNode.getLeft();
					currentPath = currentNode.getText();
					refreshFiles();
					updateNavButtons();
				}
				break;

			case R.id.upstep:
				// Cuts the path at its last slash: /storage/emulated/0 becomes /storage/emulated.
				// Going up pushes a new history step rather than moving back. A path with no slash
				// makes substring throw before currentPath is assigned, and the outer catch logs
				// it.
				currentPath = currentPath.substring(0,
						currentPath.lastIndexOf("/"));
				refreshFiles();
				newNode = new Node();
				newNode.setRight(currentNode);
				currentNode.setLeft(newNode);
				newNode.setText(currentPath);
				newNode.setLeft(null);
				currentNode = newNode;
				String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
				pathField.setText(folderName);
				updateNavButtons();
				break;

			// Shows the New Folder grid without changing currentPath or the history;
			// updateNavButtons is not called, so the label is set directly.
			case R.id.newfolder:
				showNewFolder();
				pathField.setText("New folder");
				break;

			// Jumps to rootPath as a new history step. The label is written after
			// updateNavButtons, which would otherwise leave the last path segment in the field.
			case R.id.interal:
				currentPath = rootPath;
				refreshFiles();
				newNode = new Node();
				newNode.setRight(currentNode);
				currentNode.setLeft(newNode);
				newNode.setText(currentPath);
				newNode.setLeft(null);
				currentNode = newNode;
				updateNavButtons();
				pathField.setText("Internal");
				break;

			// Same as Internal but for externalPath, labelled External after updateNavButtons for
			// the same reason.
			case R.id.external:
				currentPath = externalPath;
				refreshFiles();
				newNode = new Node();
				newNode.setRight(currentNode);
				currentNode.setLeft(newNode);
				newNode.setText(currentPath);
				newNode.setLeft(null);
				currentNode = newNode;
				updateNavButtons();
				pathField.setText("External");
				break;

			// The help icon is registered for clicks but takes no action.
			case R.id.help:
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles both spinners, telling them apart by parent id. A view-mode choice is stored before
	 * refreshFiles, because the grid and every row builder read the preference again. A file-type
	 * choice sets textOnly and relists. Neither kind of choice pushes a history node.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.viewchanger) {
			switch (position) {
			case 0:
				prefs.putString("ViewPreference", "tiles");
				break;
			case 1:
				prefs.putString("ViewPreference", "details");
				break;
			case 2:
				prefs.putString("ViewPreference", "list");
				break;
			case 3:
				prefs.putString("ViewPreference", "xlarge");
				break;
			case 4:
				prefs.putString("ViewPreference", "large");
				break;
			}
			refreshFiles();
		}
		if (parent.getId() == R.id.filetype) {
			switch (position) {
			case 0:
				// Text Documents
				textOnly = true;
				refreshFiles();
				break;
			case 1:
				// All Files
				textOnly = false;
				refreshFiles();
				break;
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/*
	 * class FileAdapter adapts the list elements to make a file view
	 */
	public class FileAdapter extends BaseAdapter implements OnClickListener {

		/**
		 * Listing as returned by listFiles; rows appear in that order, unsorted.
		 */
		private File[] files;

		public FileAdapter(Context context, File[] files)

		{
			this.files = files;
		}

		public int getCount() {
			return files.length;
		}

		public Object getItem(int i) {
			return files[i];
		}

		public long getItemId(int i) {
			return i;
		}
		
		/**
		 * Chooses an icon from the last four characters, lowercased, so photo.JPG gives .jpg and
		 * the image icon, and the jpeg case covers names ending in .jpeg. Any unlisted ending
		 * gives unknownIcon. A name shorter than four characters makes substring throw, which also
		 * falls back to unknownIcon.
		 */
		private int iconResource(String name){
			int id=0;
			
			try{
				String ext = name.toLowerCase().substring(name.length() - 4, name.length());
				switch (ext) {
				case ".txt":
					id = NotepadUtils.textFileIcon;
					break;
				case ".apk":
					id = NotepadUtils.apkIcon;
					break;
				case ".zip":
					id = NotepadUtils.zipIcon;
					break;
				case ".rar":
					id = NotepadUtils.zipIcon;
					break;
				case ".tar":
					id = NotepadUtils.zipIcon;
					break;
				case ".mp3":
					id = NotepadUtils.musicIcon;
					break;
				case ".mp4":
					id = NotepadUtils.videoIcon;
					break;
				case ".avi":
					id = NotepadUtils.videoIcon;
					break;
				case ".flv":
					id = NotepadUtils.videoIcon;
					break;
				case ".mkv":
					id = NotepadUtils.videoIcon;
					break;
				case ".3gp":
					id = NotepadUtils.videoIcon;
					break;
				case ".png":
					id = NotepadUtils.imageIcon;
					break;
				case ".jpg":
					id = NotepadUtils.imageIcon;
					break;
				case ".bmp":
					id = NotepadUtils.imageIcon;
					break;
				case "jpeg":
					id = NotepadUtils.imageIcon;
					break;
				case ".gif":
					id = NotepadUtils.imageIcon;
					break;
				default:
					id = NotepadUtils.unknownIcon;
				}
			
			}catch(Exception e){
				id=NotepadUtils.unknownIcon;
				e.printStackTrace();
			}
			return id;
		}

		/**
		 * Ignores convertView and inflates a fresh row on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(position);
		}

		/**
		 * Inflates the layout for the stored mode and wires it. An openable file gets its name in
		 * the content description, a click that copies the name into the name field and a long
		 * click that opens it. A folder gets the description and this adapter's click, which
		 * enters it. A file failing the text-only check gets no listeners, so tapping it does
		 * nothing. An unknown mode returns null.
		 */
		private View createItemView(int position) {
			
			LayoutInflater inflater;
			if (prefs.getString("ViewPreference").equals("details")) {
				View detailView;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				detailView = inflater.inflate(R.layout.layout_details, null);

				ImageView imageView = (ImageView) detailView
						.findViewById(R.id.icon);
				TextView nameView = (TextView) detailView
						.findViewById(R.id.name);
				TextView sizeView = (TextView) detailView
						.findViewById(R.id.size);
				TextView secondaryView = (TextView) detailView
						.findViewById(R.id.secondary);
				TextView lastModifiedView = (TextView) detailView
						.findViewById(R.id.lastmodifies);

				File file = files[position];
				String filename = file.getName();
				// Details rows cut names to 16 characters: quarterly-report-final.txt shows as
				// quarterly-report.
				if (filename.length() > 16)
					nameView.setText(filename.substring(0, 16));
				else
					nameView.setText(filename);

				Date dateModified = new Date(file.lastModified());
				// Day-first date, formatted in the device's default locale and time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				lastModifiedView.setText(sdf.format(dateModified));
				if (file.isFile()) {
					String size = NotepadUtils.formatSize(file.length());
					sizeView.setText(size);
					
					imageView.setImageResource(iconResource(filename));

					// In text-only mode only names whose last three characters are txt become
					// openable; in all-files mode every file does.
					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							detailView.setContentDescription(file.getName());
							detailView.setOnClickListener(clickListener);
							detailView.setLongClickable(true);
							detailView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						detailView.setContentDescription(file.getName());
						detailView.setOnClickListener(clickListener);
						detailView.setLongClickable(true);
						detailView.setOnLongClickListener(longClickListener);
					}

				}
				// A folder row shows the File Folder label in the secondary text and no size.
				if (file.isDirectory()) {
					String type = "File Folder";
					secondaryView.setText(type);
					detailView.setContentDescription(file.getName());
					detailView.setOnClickListener(this);
				}

				return detailView;

			} else if (prefs.getString("ViewPreference")
					.equals("tiles")) {
				View tileView;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tileView = inflater.inflate(R.layout.layout_tiles, null);

				ImageView imageView = (ImageView) tileView
						.findViewById(R.id.icon);
				TextView nameView = (TextView) tileView
						.findViewById(R.id.primarytext);
				TextView sizeView = (TextView) tileView
						.findViewById(R.id.secondarytext);
				File file = files[position];
				String filename = file.getName();
				nameView.setText(filename);
				if (file.isFile()) {

					imageView.setImageResource(iconResource(filename));

					long size = file.length();
					sizeView.setText(NotepadUtils.formatSize(size));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							tileView.setContentDescription(file.getName());
							tileView.setOnClickListener(clickListener);
							tileView.setLongClickable(true);
							tileView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						tileView.setContentDescription(file.getName());
						tileView.setOnClickListener(clickListener);
						tileView.setLongClickable(true);
						tileView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					tileView.setContentDescription(file.getName());
					tileView.setOnClickListener(this);
				}
				return tileView;

			} else if (prefs.getString("ViewPreference")
					.equals("list")) {
				View listView;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listView = inflater.inflate(R.layout.layout_list, null);

				ImageView imageView = (ImageView) listView
						.findViewById(R.id.icon);
				TextView nameView = (TextView) listView
						.findViewById(R.id.name);
				TextView sizeView = (TextView) listView
						.findViewById(R.id.size);
				TextView lastModifiedView = (TextView) listView
						.findViewById(R.id.lastmodifies);

				File file = files[position];
				String filename = file.getName();
				nameView.setText(filename);

				Date dateModified = new Date(file.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				lastModifiedView.setText(sdf.format(dateModified));
				if (file.isFile()) {
					String size = NotepadUtils.formatSize(file.length());
					sizeView.setText(size);
					
					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							listView.setContentDescription(file.getName());
							listView.setOnClickListener(clickListener);
							listView.setLongClickable(true);
							listView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						listView.setContentDescription(file.getName());
						listView.setOnClickListener(clickListener);
						listView.setLongClickable(true);
						listView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					String type = "File Folder";
					sizeView.setText(type);
					listView.setContentDescription(file.getName());
					listView.setOnClickListener(this);
				}
				return listView;

			} else if (prefs.getString("ViewPreference")
					.equals("xlarge")) {
				View xLargeView;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				xLargeView = inflater.inflate(R.layout.layout_xlargeicons,
						null);
				ImageView imageView = (ImageView) xLargeView
						.findViewById(R.id.icon);
				TextView nameView = (TextView) xLargeView
						.findViewById(R.id.name);

				File file = files[position];
				String filename = file.getName();
				nameView.setText(filename);
				if (file.isFile()) {
					
					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							xLargeView.setContentDescription(file.getName());
							xLargeView.setOnClickListener(clickListener);
							xLargeView.setLongClickable(true);
							xLargeView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						xLargeView.setContentDescription(file.getName());
						xLargeView.setOnClickListener(clickListener);
						xLargeView.setLongClickable(true);
						xLargeView.setOnLongClickListener(longClickListener);
					}
				}
				if (file.isDirectory()) {
					xLargeView.setContentDescription(file.getName());
					xLargeView.setOnClickListener(this);
				}
				return xLargeView;

			} else if (prefs.getString("ViewPreference")
					.equals("large")) {
				View largeView;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				largeView = inflater.inflate(R.layout.layout_largeicons, null);
				ImageView imageView = (ImageView) largeView
						.findViewById(R.id.icon);
				TextView nameView = (TextView) largeView
						.findViewById(R.id.name);

				File file = files[position];
				String filename = file.getName();
				nameView.setText(filename);
				if (file.isFile()) {
					

					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							largeView.setContentDescription(file.getName());
							largeView.setOnClickListener(clickListener);
							largeView.setLongClickable(true);
							largeView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						largeView.setContentDescription(file.getName());
						largeView.setOnClickListener(clickListener);
						largeView.setLongClickable(true);
						largeView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					largeView.setContentDescription(file.getName());
					largeView.setOnClickListener(this);
				}
				return largeView;

			}
			return null;
		}

		/**
		 * Copies the row's content description, which holds the file name, into the name field so
		 * Open can act on it.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				fileNameField.setText(v.getContentDescription().toString());
			}

		};

		/**
		 * Opens the pressed file from currentPath at once and closes the dialog; if loading
		 * throws, the dialog is still closed when showing.
		 */
		OnLongClickListener longClickListener = new OnLongClickListener() {

			public boolean onLongClick(View v) {
				String fileName = v.getContentDescription().toString();
				try {
					NotepadUtils.loadFile(context, currentPath, fileName);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
				return false;
			}

		};

		/**
		 * Folder row click: appends the folder name to currentPath, relists, and pushes a history
		 * step the same way the toolbar does, then shows the name in the path field. From
		 * /storage/emulated/0, tapping Music moves to /storage/emulated/0/Music.
		 */
		public void onClick(View view) {
			currentPath = currentPath + "/"
					+ view.getContentDescription().toString();
			refreshFiles();
			newNode = new Node();
			newNode.setRight(currentNode);
			currentNode.setLeft(newNode);
			newNode.setText(currentPath);
			newNode.setLeft(null);
			currentNode = newNode;
			pathField.setText(view.getContentDescription()
					.toString());
			updateNavButtons();

		}

	}

	/**
	 * Variant of FileAdapter used while naming a new folder. Position 0 is always the editable New
	 * Folder entry, ahead of the folder's entries. The other rows behave as in FileAdapter.
	 */
	public class NewFolderFileAdapter extends BaseAdapter implements OnClickListener {

		/**
		 * Listing shifted by one, with index 0 reserved for the New Folder entry.
		 */
		private File[] files;

		public NewFolderFileAdapter(Context context, File[] files)

		{
			// Position 0 holds a placeholder for the New Folder entry.
			this.files = new File[files.length + 1];
			this.files[0] = new File("");
			// Real entries go to positions 1 onward, so row n shows listing entry n-1; a null
			// listing throws here.
			System.arraycopy(files, 0, this.files, 1, files.length);
		}

		public int getCount() {
			// The count is the array length, which includes the New Folder slot, so a folder with
			// three entries shows four rows.
			int count = 1;
			int length = files.length;
			if (length == 0) {
				// keep one slot so the "New Folder" entry is shown
				files = new File[1];
				files[0] = new File("");
			} else {
				count = length;
			}
			return count;
		}

		public Object getItem(int i) {
			return files[i];
		}

		public long getItemId(int i) {
			return i;
		}
		
		/**
		 * Same extension-to-icon mapping as FileAdapter.iconResource; keeping both alike keeps
		 * icons consistent between the two grids.
		 */
		private int iconResource(String name){
			int id=0;
			
			try{
				String ext = name.toLowerCase().substring(name.length() - 4, name.length());
				switch (ext) {
				case ".txt":
					id = NotepadUtils.textFileIcon;
					break;
				case ".apk":
					id = NotepadUtils.apkIcon;
					break;
				case ".zip":
					id = NotepadUtils.zipIcon;
					break;
				case ".rar":
					id = NotepadUtils.zipIcon;
					break;
				case ".tar":
					id = NotepadUtils.zipIcon;
					break;
				case ".mp3":
					id = NotepadUtils.musicIcon;
					break;
				case ".mp4":
					id = NotepadUtils.videoIcon;
					break;
				case ".avi":
					id = NotepadUtils.videoIcon;
					break;
				case ".flv":
					id = NotepadUtils.videoIcon;
					break;
				case ".mkv":
					id = NotepadUtils.videoIcon;
					break;
				case ".3gp":
					id = NotepadUtils.videoIcon;
					break;
				case ".png":
					id = NotepadUtils.imageIcon;
					break;
				case ".jpg":
					id = NotepadUtils.imageIcon;
					break;
				case ".bmp":
					id = NotepadUtils.imageIcon;
					break;
				case "jpeg":
					id = NotepadUtils.imageIcon;
					break;
				case ".gif":
					id = NotepadUtils.imageIcon;
					break;
				
				default:
					id = NotepadUtils.unknownIcon;
				}
			
			}catch(Exception e){
				id=NotepadUtils.unknownIcon;
				e.printStackTrace();
			}
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(position);
		}

		/**
		 * Position 0 always yields the editable New Folder row for the current mode, wired to
		 * newFolderKeyListener. Other positions are built and wired as in FileAdapter. The body
		 * sits in a try, so any failure while building a row is logged and null is returned.
		 */
		private View createItemView(int position) {
			
			try{
			LayoutInflater inflater;
			if (prefs.getString("ViewPreference").equals("details")) {
				View detailView;

				if (position == 0) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Each mode has its own _nf layout holding the editable name field.
					detailView = inflater.inflate(R.layout.layout_details_nf,
							null);

					ImageView imageView = (ImageView) detailView
							.findViewById(R.id.icon);
					TextView nameEdit = (TextView) detailView
							.findViewById(R.id.name);
					nameEdit.setText("New Folder");
					nameEdit.setOnKeyListener(newFolderKeyListener);

					return detailView;
				}

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				detailView = inflater.inflate(R.layout.layout_details, null);

				ImageView imageView = (ImageView) detailView
						.findViewById(R.id.icon);
				TextView nameText = (TextView) detailView
						.findViewById(R.id.name);
				TextView sizeText = (TextView) detailView
						.findViewById(R.id.size);
				TextView secondaryText = (TextView) detailView
						.findViewById(R.id.secondary);
				TextView lastModifiedText = (TextView) detailView
						.findViewById(R.id.lastmodifies);
				File file = files[position];
				String filename = file.getName();
				// As in FileAdapter, details rows show at most the first 16 characters of a name.
				if (filename.length() > 16)
					nameText.setText(filename.substring(0, 16));
				else
					nameText.setText(filename);
				Date dateModified = new Date(file.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

				lastModifiedText.setText(sdf.format(dateModified));
				if (file.isFile()) {
					String size = NotepadUtils.formatSize(file.length());
					sizeText.setText(size);
					
					
					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							detailView.setContentDescription(file.getName());
							detailView.setOnClickListener(clickListener);
							detailView.setLongClickable(true);
							detailView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						detailView.setContentDescription(file.getName());
						detailView.setOnClickListener(clickListener);
						detailView.setLongClickable(true);
						detailView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					String type = "File Folder";
					secondaryText.setText(type);
					detailView.setContentDescription(file.getName());
					detailView.setOnClickListener(this);
				}
				return detailView;

			} else if (prefs.getString("ViewPreference")
					.equals("tiles")) {
				View tileView;

				if (position == 0) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					tileView = inflater.inflate(R.layout.layout_tiles_nf, null);
					// The tiles variant casts its name field to EditText; the other variants use
					// TextView, which is enough for setText and setOnKeyListener.
					EditText editText = (EditText) tileView
							.findViewById(R.id.primarytext);
					editText.setText("New Folder");
					editText.setOnKeyListener(newFolderKeyListener);
					return tileView;
				}

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tileView = inflater.inflate(R.layout.layout_tiles, null);

				ImageView imageView = (ImageView) tileView
						.findViewById(R.id.icon);
				TextView filenameText = (TextView) tileView
						.findViewById(R.id.primarytext);
				TextView filesizeText = (TextView) tileView
						.findViewById(R.id.secondarytext);
				File file = files[position];
				String filename = file.getName();
				filenameText.setText(filename);
				if (file.isFile()) {
					
					imageView.setImageResource(iconResource(filename));

					long size = file.length();
					filesizeText.setText(NotepadUtils.formatSize(size));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							tileView.setContentDescription(file.getName());
							tileView.setOnClickListener(clickListener);
							tileView.setLongClickable(true);
							tileView
									.setOnLongClickListener(longClickListener);

						}

					} else {
						tileView.setContentDescription(file.getName());
						tileView.setOnClickListener(clickListener);
						tileView.setLongClickable(true);
						tileView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					tileView.setContentDescription(file.getName());
					tileView.setOnClickListener(this);
				}
				return tileView;

			} else if (prefs.getString("ViewPreference")
					.equals("list")) {
				View listView;

				if (position == 0) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listView = inflater.inflate(R.layout.layout_list_nf, null);
					TextView textView = (TextView) listView
							.findViewById(R.id.name);
					textView.setText("New Folder");
					textView.setOnKeyListener(newFolderKeyListener);
					return listView;
				}

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listView = inflater.inflate(R.layout.layout_list, null);

				ImageView imageView = (ImageView) listView
						.findViewById(R.id.icon);
				TextView filenameText = (TextView) listView
						.findViewById(R.id.name);
				TextView filesizeText = (TextView) listView
						.findViewById(R.id.size);
				TextView lastModifiedText = (TextView) listView
						.findViewById(R.id.lastmodifies);
				File file = files[position];
				String filename = file.getName();
				filenameText.setText(filename);
				Date dateModified = new Date(file.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

				lastModifiedText.setText(sdf.format(dateModified));

				if (file.isFile()) {
					long size = file.length();
					filesizeText.setText(NotepadUtils.formatSize(size));
					
					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							listView.setContentDescription(file.getName());
							listView.setOnClickListener(clickListener);
							listView.setLongClickable(true);
							listView
									.setOnLongClickListener(longClickListener);

						}

					} else {
						listView.setContentDescription(file.getName());
						listView.setOnClickListener(clickListener);
						listView.setLongClickable(true);
						listView.setOnLongClickListener(longClickListener);
					}

				}
				if (file.isDirectory()) {
					String type = "File Folder";
					filesizeText.setText(type);
					listView.setContentDescription(file.getName());
					listView.setOnClickListener(this);
				}
				return listView;

			} else if (prefs.getString("ViewPreference")
					.equals("xlarge")) {
				View xLargeView;

				if (position == 0) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					xLargeView = inflater.inflate(R.layout.layout_xlargeicons_nf,
							null);
					TextView textView = (TextView) xLargeView
							.findViewById(R.id.name);
					textView.setText("New Folder");
					textView.setOnKeyListener(newFolderKeyListener);
					return xLargeView;
				}

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				xLargeView = inflater.inflate(R.layout.layout_xlargeicons, null);

				ImageView imageView = (ImageView) xLargeView
						.findViewById(R.id.icon);
				TextView filenameText = (TextView) xLargeView
						.findViewById(R.id.name);
				File file = files[position];
				String filename = file.getName();
				filenameText.setText(filename);
				if (file.isFile()) {

					imageView.setImageResource(iconResource(filename));

					// Same rule as the other modes in one condition: a file is openable unless
					// text-only mode is on and its name lacks a txt ending.
					if (!textOnly || filename.endsWith("txt")) {
						xLargeView.setContentDescription(file.getName());
						xLargeView.setOnClickListener(clickListener);
						xLargeView.setLongClickable(true);
						xLargeView.setOnLongClickListener(longClickListener);
					}
				}
				if (file.isDirectory()) {
					xLargeView.setContentDescription(file.getName());
					xLargeView.setOnClickListener(this);
				}
				return xLargeView;

			} else if (prefs.getString("ViewPreference")
					.equals("large")) {
				View largeView;

				if (position == 0) {
					inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					largeView = inflater.inflate(R.layout.layout_largeicons_nf,
							null);
					TextView textView = (TextView) largeView
							.findViewById(R.id.name);
					textView.setText("New Folder");
					textView.setOnKeyListener(newFolderKeyListener);
					return largeView;
				}

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				largeView = inflater.inflate(R.layout.layout_largeicons, null);

				ImageView imageView = (ImageView) largeView
						.findViewById(R.id.icon);
				TextView filenameText = (TextView) largeView
						.findViewById(R.id.name);
				File file = files[position];
				String filename = file.getName();
				filenameText.setText(filename);
				if (file.isFile()) {
					
					imageView.setImageResource(iconResource(filename));

					if (textOnly) {
						String ext = filename.substring(
								Math.max(0, filename.length() - 3), filename.length());
						if (ext.equals("txt")) {
							largeView.setContentDescription(file.getName());
							largeView.setOnClickListener(clickListener);
							largeView.setLongClickable(true);
							largeView
									.setOnLongClickListener(longClickListener);
						}

					} else {
						largeView.setContentDescription(file.getName());
						largeView.setOnClickListener(clickListener);
						largeView.setLongClickable(true);
						largeView.setOnLongClickListener(longClickListener);
					}
				}
				if (file.isDirectory()) {
					largeView.setContentDescription(file.getName());
					largeView.setOnClickListener(this);
				}
				return largeView;

			}

			return null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
		}

		/**
		 * Same as FileAdapter's click: puts the row's file name into the name field.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				fileNameField.setText(v.getContentDescription().toString());
			}

		};

		/**
		 * Same as FileAdapter's long click: loads the file from currentPath and closes the dialog,
		 * even when loading throws.
		 */
		OnLongClickListener longClickListener = new OnLongClickListener() {

			public boolean onLongClick(View v) {
				String fileName = v.getContentDescription().toString();
				try {
					NotepadUtils.loadFile(context, currentPath, fileName);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
				return false;
			}

		};

		/**
		 * Enters the tapped folder and pushes a history step exactly as FileAdapter.onClick does;
		 * the relisting replaces the New Folder grid with the normal listing.
		 */
		public void onClick(View view) {
			currentPath = currentPath + "/"
					+ view.getContentDescription().toString();
			refreshFiles();
			newNode = new Node();
			newNode.setRight(currentNode);
			currentNode.setLeft(newNode);
			newNode.setText(currentPath);
			newNode.setLeft(null);
			currentNode = newNode;
			pathField.setText(view.getContentDescription()
					.toString());
			updateNavButtons();

		}
	}

}
