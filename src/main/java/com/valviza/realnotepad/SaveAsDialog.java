/*
 * Shows a Save As dialog where the user browses folders on device storage, can create a folder,
 * enters a file name and saves through NotepadUtils.saveFile into the folder being shown. The
 * shared field currentPath holds that folder. Each forward move (opening a folder, going up, or
 * jumping to internal or external storage) sets it, rebuilds the grid in contentLayout through
 * refreshFileList, and links a new Node into a chain whose right side points to older entries and
 * left side to newer ones; the back and forward buttons walk that chain without adding nodes. The
 * stored "ViewPreference" value picks the column layout in both grid builders and the item
 * template in both adapters, and it is read again on every rebuild. The file type spinner toggles
 * useTxtExtension and edits the name field to match.
 */
package com.valviza.realnotepad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
 * One instance listens to the close, cancel, navigation, new-folder, help and storage buttons, and
 * to both spinners; the handlers tell the sources apart by view id.
 */
public class SaveAsDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * The back and forward icons are only tinted by updateNavigationState; their click handlers
	 * check the history links themselves before moving.
	 */
	ImageView backButton,forwardButton,upButton;
	LinearLayout contentLayout;
	Dialog dialog;
	Context context;
	/**
	 * Listings, new folders and saves all resolve against this path; it grows by "/" + name when a
	 * folder is opened and is cut at the last "/" by the up button.
	 */
	String currentPath = "";
	/**
	 * History chain: getRight() leads to the older entry and getLeft() to the newer one;
	 * firstHistoryNode keeps the node made in the constructor, and newHistoryNode is reused as
	 * scratch while linking.
	 */
	Node currentHistoryNode,firstHistoryNode,newHistoryNode;
	EditText pathField, searchField, fileNameField;
	/**
	 * Set by the file type spinner; when true, the save handler appends ".txt" to names that do
	 * not contain it.
	 */
	boolean useTxtExtension = true;
	Button saveButton,cancelButton;
	Spinner fileTypeSpinner;
	PreferenceStore settings;
	List<String> pathList;
	/**
	 * Resolved once when the class loads, and used both as the start folder fallback and as the
	 * target of the internal storage button.
	 */
	static String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Fixed path listed by the external storage button; it is only offered when
	 * NotepadUtils.hasExternalSdCard() reports a card.
	 */
	static String externalSdPath = "/mnt/extSdCard";

	// "new folder" edit view "enter" listener
	android.view.View.OnKeyListener newFolderKeyListener = new android.view.View.OnKeyListener()
    {
		@Override
		public boolean onKey(View v, int keyCode, android.view.KeyEvent event)
		{
			// Only the key-down Enter event acts, so the matching key-up does not attempt to
			// create the folder a second time.
			if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)
			{
				String folderName = ((EditText) v).getText().toString();
				
				// Rejecting "/" keeps the new folder directly inside currentPath, so a name like
				// "a/b" shows the error instead of pointing into a subfolder.
				if (!folderName.contains("/"))
				{
					// With currentPath "/storage/emulated/0" and the name "Notes" this is
					// "/storage/emulated/0/Notes".
					File newFolder = new File(currentPath + "/" + folderName);
					
					if (newFolder.exists())
					{
						// folder already exists!
						NotepadUtils.showErrorDialog(context, "Error", folderName + " already exists!");
					}
					else
					{
						// now really create folder
						newFolder.mkdir();
						// refreshFileList builds a grid with FileGridAdapter, so the editable row
						// disappears and the new folder shows as a normal entry.
						refreshFileList();
					}
				}
				else
				{
					NotepadUtils.showErrorDialog(context, "Error", "Special Symbol not allowed");
				}
			}

			// Returning false for every key lets the EditText keep handling typing, including the
			// Enter key itself.
			return false;
		}
	};
	
	/**
	 * Builds and shows the dialog, then lists the starting folder; the name field is assigned
	 * before the spinner listeners are attached, because the first selection callback of the file
	 * type spinner reads and edits it.
	 */
	public SaveAsDialog(Context ctx)
	{
		// initialize
		this.dialog = new Dialog(ctx);
		context = ctx;
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the drawables of the inflated layout
		// visible.
		this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.dialog.setContentView(R.layout.layout_saveas);
		settings = new PreferenceStore(ctx);

		pathList = new ArrayList<String>();

		// close button
		ImageView closeButton = (ImageView) this.dialog.findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		// navigation buttons
		backButton = (ImageView) this.dialog.findViewById(R.id.backstep);
		backButton.setOnClickListener(this);
		forwardButton = (ImageView) this.dialog.findViewById(R.id.frontstep);
		forwardButton.setOnClickListener(this);
		upButton = (ImageView) this.dialog.findViewById(R.id.upstep);
		upButton.setOnClickListener(this);

		// path text field
		pathField = (EditText) this.dialog.findViewById(R.id.et_path);
		// The path field is display-only: it cannot take focus, and horizontal scrolling keeps a
		// long name on one line.
		pathField.setHorizontallyScrolling(true);
		pathField.setFocusable(false);

		// search text field
		searchField = (EditText) this.dialog.findViewById(R.id.et_search);
		// Enter in the search field relists currentPath with only the names that contain the typed
		// text.
		searchField.setOnKeyListener(new android.view.View.OnKeyListener()
        {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event)
			{
				// Acting only on key-down Enter runs the search once per press.
				if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)
				{
					FilenameFilter searchFilter = new FilenameFilter()
                    {
						@Override
						public boolean accept(File dir, String name)
						{
							// The text is read on each accept call and matched case-sensitively as
							// a substring: "not" matches "notes.txt" but not "Notes.txt", and an
							// empty search matches every entry.
							return name.contains(searchField.getText().toString());
						}
					};

					// refresh list content
					showFilteredFiles(searchFilter);
				}

				// Returning false keeps the key reaching the field itself.
				return false;
			}
		});

		// other buttons
		TextView newFolderButton = (TextView) this.dialog.findViewById(R.id.newfolder);
		newFolderButton.setOnClickListener(this);
		ImageView helpButton = (ImageView) this.dialog.findViewById(R.id.help);
		helpButton.setOnClickListener(this);

		// choose internal/external memory
		LinearLayout intButton = (LinearLayout) this.dialog.findViewById(R.id.interal);
		intButton.setOnClickListener(this);
		LinearLayout extButton = (LinearLayout) this.dialog.findViewById(R.id.external);
		extButton.setOnClickListener(this);
		contentLayout = (LinearLayout) this.dialog.findViewById(R.id.content);

		// hide external storage button if no external storage is available
		if (!NotepadUtils.hasExternalSdCard())
		{
			// GONE also removes the button's space from the layout, not just its image.
			extButton.setVisibility(View.GONE);
		}

		// The dialog is shown before the folder is listed, so the grid fills in a window that is
		// already visible.
		this.dialog.show();

		// create a new folder for saving documents
		File winFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WindowsNotepad/");

		// LastSavePath is written only when the WindowsNotepad folder had to be created, which
		// makes that folder the start folder the first time it appears.
		if (!winFolder.exists())
		{
			winFolder.mkdir();
			settings.putString("LastSavePath", winFolder.getAbsolutePath());
		}

		// list content of the last save path, or of internal storage's root folder
		currentPath =  settings.getString("LastSavePath").equals("null") ? rootDirectory : settings.getString("LastSavePath");
		
		// currentPath is now the stored LastSavePath, or rootDirectory when the store returns the
		// text "null".
		refreshFileList();

		// take care of history
		this.currentHistoryNode = new Node();
		this.currentHistoryNode.setRight(null);
		this.currentHistoryNode.setLeft(null);
		this.currentHistoryNode.setText(currentPath);
		this.firstHistoryNode = this.currentHistoryNode;
		this.updateNavigationState();

		// select file name edit text and show keyboard
		fileNameField = (EditText) this.dialog.findViewById(R.id.filename);
		// Focusing the name field and asking for the soft keyboard lets the user type a name
		// straight away.
		fileNameField.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(fileNameField, InputMethodManager.SHOW_IMPLICIT);
		// The default name ends in ".txt" to match the file type spinner, which starts on "Text
		// Documents".
		fileNameField.setText(NotepadState.getShortFileName() + ".txt");

		// save button
		saveButton = (Button) this.dialog.findViewById(R.id.save);
		// Saves into currentPath; the dialog closes only when saveFile reports success, so after a
		// failure the user can change the name or folder and try again.
		saveButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Trimming first means a name of only spaces is refused like an empty one.
				if (fileNameField.getText().toString().trim().equals(""))
				{
					// file name has not been entered
					NotepadUtils.showErrorDialog(context, "Error", "Please enter valid file name.");
				}
				else
				{
					if (useTxtExtension)
					{
						String fileName = fileNameField.getText().toString();

						// The check looks for ".txt" anywhere in the name: "notes" becomes
						// "notes.txt", while "notes.txt.bak" is saved unchanged.
						if (!fileName.contains(".txt"))
						{
							fileName += ".txt";
						}

						boolean saveStatus = NotepadUtils.saveFile(context, currentPath, fileName, true);

						if (saveStatus)
						{
							dialog.dismiss();
						}
					}
					else
					{
						// With "All Files" selected the name is passed exactly as typed, spaces
						// and extension included.
						String fileName = fileNameField.getText().toString();
						boolean saveStatus = NotepadUtils.saveFile(context, currentPath, fileName, true);

						if (saveStatus)
						{
							dialog.dismiss();
						}
					}
				}
			}
		});

		cancelButton = (Button) this.dialog.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		// file type spinner
		fileTypeSpinner = (Spinner) this.dialog.findViewById(R.id.filetype);
		// The order of these two options must match cases 0 and 1 of the file type branch in
		// onItemSelected.
		List<String> options = new ArrayList<String>();
		options.add("Text Documents (*.txt)");
		options.add("All Files (*.*)");
		fileTypeSpinner.setAdapter(new FileTypeAdapter(context, R.layout.layout_filetype, options));
		fileTypeSpinner.setOnItemSelectedListener(this);

		// view changer spinner
		Spinner viewSpinner = (Spinner) this.dialog.findViewById(R.id.viewchanger);
		// The order of these labels must match the key list used with setSelection below and the
		// switch in onItemSelected.
		List<String> viewOptions = new ArrayList<String>();
		viewOptions.add("Tiles");
		viewOptions.add("Details");
		viewOptions.add("List");
		viewOptions.add("Extra Large Icons");
		viewOptions.add("Large Icons");
		viewSpinner.setAdapter(new ViewModeAdapter(context, R.layout.layout_differentviews, viewOptions));
		// The stored view is selected first, so the same initial report keeps it.
		viewSpinner.setSelection(Arrays.asList("tiles", "details", "list", "xlarge", "large").indexOf(settings.getString("ViewPreference")));
		viewSpinner.setOnItemSelectedListener(this);
	}

	// ENTIRE SECTION DEALS WITH SHOWING/BUILDING A FILE LIST
	private View buildFileGrid(File[] list)
	{
		// Builds one GridView for the stored view: details and list use 1 column, xlarge 2, tiles
		// and large 3; it returns null when the preference matches none of the five keys.
		View gridViewHierar = null;
		int columns, stretch;
		FileGridAdapter adapter;
		GridView gridView;

		// The preference is read on every build, so a new choice in the view spinner takes effect
		// at the next refresh.
		if (settings.getString("ViewPreference").equals("details"))
		{
			// -------------------------------------------------------------
			// "details"
			// -------------------------------------------------------------
			adapter = new FileGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 1;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("tiles"))
		{
			// -------------------------------------------------------------
			// "tiles"
			// -------------------------------------------------------------
			adapter = new FileGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 3;
			gridView.setAdapter(adapter);
			// Tiles and large set a 10dp column width, but with a fixed column count and
			// STRETCH_COLUMN_WIDTH the three columns are widened to fill the row.
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("list"))
		{
			// -------------------------------------------------------------
			// "list"
			// -------------------------------------------------------------
			adapter = new FileGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 1;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("xlarge"))
		{
			// -------------------------------------------------------------
			// "xlarge"
			// -------------------------------------------------------------
			adapter = new FileGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 2;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("large"))
		{
			// -------------------------------------------------------------
			// "large"
			// -------------------------------------------------------------
			adapter = new FileGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 3;
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}

		return gridViewHierar;
	}

	// FIND ALL FILES THAT MATCH FILTER AND BUILD THE FILE GRID
	private void showFilteredFiles(FilenameFilter filter)
	{
		// Clearing first keeps a single grid in contentLayout, whatever happens below.
		contentLayout.removeAllViews();
		File[] list;

		try
		{
			Log.i(">>CP", currentPath);
			File currentFolder = new File(currentPath);
			// The filter drops non-matching names before the grid is built, so the adapter only
			// sees matching entries.
			list = currentFolder.listFiles(filter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// If listing throws, the content area stays empty and the rest of the dialog is left
			// as it is.
			return;
		}

		// A failure while building or adding the grid is ignored and leaves the content area
		// empty.
		try
		{
			// build list
			contentLayout.addView(this.buildFileGrid(list));
		}
		catch (Exception e)
		{
			// nothing found
		}
	}

	// BUILD FILE GRID WITH A "NEW FOLDER" ENTRY AT FIRST POSITION
	private View buildFileGridWithNewFolder(File[] list)
	{
		// Repeats the column choices of buildFileGrid, but with NewFolderGridAdapter so the first
		// cell is the editable new-folder row.
		View gridViewHierar = null;
		int columns, stretch;
		NewFolderGridAdapter adapter;
		GridView gridView;

		if (settings.getString("ViewPreference").equals("details"))
		{
			// -------------------------------------------------------------
			// "details"
			// -------------------------------------------------------------
			adapter = new NewFolderGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 1;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("tiles"))
		{
			// -------------------------------------------------------------
			// "tiles"
			// -------------------------------------------------------------
			adapter = new NewFolderGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 3;
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("list"))
		{
			// -------------------------------------------------------------
			// "list"
			// -------------------------------------------------------------
			adapter = new NewFolderGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 1;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("xlarge"))
		{
			// -------------------------------------------------------------
			// "xlarge"
			// -------------------------------------------------------------
			adapter = new NewFolderGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 2;
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}
		else if (settings.getString("ViewPreference").equals("large"))
		{
			// -------------------------------------------------------------
			// "large"
			// -------------------------------------------------------------
			adapter = new NewFolderGridAdapter(context, list);
			gridView = new GridView(context);
			stretch = GridView.STRETCH_COLUMN_WIDTH;
			columns = 3;
			gridView.setAdapter(adapter);
			gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
			gridView.setNumColumns(columns);
			gridView.setStretchMode(stretch);
			gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
			gridView.setGravity(Gravity.CENTER_HORIZONTAL);
			gridView.setSmoothScrollbarEnabled(true);
			gridViewHierar = gridView;
		}

		return gridViewHierar;
	}

	// DELETE CURRENT CONTENT OF CONTENTLAYOUT LAYOUT AND REFRESH UP-TO-DATE
	// CONTENT
	private void refreshFileList()
	{
		// Clearing first keeps a single grid in contentLayout, whatever happens below.
		contentLayout.removeAllViews();
		File[] list;

		try
		{
			Log.i(">>CP", currentPath);
			File currentFolder = new File(currentPath);
			// The listing is unfiltered, so a search result is replaced by the full folder
			// contents.
			list = currentFolder.listFiles();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			// build list
			contentLayout.addView(this.buildFileGrid(list));
		}
		catch (Exception e)
		{
			// nothing left here
		}
	}

	// DELETE CURRENT CONTENT OF CONTENTLAYOUT LAYOUT AND REFRESH UP-TO-DATE
	// CONTENT
	// USED FOR NEW FOLDER BUTTON (WITH EDITTEXT VIEW AT FIRST POSITION)
	private void refreshFileListWithNewFolder()
	{
		// important: delete all old views
		contentLayout.removeAllViews();
		// The listing uses the same currentPath, so the editable row appears in front of the
		// folder's own entries.
		File[] list;

		try
		{
			Log.i(">>CP", currentPath);
			File currentFolder = new File(currentPath);
			list = currentFolder.listFiles();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			// build list
			contentLayout.addView(this.buildFileGridWithNewFolder(list));
		}
		catch (Exception e)
		{
			// nothing left here
		}

	}

	/**
	 * Tints back blue when an older entry exists (right link) and forward blue when a newer one
	 * exists (left link), grey otherwise, then shows the last path segment.
	 */
	public void updateNavigationState()
	{
		if (currentHistoryNode.getRight() != null)
		{
			backButton.setColorFilter(Color.parseColor("#3399ff"));
		}
		else
		{
			backButton.setColorFilter(Color.parseColor("#afafaf"));
		}

		if (currentHistoryNode.getLeft() != null)
		{
			forwardButton.setColorFilter(Color.parseColor("#3399ff"));
		}
		else
		{
			forwardButton.setColorFilter(Color.parseColor("#afafaf"));
		}

		// Takes the text after the last "/": "/storage/emulated/0/Docs" shows "Docs", and a path
		// that ends in "/" shows an empty field.
		String folderName = this.currentPath.substring(this.currentPath.lastIndexOf("/") + 1);
		pathField.setText(folderName);
	}

	@Override
	public void onClick(View button)
	{
		// Any exception from a button action is printed and swallowed, leaving the dialog open in
		// whatever state it reached.
		try
		{
			switch (button.getId())
			{
				case R.id.close:
				case R.id.cancel:

					// Close and cancel both dismiss without saving.
					dialog.dismiss();
					break;

				case R.id.backstep:

					// Back moves one step to the older node and reloads its path; no node is
					// added, so forward can return to where the user was.
					if (currentHistoryNode.getRight() != null)
					{
						currentHistoryNode = currentHistoryNode.getRight();
						currentPath = currentHistoryNode.getText();
						this.refreshFileList();
						this.updateNavigationState();
					}

					break;

				case R.id.frontstep:

					// Forward moves to the newer node set by the last forward-style navigation.
					if (currentHistoryNode.getLeft() != null)
					{
						currentHistoryNode = currentHistoryNode.getLeft();
						currentPath = currentHistoryNode.getText();
						this.refreshFileList();
						this.updateNavigationState();
					}

					break;

				case R.id.upstep:

					// Cuts at the last "/": "/storage/emulated/0/Docs" becomes
					// "/storage/emulated/0". A path without "/" makes substring throw before
					// currentPath changes, and the catch below absorbs it.
					currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
					this.refreshFileList();
					
					// implement handling path history
					newHistoryNode = new Node();
					// Linking the new node as the left neighbour of the current one replaces any
					// newer chain, so after going back and then up, forward leads only to the new
					// entry.
					newHistoryNode.setRight(currentHistoryNode);
					currentHistoryNode.setLeft(newHistoryNode);
					newHistoryNode.setText(currentPath);
					newHistoryNode.setLeft(null);
					currentHistoryNode = newHistoryNode;
					
					String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
					pathField.setText(folderName);
					// updateNavigationState sets the path field to the same last segment written
					// just above.
					this.updateNavigationState();

					break;

				case R.id.newfolder:

					// The new-folder row is only shown; the folder is created later by
					// newFolderKeyListener, and the history chain is not touched.
					this.refreshFileListWithNewFolder();
					pathField.setText("New folder");

					break;

				case R.id.interal:

					// Jumps to rootDirectory and records it in the history like any other forward
					// move.
					currentPath = rootDirectory;
					this.refreshFileList();
					
					// implement handling path history
					newHistoryNode = new Node();
					newHistoryNode.setRight(currentHistoryNode);
					currentHistoryNode.setLeft(newHistoryNode);
					newHistoryNode.setText(currentPath);
					newHistoryNode.setLeft(null);
					currentHistoryNode = newHistoryNode;
					
					this.updateNavigationState();
					// Runs after updateNavigationState, so "Internal" replaces the folder name it
					// wrote.
					pathField.setText("Internal");

					break;

				case R.id.external:

					// Jumps to the fixed external path and records it in the history.
					currentPath = externalSdPath;
					this.refreshFileList();
					
					// implement handling path history
					newHistoryNode = new Node();
					newHistoryNode.setRight(currentHistoryNode);
					currentHistoryNode.setLeft(newHistoryNode);
					newHistoryNode.setText(currentPath);
					newHistoryNode.setLeft(null);
					currentHistoryNode = newHistoryNode;
					
					this.updateNavigationState();
					// Runs after updateNavigationState, so "External" replaces the folder name it
					// wrote.
					pathField.setText("External");

					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Handles both spinners, told apart by id; Android also calls this for a spinner's first
	 * selection, which is why the constructor selects the stored view before attaching this
	 * listener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		if (parent.getId() == R.id.viewchanger)
		{
			// 0 = "tiles", 1 = "details", 2 ="list", 3 = "xlarge", 4 = "large",
			switch (pos)
			{
				// Position to key mapping; the keys are the ones both grid builders and both
				// adapters compare against.
				case 0:
					settings.putString("ViewPreference", "tiles");
					break;
				case 1:
					settings.putString("ViewPreference", "details");
					break;
				case 2:
					settings.putString("ViewPreference", "list");
					break;
				case 3:
					settings.putString("ViewPreference", "xlarge");
					break;
				case 4:
					settings.putString("ViewPreference", "large");
					break;
			}

			// Rebuilds the current folder so the new layout applies immediately.
			this.refreshFileList();
		}

		if (parent.getId() == R.id.filetype)
		{
			switch (pos)
			{
				case 0:
					// text documents
					useTxtExtension = true;

					// add txt to filename?
					if (fileNameField.getText().toString().contains(".txt") == false)
					{
						// Adds the extension only when ".txt" is absent from the whole name:
						// "notes" becomes "notes.txt".
						fileNameField.setText(fileNameField.getText().toString() + ".txt");
					}

					break;
				case 1:
					// all files
					useTxtExtension = false;

					// remove txt from filename?
					if (fileNameField.getText().toString().contains(".txt") == true)
					{
						// replace removes every occurrence: "notes.txt" becomes "notes" and
						// "a.txt.txt" becomes "a".
						fileNameField.setText(fileNameField.getText().toString().replace(".txt", ""));
					}

					break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	////////////////////////////////////////////////////////////
	// CUSTOM GRID ADAPTER CLASS
	////////////////////////////////////////////////////////////
	public class FileGridAdapter extends BaseAdapter implements View.OnClickListener
	{
		/**
		 * One grid item per entry, in the order returned by listFiles, which is not sorted.
		 */
		private File[] files;

		public FileGridAdapter(Context context, File[] fileList)
		{
			// The array is stored as given, so getCount, getItem and createItemView index it
			// directly.
			files = fileList;
		}

		/**
		 * Picks an icon from the last four characters of the lowercased name: "Photo.JPG" gives
		 * ".jpg" and the image icon, and "jpeg" covers names ending in ".jpeg".
		 */
		private int getIconResource(String path)
		{
			int iconResource = 0;

			try
			{
				// Names shorter than four characters make substring throw, which the catch turns
				// into the unknown icon; a four-character name such as "a.7z" is compared whole
				// and falls to the default.
				String trimmed = path.toLowerCase().substring(path.length() - 4, path.length());

				switch (trimmed)
				{
					// assign icon according to file extension
					case ".jpg":
						iconResource = NotepadUtils.imageIcon;
						break;
					case "jpeg":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".png":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".bmp":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".gif":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".txt":
						iconResource = NotepadUtils.textFileIcon;
						break;
					case ".zip":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".rar":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".tar":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".apk":
						iconResource = NotepadUtils.apkIcon;
						break;
					case ".mp3":
						iconResource = NotepadUtils.musicIcon;
						break;
					case ".mp4":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".avi":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".flv":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".mkv":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".3gp":
						iconResource = NotepadUtils.videoIcon;
						break;
					default:
						// Any suffix not listed above, including those of names with no extension,
						// gets the unknown icon.
						iconResource = NotepadUtils.unknownIcon;
						break;
				}
			}
			catch (Exception e)
			{
				// File name too short
				e.printStackTrace();
				iconResource = NotepadUtils.unknownIcon;
			}

			return iconResource;
		}

		/**
		 * Inflates a fresh row from the template that matches the stored view; files get an icon
		 * (and a size in details, tiles and list), while folders become clickable and keep the
		 * template's own icon.
		 */
		private View createItemView(int pos)
		{
			if (settings.getString("ViewPreference").equals("details"))
			{
				// create new view from detail template
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View listLayout = inflater.inflate(R.layout.layout_details, null);
				ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
				TextView nameText = (TextView) listLayout.findViewById(R.id.name);
				TextView sizeText = (TextView) listLayout.findViewById(R.id.size);
				TextView type = (TextView) listLayout.findViewById(R.id.secondary);
				TextView lastModified = (TextView) listLayout.findViewById(R.id.lastmodifies);

				// set values
				File file = files[pos];
				String name = file.getName();
				// Details cuts names after 16 characters, so a 25-character name shows only its
				// first 16.
				nameText.setText(name.length() > 16 ? name.substring(0, 16) : name);
				Date lastMod = new Date(file.lastModified());
				// The date is written as day/month/year with a four-digit year, using the device's
				// default locale.
				lastModified.setText(new SimpleDateFormat("dd/MM/yyyy").format(lastMod));

				// The two checks are separate, so an entry that is neither a file nor a folder
				// shows only its name and date.
				if (file.isFile())
				{
					// file specific
					sizeText.setText(NotepadUtils.formatSize(file.length()));
					iconView.setImageResource(getIconResource(name));
				}

				if (file.isDirectory())
				{
					type.setText("File Folder");

					// this allows you to know where to go if you click on
					// this folder
					listLayout.setContentDescription(file.getName());
					// The folder's name is stored as the content description, and onClick reads it
					// back to build the path to open.
					listLayout.setOnClickListener(this);
				}

				return listLayout;
			}
			else if (settings.getString("ViewPreference").equals("tiles"))
			{
				// create new view from tile template
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View listLayout = inflater.inflate(R.layout.layout_tiles, null);
				ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
				TextView primaryText = (TextView) listLayout.findViewById(R.id.primarytext);
				TextView secondaryText = (TextView) listLayout.findViewById(R.id.secondarytext);

				// get reference to associated file
				File file = files[pos];
				String name = file.getName();
				primaryText.setText(name);

				if (file.isFile())
				{
					// list entry is FILE
					secondaryText.setText(NotepadUtils.formatSize(file.length()));
					iconView.setImageResource(getIconResource(name));
				}

				if (file.isDirectory())
				{
					// this allows you to know where to go if you click on
					// this folder
					listLayout.setContentDescription(file.getName());
					listLayout.setOnClickListener(this);
				}

				return listLayout;
			}
			else if (settings.getString("ViewPreference").equals("list"))
			{
				// create new view from list template
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View listLayout = inflater.inflate(R.layout.layout_list, null);
				ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
				TextView nameText = (TextView) listLayout.findViewById(R.id.name);
				TextView sizeText = (TextView) listLayout.findViewById(R.id.size);
				TextView lastModified = (TextView) listLayout.findViewById(R.id.lastmodifies);

				// set values
				File file = files[pos];
				String name = file.getName();
				nameText.setText(name);
				Date lastMod = new Date(file.lastModified());
				lastModified.setText(new SimpleDateFormat("dd/MM/yyyy").format(lastMod));

				if (file.isFile())
				{
					// file specific
					sizeText.setText(NotepadUtils.formatSize(file.length()));
					iconView.setImageResource(getIconResource(name));
				}

				if (file.isDirectory())
				{
					sizeText.setText("File Folder");

					// this allows you to know where to go if you click on
					// this folder
					listLayout.setContentDescription(file.getName());
					listLayout.setOnClickListener(this);
				}

				return listLayout;
			}
			else if (settings.getString("ViewPreference").equals("xlarge"))
			{
				// create new view from xlarge template
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View listLayout = inflater.inflate(R.layout.layout_xlargeicons, null);
				ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
				TextView nameText = (TextView) listLayout.findViewById(R.id.name);

				// get reference to associated file
				File file = files[pos];
				String name = file.getName();
				nameText.setText(name);

				if (file.isFile())
				{
					// list entry is FILE
					iconView.setImageResource(getIconResource(name));
				}

				if (file.isDirectory())
				{
					// this allows you to know where to go if you click on
					// this folder
					listLayout.setContentDescription(file.getName());
					listLayout.setOnClickListener(this);
				}

				return listLayout;
			}
			else if (settings.getString("ViewPreference").equals("large"))
			{
				// create new view from large icon template
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View listLayout = inflater.inflate(R.layout.layout_largeicons, null);
				ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
				TextView nameText = (TextView) listLayout.findViewById(R.id.name);

				// get reference to associated file
				File file = files[pos];
				String name = file.getName();
				nameText.setText(name);

				if (file.isFile())
				{
					// list entry is FILE
					iconView.setImageResource(getIconResource(name));
				}

				if (file.isDirectory())
				{
					// this allows you to know where to go if you click on
					// this folder
					listLayout.setContentDescription(file.getName());
					listLayout.setOnClickListener(this);
				}

				return listLayout;
			}
			return null;
		}

		@Override
		public int getCount()
		{
			// One grid cell per array entry.
			return files.length;
		}

		@Override
		public Object getItem(int pos)
		{
			return files[pos];
		}

		@Override
		public long getItemId(int pos)
		{
			// The position doubles as the item id, since entries have no other key.
			return pos;
		}

		// create a new grid item, which is either a file or a folder
		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			// convertView is not reused, so every call inflates a new row.
			return createItemView(pos);
		}

		@Override
		public void onClick(View gridItem)
		{
			// Only folder rows have this listener: with currentPath "/storage/emulated/0" and the
			// folder "Docs" this opens "/storage/emulated/0/Docs".
			String path = currentPath + "/" + gridItem.getContentDescription().toString();
			currentPath = path;
			refreshFileList();

			// implement handling path history
			newHistoryNode = new Node();
			// Linking works as in the up button: the old node becomes the right neighbour, and any
			// newer chain is replaced.
			newHistoryNode.setRight(currentHistoryNode);
			currentHistoryNode.setLeft(newHistoryNode);
			newHistoryNode.setText(currentPath);
			newHistoryNode.setLeft(null);
			currentHistoryNode = newHistoryNode;
			// Sets the short folder name, which updateNavigationState then writes again from
			// currentPath.
			pathField.setText(gridItem.getContentDescription().toString());
			updateNavigationState();
		}

	}

	////////////////////////////////////////////////////////////
	// CUSTOM GRID ADAPTER CLASS (! only for new folder creation!)
	////////////////////////////////////////////////////////////
	public class NewFolderGridAdapter extends BaseAdapter implements View.OnClickListener
	{
		/**
		 * Holds the placeholder at index 0 followed by the folder entries, so positions are
		 * shifted by one compared with FileGridAdapter.
		 */
		private File[] files;

		public NewFolderGridAdapter(Context context, File[] fileList)
		{
			// Position 0 holds a placeholder for the new-folder entry.
			files = new File[fileList.length + 1];
			files[0] = new File("");
			// Shifts the listing by one: with 3 entries the array has 4 slots and entry i lands at
			// i + 1. A null listing throws on fileList.length, which the catch in
			// refreshFileListWithNewFolder absorbs, leaving the content area empty.
			System.arraycopy(fileList, 0, files, 1, fileList.length);
		}

		/**
		 * Same suffix-to-icon mapping as FileGridAdapter.getIconResource, including the fallback
		 * for names shorter than four characters.
		 */
		private int getIconResource(String path)
		{
			int iconResource = 0;

			try
			{
				String trimmed = path.toLowerCase().substring(path.length() - 4, path.length());

				switch (trimmed)
				{
					// assign icon according to file extension
					case ".jpg":
						iconResource = NotepadUtils.imageIcon;
						break;
					case "jpeg":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".png":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".bmp":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".gif":
						iconResource = NotepadUtils.imageIcon;
						break;
					case ".txt":
						iconResource = NotepadUtils.textFileIcon;
						break;
					case ".zip":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".rar":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".tar":
						iconResource = NotepadUtils.zipIcon;
						break;
					case ".apk":
						iconResource = NotepadUtils.apkIcon;
						break;
					case ".mp3":
						iconResource = NotepadUtils.musicIcon;
						break;
					case ".mp4":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".avi":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".flv":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".mkv":
						iconResource = NotepadUtils.videoIcon;
						break;
					case ".3gp":
						iconResource = NotepadUtils.videoIcon;
						break;
					default:
						iconResource = NotepadUtils.unknownIcon;
						break;
				}
			}
			catch (Exception e)
			{
				// File name too short
				e.printStackTrace();
				iconResource = NotepadUtils.unknownIcon;
			}

			return iconResource;
		}

		/**
		 * Position 0 inflates the "_nf" template of the stored view, prefills its name field with
		 * "New Folder" and attaches newFolderKeyListener; other positions are built as in
		 * FileGridAdapter.
		 */
		private View createItemView(int pos)
		{
			try
			{
				// Any failure while building a row is printed and the method returns null for that
				// position.
				if (settings.getString("ViewPreference").equals("details"))
				{
					View listLayout;

					// create a "new folder" edit field at first place in array
					if (pos == 0)
					{
						// create new view from details template
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// The details placeholder reads its name field as a TextView, while the
						// tiles placeholder casts the same role to EditText.
						listLayout = inflater.inflate(R.layout.layout_details_nf, null);
						ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
						TextView newFolder = (TextView) listLayout.findViewById(R.id.name);
						newFolder.setText("New Folder");
						newFolder.setOnKeyListener(newFolderKeyListener);
						return listLayout;
					}

					// now add normal files
					// create new view from detail template
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listLayout = inflater.inflate(R.layout.layout_details, null);
					ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
					TextView nameText = (TextView) listLayout.findViewById(R.id.name);
					TextView sizeText = (TextView) listLayout.findViewById(R.id.size);
					TextView type = (TextView) listLayout.findViewById(R.id.secondary);
					TextView lastModified = (TextView) listLayout.findViewById(R.id.lastmodifies);

					// set values
					File file = files[pos];
					String name = file.getName();
					nameText.setText(name.length() > 16 ? name.substring(0, 16) : name);
					Date lastMod = new Date(file.lastModified());
					lastModified.setText(new SimpleDateFormat("dd/MM/yyyy").format(lastMod));

					if (file.isFile())
					{
						// file specific
						sizeText.setText(NotepadUtils.formatSize(file.length()));
						iconView.setImageResource(getIconResource(name));
					}

					if (file.isDirectory())
					{
						type.setText("File Folder");

						// this allows you to know where to go if you click on
						// this folder
						listLayout.setContentDescription(file.getName());
						listLayout.setOnClickListener(this);
					}

					return listLayout;
				}
				else if (settings.getString("ViewPreference").equals("tiles"))
				{
					View listLayout;

					// create a "new folder" edit field at first place in array
					if (pos == 0)
					{
						// create new view from tiles template
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						listLayout = inflater.inflate(R.layout.layout_tiles_nf, null);
						EditText newFolder = (EditText) listLayout.findViewById(R.id.primarytext);
						newFolder.setText("New Folder");
						newFolder.setOnKeyListener(newFolderKeyListener);
						return listLayout;
					}

					// create new view from tile template
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listLayout = inflater.inflate(R.layout.layout_tiles, null);
					ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
					TextView primaryText = (TextView) listLayout.findViewById(R.id.primarytext);
					TextView secondaryText = (TextView) listLayout.findViewById(R.id.secondarytext);

					// get reference to associated file
					File file = files[pos];
					String name = file.getName();
					primaryText.setText(name);

					if (file.isFile())
					{
						// list entry is FILE
						iconView.setImageResource(getIconResource(name));
						secondaryText.setText(NotepadUtils.formatSize(file.length()));
					}

					if (file.isDirectory())
					{
						// this allows you to know where to go if you click on
						// this folder
						listLayout.setContentDescription(file.getName());
						listLayout.setOnClickListener(this);
					}

					return listLayout;
				}
				else if (settings.getString("ViewPreference").equals("list"))
				{
					View listLayout;

					// create a "new folder" edit field at first place in array
					if (pos == 0)
					{
						// create new view from list template
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						listLayout = inflater.inflate(R.layout.layout_list_nf, null);
						TextView newFolder = (TextView) listLayout.findViewById(R.id.name);
						newFolder.setText("New Folder");
						newFolder.setOnKeyListener(newFolderKeyListener);
						return listLayout;
					}

					// create new view from list template
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listLayout = inflater.inflate(R.layout.layout_list, null);
					ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
					TextView nameText = (TextView) listLayout.findViewById(R.id.name);
					TextView sizeText = (TextView) listLayout.findViewById(R.id.size);
					TextView lastModified = (TextView) listLayout.findViewById(R.id.lastmodifies);

					// set values
					File file = files[pos];
					String name = file.getName();
					nameText.setText(name);
					Date lastMod = new Date(file.lastModified());
					lastModified.setText(new SimpleDateFormat("dd/MM/yyyy").format(lastMod));

					if (file.isFile())
					{
						// file specific
						sizeText.setText(NotepadUtils.formatSize(file.length()));
						iconView.setImageResource(getIconResource(name));
					}

					if (file.isDirectory())
					{
						sizeText.setText("File Folder");

						// this allows you to know where to go if you click on
						// this folder
						listLayout.setContentDescription(file.getName());
						listLayout.setOnClickListener(this);
					}

					return listLayout;
				}
				else if (settings.getString("ViewPreference").equals("xlarge"))
				{
					View listLayout;

					// create a "new folder" edit field at first place in array
					if (pos == 0)
					{
						// create new view from xlarge template
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						listLayout = inflater.inflate(R.layout.layout_xlargeicons_nf, null);
						TextView newFolder = (TextView) listLayout.findViewById(R.id.name);
						newFolder.setText("New Folder");
						newFolder.setOnKeyListener(newFolderKeyListener);
						return listLayout;
					}

					// create new view from xlarge template
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listLayout = inflater.inflate(R.layout.layout_xlargeicons, null);
					ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
					TextView nameText = (TextView) listLayout.findViewById(R.id.name);

					// get reference to associated file
					File file = files[pos];
					String name = file.getName();
					nameText.setText(name);

					if (file.isFile())
					{
						// list entry is FILE
						iconView.setImageResource(getIconResource(name));
					}

					if (file.isDirectory())
					{
						// this allows you to know where to go if you click on
						// this folder
						listLayout.setContentDescription(file.getName());
						listLayout.setOnClickListener(this);
					}

					return listLayout;
				}
				else if (settings.getString("ViewPreference").equals("large"))
				{
					View listLayout;

					// create a "new folder" edit field at first place in array
					if (pos == 0)
					{
						// create new view from large icon template
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						listLayout = inflater.inflate(R.layout.layout_largeicons_nf, null);
						TextView newFolder = (TextView) listLayout.findViewById(R.id.name);
						newFolder.setText("New Folder");
						newFolder.setOnKeyListener(newFolderKeyListener);
						return listLayout;
					}

					// create new view from large icon template
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listLayout = inflater.inflate(R.layout.layout_largeicons, null);
					ImageView iconView = (ImageView) listLayout.findViewById(R.id.icon);
					TextView nameText = (TextView) listLayout.findViewById(R.id.name);

					// get reference to associated file
					File file = files[pos];
					String name = file.getName();
					nameText.setText(name);

					if (file.isFile())
					{
						// list entry is FILE
						iconView.setImageResource(getIconResource(name));
					}

					if (file.isDirectory())
					{
						// this allows you to know where to go if you click on
						// this folder
						listLayout.setContentDescription(file.getName());
						listLayout.setOnClickListener(this);
					}

					return listLayout;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public int getCount()
		{
			if (files.length == 0)
			{
				files = new File[1];
				files[0] = new File("");
			}

			// Directory entries plus the placeholder: a folder with 3 entries yields 4 cells.
			return files.length;
		}

		@Override
		public Object getItem(int pos)
		{
			return files[pos];
		}

		@Override
		public long getItemId(int pos)
		{
			// Position 0 is the placeholder, so file ids start at 1.
			return pos;
		}

		// create a new grid item, which is either a file or a folder
		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			// convertView is not reused, so the editable row is rebuilt whenever the grid asks for
			// position 0.
			return createItemView(pos);
		}

		@Override
		public void onClick(View gridItem)
		{
			// Opening a folder from this grid builds the path the same way as
			// FileGridAdapter.onClick.
			String path = currentPath + "/" + gridItem.getContentDescription().toString();
			currentPath = path;
			// refreshFileList uses the plain adapter, so entering a folder removes the new-folder
			// row.
			refreshFileList();

			// implement handling path history
			newHistoryNode = new Node();
			// Linking works as in FileGridAdapter.onClick: the old node becomes the right
			// neighbour, and any newer chain is replaced.
			newHistoryNode.setRight(currentHistoryNode);
			currentHistoryNode.setLeft(newHistoryNode);
			newHistoryNode.setText(currentPath);
			newHistoryNode.setLeft(null);
			currentHistoryNode = newHistoryNode;
			pathField.setText(gridItem.getContentDescription().toString());
			updateNavigationState();
		}

	}

}
