/*
 * Shows a Save As dialog that browses device storage, lets the user pick a folder, a view mode and
 * a file type, and writes the note through NotepadUtils.saveFile into the chosen folder. The field
 * currentPath is the shared state: each navigation action rewrites it, calls refreshList to
 * rebuild the single GridView held in contentArea, pushes a Node onto the history chain, and then
 * calls updatePathUi to tint the Back and Forward buttons and show the last path segment. The view
 * mode is stored in prefs under "ViewPreference" and is read again whenever a grid or row is
 * built, so the next refresh follows the latest choice. The New Folder action swaps in
 * FolderAdapter, whose first row is an editor that creates the folder when Enter is pressed.
 */
package com.valviza.realnotepad;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
 * One onClick handles the toolbar, drive, New Folder, Cancel and Close views by id, and one
 * onItemSelected handles both spinners by the parent's id; the Save button and the folder rows
 * have listeners of their own.
 */
public class SaveAsDialog2 implements OnClickListener, OnItemSelectedListener {
    Dialog              dialog;
    Context             context;
    ImageView           backButton;
    ImageView           forwardButton;
    ImageView           upButton;
    EditText            pathField;
    EditText            searchField;
    LinearLayout        contentArea;
    EditText            fileNameField;
    Spinner             fileTypeSpinner;
    Button              saveButton;
    Button              cancelButton;
    PreferenceStore     prefs;
    List<String>        pathItems;
    /**
     * Current entry of the navigation chain; getRight leads to the earlier location that Back
     * restores and getLeft to the later one that Forward restores.
     */
    Node                history;
    /**
     * First node of the chain, set once in the constructor and not read again in this class.
     */
    Node                startHistory;
    /**
     * Scratch reference for the node each navigation pushes; after every push it equals history.
     */
    Node                navNode;
    /**
     * Absolute folder that listing, saving and folder creation all use; child names are appended
     * as "/" plus the name, so it carries no trailing slash.
     */
    String              currentPath = "";
    /**
     * True while "Text Documents" is chosen in the file type spinner, which makes Save add ".txt"
     * to the name.
     */
    boolean             txtFilter   = true;

    /**
     * Builds the dialog in a fixed order: views are looked up only after setContentView,
     * contentArea and prefs must exist before the first refreshList, and the history node must
     * exist before updatePathUi reads it. The context is cast to Activity when a save succeeds, so
     * it has to be one.
     */
    @SuppressWarnings("deprecation")
    public SaveAsDialog2(Context context) {
        dialog = new Dialog(context);
        this.context = context;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_saveas);
        prefs = new PreferenceStore(context);
        pathItems = new ArrayList<String>();
        // Close goes through onClick, where it only dismisses the dialog and leaves the activity
        // running.
        dialog.findViewById(R.id.close).setOnClickListener(this);
        backButton = (ImageView) dialog.findViewById(R.id.backstep);
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) dialog.findViewById(R.id.frontstep);
        forwardButton.setOnClickListener(this);
        upButton = (ImageView) dialog.findViewById(R.id.upstep);
        upButton.setOnClickListener(this);
        pathField = (EditText) dialog.findViewById(R.id.et_path);
        pathField.setHorizontallyScrolling(true);
        // The path field is display only; updatePathUi and the drive and New Folder actions set
        // its text.
        pathField.setFocusable(false);
        searchField = (EditText) dialog.findViewById(R.id.et_search);
        searchField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The filter reads the search text anew on each accept call and keeps names
                    // that contain it as a case-sensitive substring, so "not" keeps "notes.txt"
                    // but not "Notes.txt", and an empty search keeps every entry.
                    FilenameFilter filter = new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.contains(searchField.getText().toString());
                        }
                    };
                    // The filtered grid replaces whatever contentArea showed; any later refresh or
                    // navigation lists the whole folder again.
                    showFiltered(filter);
                }
                // Returning false leaves the Enter key to the EditText's own handling as well.
                return false;
            }
        });
        TextView newFolder = (TextView) dialog.findViewById(R.id.newfolder);
        newFolder.setOnClickListener(this);
        ImageView help = (ImageView) dialog.findViewById(R.id.help);
        help.setOnClickListener(this);
        LinearLayout internalLayout = (LinearLayout) dialog.findViewById(R.id.interal);
        internalLayout.setOnClickListener(this);
        LinearLayout externalLayout = (LinearLayout) dialog.findViewById(R.id.external);
        externalLayout.setOnClickListener(this);
        contentArea = (LinearLayout) dialog.findViewById(R.id.content);
        // The External entry is hidden when NotepadUtils reports no external card, so its handler
        // can only be reached when one is present.
        if (!NotepadUtils.hasExternalSdCard()) {
            externalLayout.setVisibility(View.GONE);
        }
        dialog.show();
        /* Loading the file structure & show it */
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WindowsNotepad/");
        if (!file.exists()) {
            file.mkdir();
            prefs.putString("LastSavePath", file.getAbsolutePath());
        }
        // A stored value that reads "null" falls back to the storage root; any other stored value
        // is used as the starting folder.
        currentPath = prefs.getString("LastSavePath").equals("null") ? storageRoot : prefs.getString("LastSavePath");
        // Runs before history exists, which works because refreshList touches only contentArea,
        // prefs and currentPath.
        refreshList();
        // The first node has no neighbours, so updatePathUi shows both Back and Forward as
        // inactive.
        history = new Node();
        history.setRight(null);
        history.setLeft(null);
        history.setText(currentPath);
        startHistory = history;
        updatePathUi();
        fileNameField = (EditText) dialog.findViewById(R.id.filename);
        // Focus plus SHOW_IMPLICIT asks the keyboard to open on the name field as the dialog
        // appears.
        fileNameField.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fileNameField, InputMethodManager.SHOW_IMPLICIT);
        // The suggested name is the note's short name plus ".txt", matching the text type that the
        // spinner starts on.
        fileNameField.setText(NotepadState.getShortFileName() + ".txt");
        saveButton = (Button) dialog.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made of spaces only, such as "   ", trims to empty and is refused with an
                // error dialog; the dialog stays open.
                if (fileNameField.getText().toString().trim().equals("")) {
                    NotepadUtils.showErrorDialog(context, "Error", "Please enter valid file name.");
                } else {
                    if (txtFilter) { // text file type selected
                        String fName = fileNameField.getText().toString();
                        // The test looks for ".txt" anywhere in the name, so "notes" becomes
                        // "notes.txt" while "a.txt.bak" is saved unchanged.
                        if (!fName.contains(".txt")) {
                            fName += ".txt";
                        }
                        // On a true result the dialog closes and the hosting activity finishes; on
                        // false both stay, so the user can change the name or folder and try
                        // again.
                        boolean result = NotepadUtils.saveFile(context, currentPath, fName, true);
                        if (result) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    } else {
                        // With "All Files" chosen the name is saved exactly as typed, with no
                        // extension added.
                        String fName = fileNameField.getText().toString();
                        boolean result = NotepadUtils.saveFile(context, currentPath, fName, true);
                        if (result) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        });
        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        fileTypeSpinner = (Spinner) dialog.findViewById(R.id.filetype);
        List<String> fileTypes = new ArrayList<String>();
        fileTypes.add("Text Documents (*.txt)");
        fileTypes.add("All Files (*.*)");
        // The two entries' positions, 0 and 1, are the cases onItemSelected handles for
        // R.id.filetype.
        fileTypeSpinner.setAdapter(new FileTypeAdapter(context, R.layout.layout_filetype, fileTypes));
        // The listener is attached only after fileNameField is assigned, because the spinner's
        // first selection report edits that field.
        fileTypeSpinner.setOnItemSelectedListener(this);
        Spinner viewChanger = (Spinner) dialog.findViewById(R.id.viewchanger);
        // This order must match both the key list used with setSelection below and the position
        // switch in onItemSelected; moving one entry without the others stores the wrong mode.
        List<String> viewTypes = new ArrayList<String>();
        viewTypes.add("Tiles");
        viewTypes.add("Details");
        viewTypes.add("List");
        viewTypes.add("Extra Large Icons");
        viewTypes.add("Large Icons");
        viewChanger.setAdapter(new ViewModeAdapter(context, R.layout.layout_differentviews, viewTypes));
        // The stored view is selected first, so the spinner's first report keeps it.
        viewChanger.setSelection(Arrays.asList("tiles", "details", "list", "xlarge", "large").indexOf(prefs.getString("ViewPreference")));
        viewChanger.setOnItemSelectedListener(this);
    }

    /**
     * Wraps the entries in a GridView laid out for the stored view mode: details and list use one
     * column, xlarge two, and tiles and large three columns built from a 10dp base width. Returns
     * null when the preference matches none of the five keys.
     */
    private View createFileView(File[] newFiles) {
        GridView gridView = null;
        if (prefs.getString("ViewPreference").equals("details")) {
            // Each branch builds a fresh adapter over the same array; the adapter, not the grid,
            // decides how each row looks.
            FileListAdapter adapter = new FileListAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("tiles")) {
            FileListAdapter adapter = new FileListAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            // With STRETCH_COLUMN_WIDTH the three columns widen to share the spare width of the
            // grid.
            gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
            gridView.setNumColumns(3);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("list")) {
            FileListAdapter adapter = new FileListAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("xlarge")) {
            FileListAdapter adapter = new FileListAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("large")) {
            FileListAdapter adapter = new FileListAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
            gridView.setNumColumns(3);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        }
        return gridView;
    }

    /**
     * Works like refreshList but lists only entries that pass the filter; the old grid is removed
     * first, so a listing exception leaves the area empty.
     */
    private void showFiltered(FilenameFilter filter) {
        contentArea.removeAllViews();
        File[] files = null;
        try {
            Log.i(">>CP", currentPath);
            // listFiles with a filter yields only accepted names, in the order the file system
            // returns them; nothing here sorts them.
            files = new File(currentPath).listFiles(filter);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Any exception while building or adding the grid is caught and dropped, which leaves the
        // content area empty.
        try {
            contentArea.addView(createFileView(files));
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors createFileView with the same column rules per view mode, but uses FolderAdapter so
     * the grid starts with the New Folder editor row.
     */
    private View createFolderView(File[] newFiles) {
        GridView gridView = null;
        if (prefs.getString("ViewPreference").equals("details")) {
            FolderAdapter adapter = new FolderAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("tiles")) {
            FolderAdapter adapter = new FolderAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
            gridView.setNumColumns(3);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("list")) {
            FolderAdapter adapter = new FolderAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("xlarge")) {
            FolderAdapter adapter = new FolderAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        } else if (prefs.getString("ViewPreference").equals("large")) {
            FolderAdapter adapter = new FolderAdapter(context, newFiles);
            gridView = new GridView(context);
            gridView.setAdapter(adapter);
            gridView.setColumnWidth(NotepadUtils.dpToPixels(context, 10));
            gridView.setNumColumns(3);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setSmoothScrollbarEnabled(true);
        }
        return gridView;
    }

    /**
     * Rebuilds the content area with a plain listing of currentPath; every navigation action calls
     * it, and because it goes through createFileView any New Folder editor row or search filter
     * disappears.
     */
    private void refreshList() {
        contentArea.removeAllViews();
        File[] files = null;
        try {
            Log.i(">>CP", currentPath);
            // The old grid is removed before listing, so if listing throws the area stays empty
            // rather than showing the previous folder.
            files = new File(currentPath).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            contentArea.addView(createFileView(files));
        } catch (Exception e) {
        }
    }

    /**
     * Shows the listing with an extra first row for naming a new folder. If listFiles returns
     * null, FolderAdapter's constructor throws inside the try below and the area stays empty.
     */
    private void refreshWithNewFolder() {
        contentArea.removeAllViews();
        File[] newFiles = null;
        try {
            Log.i(">>CP", currentPath);
            newFiles = new File(currentPath).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            contentArea.addView(createFolderView(newFiles));
        } catch (Exception e) {
        }
    }

    /**
     * Supplies one row per entry of a folder listing, drawn for the stored view mode; only folder
     * rows get a click listener, and clicking one opens that folder.
     */
    public class FileListAdapter extends BaseAdapter implements OnClickListener {
        private File[] files;

        public FileListAdapter(Context context, File[] rawData) {
            files = rawData;
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int i) {
            return files[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Chooses an icon from the last four characters, lowercased, so "song.MP3" maps to ".mp3"
         * and the music icon. A name shorter than four characters, such as "ab", makes substring
         * throw and falls to the unknown icon.
         */
        private int iconForName(String name) {
            int icon = 0;
            try {
                switch (name.toLowerCase().substring(name.length() - 4, name.length())) {
                case ".txt":
                    icon = NotepadUtils.textFileIcon;
                    break;
                case ".mp3":
                    icon = NotepadUtils.musicIcon;
                    break;
                case ".mp4":
                case ".avi":
                case ".flv":
                case ".mkv":
                case ".3gp":
                    icon = NotepadUtils.videoIcon;
                    break;
                case ".png":
                case ".bmp":
                case ".gif":
                case ".jpg":
                // Matched without a dot because the window is four characters: "photo.jpeg" ends
                // in "jpeg".
                case "jpeg":
                    icon = NotepadUtils.imageIcon;
                    break;
                case ".apk":
                    icon = NotepadUtils.apkIcon;
                    break;
                case ".zip":
                case ".rar":
                case ".tar":
                    icon = NotepadUtils.zipIcon;
                    break;
                default:
                    icon = NotepadUtils.unknownIcon;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                icon = NotepadUtils.unknownIcon;
            }
            return icon;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            return viewAt(i);
        }

        private View viewAt(int i) {
            View row = null;
            if (prefs.getString("ViewPreference").equals("details")) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_details, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                TextView nameText = (TextView) row.findViewById(R.id.name);
                TextView sizeText = (TextView) row.findViewById(R.id.size);
                TextView fileFolder = (TextView) row.findViewById(R.id.secondary);
                TextView changedDate = (TextView) row.findViewById(R.id.lastmodifies);
                File file = files[i];
                String name = file.getName();
                // Details rows cut names at 16 characters, so "shopping-list-for-week.txt" shows
                // as "shopping-list-fo"; other modes show the full name.
                nameText.setText(name.length() > 16 ? name.substring(0, 16) : name);
                Date lastModified = new Date(file.lastModified());
                // The modification time is shown as day, month and four-digit year separated by
                // slashes.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String dateText = formatter.format(lastModified);
                changedDate.setText(dateText);
                // Files get a size and icon, folders a label and a click listener; an entry that
                // is neither, such as one removed after listing, keeps only its name and date.
                if (file.isFile()) {
                    sizeText.setText(NotepadUtils.formatSize(file.length()));
                    iconView.setImageResource(iconForName(name));
                }
                if (file.isDirectory()) {
                    fileFolder.setText("File Folder");
                    // The content description carries the folder name to onClick, which appends it
                    // to currentPath.
                    row.setContentDescription(file.getName());
                    row.setOnClickListener(this);
                }
            } else if (prefs.getString("ViewPreference").equals("tiles")) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tiles, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                TextView nameText = (TextView) row.findViewById(R.id.primarytext);
                TextView sizeText = (TextView) row.findViewById(R.id.secondarytext);
                File file = files[i];
                String name = file.getName();
                nameText.setText(name);
                if (file.isFile()) {
                    sizeText.setText(NotepadUtils.formatSize(file.length()));
                    iconView.setImageResource(iconForName(name));
                }
                if (file.isDirectory()) {
                    row.setContentDescription(file.getName());
                    row.setOnClickListener(this);
                }
            } else if (prefs.getString("ViewPreference").equals("list")) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_list, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                TextView nameText = (TextView) row.findViewById(R.id.name);
                TextView sizeText = (TextView) row.findViewById(R.id.size);
                TextView changedDate = (TextView) row.findViewById(R.id.lastmodifies);
                File file = files[i];
                String name = file.getName();
                nameText.setText(name);
                Date lastModified = new Date(file.lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String dateText = formatter.format(lastModified);
                changedDate.setText(dateText);
                if (file.isFile()) {
                    sizeText.setText(NotepadUtils.formatSize(file.length()));
                    iconView.setImageResource(iconForName(name));
                }
                if (file.isDirectory()) {
                    // The list layout reuses its size field for the "File Folder" label.
                    sizeText.setText("File Folder");
                    row.setContentDescription(file.getName());
                    row.setOnClickListener(this);
                }
            } else if (prefs.getString("ViewPreference").equals("xlarge")) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_xlargeicons, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                TextView nameText = (TextView) row.findViewById(R.id.name);
                File file = files[i];
                String name = file.getName();
                nameText.setText(name);
                if (file.isFile()) {
                    iconView.setImageResource(iconForName(name));
                }
                if (file.isDirectory()) {
                    row.setContentDescription(file.getName());
                    row.setOnClickListener(this);
                }
            } else if (prefs.getString("ViewPreference").equals("large")) {
                row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_largeicons, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                TextView nameText = (TextView) row.findViewById(R.id.name);
                File file = files[i];
                String name = file.getName();
                nameText.setText(name);
                if (file.isFile()) {
                    iconView.setImageResource(iconForName(name));
                }
                if (file.isDirectory()) {
                    row.setContentDescription(file.getName());
                    row.setOnClickListener(this);
                }
            }
            return row;
        }

        @Override
        public void onClick(View v) {
            currentPath += "/" + v.getContentDescription().toString();
            refreshList();
            // The push links the new node behind the current one and replaces the current node's
            // forward link, so locations still ahead of it can no longer be reached through
            // Forward.
            navNode = new Node();
            navNode.setRight(history);
            history.setLeft(navNode);
            navNode.setText(currentPath);
            navNode.setLeft(null);
            history = navNode;
            pathField.setText(v.getContentDescription().toString());
            // updatePathUi then rewrites the path field from currentPath's last segment, which
            // here is the same folder name.
            updatePathUi();
        }
    }

    /**
     * Works like FileListAdapter, but its first row is an editable "New Folder" entry and the
     * folder's entries follow from position 1.
     */
    public class FolderAdapter extends BaseAdapter implements OnClickListener {
        private File[] files;

        /**
         * Shifts the listing one place right so grid position i maps to files[i]; a null listing
         * makes rawData.length throw.
         */
        public FolderAdapter(Context context, File[] rawData) {
            // Position 0 holds a placeholder for the New Folder editor.
            files = new File[rawData.length + 1];
            files[0] = new File("");
            System.arraycopy(rawData, 0, files, 1, rawData.length);
        }

        @Override
        public int getCount() {
            // viewAt always draws position 0 as the New Folder editor, over the placeholder File
            // that the constructor puts there.
            int count = 1;
            // The constructor makes the array one longer than the listing, so a folder holding
            // three entries yields four rows, and an empty folder yields one row for the editor.
            int length = files.length;
            if (length == 0) {
                // an empty folder still needs a row for the "New Folder" entry
                files = new File[1];
                files[0] = new File("");
            } else {
                count = length;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return files[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Same mapping as FileListAdapter.iconForName: the last four characters lowercased, with
         * the unknown icon for short names.
         */
        private int iconForName(String name) {
            int icon = 0;
            try {
                switch (name.toLowerCase().substring(name.length() - 4, name.length())) {
                case ".txt":
                    icon = NotepadUtils.textFileIcon;
                    break;
                case ".mp3":
                    icon = NotepadUtils.musicIcon;
                    break;
                case ".mp4":
                case ".avi":
                case ".flv":
                case ".mkv":
                case ".3gp":
                    icon = NotepadUtils.videoIcon;
                    break;
                case ".png":
                case ".bmp":
                case ".gif":
                case ".jpg":
                case "jpeg":
                    icon = NotepadUtils.imageIcon;
                    break;
                case ".apk":
                    icon = NotepadUtils.apkIcon;
                    break;
                case ".zip":
                case ".rar":
                case ".tar":
                    icon = NotepadUtils.zipIcon;
                    break;
                default:
                    icon = NotepadUtils.unknownIcon;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                icon = NotepadUtils.unknownIcon;
            }
            return icon;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            return viewAt(i);
        }

        /**
         * Draws row 0 as the New Folder editor and other positions as FileListAdapter does; any
         * exception while building a row is printed and null is returned.
         */
        private View viewAt(int i) {
            try {
                View row = null;
                if (prefs.getString("ViewPreference").equals("details")) {
                    // Position 0 returns early, so the placeholder File at files[0] is never drawn
                    // as an entry.
                    if (i == 0) {
                        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_details_nf, null);
                        ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                        TextView newFolder = (TextView) row.findViewById(R.id.name);
                        newFolder.setText("New Folder");
                        // The shared key listener casts its view to EditText, so the name view in
                        // each "_nf" layout has to be an EditText even where it is held here as a
                        // TextView.
                        newFolder.setOnKeyListener(folderNameKeyListener);
                        return row;
                    }
                    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_details, null);
                    ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                    TextView nameText = (TextView) row.findViewById(R.id.name);
                    TextView sizeText = (TextView) row.findViewById(R.id.size);
                    TextView fileFolder = (TextView) row.findViewById(R.id.secondary);
                    TextView changedDate = (TextView) row.findViewById(R.id.lastmodifies);
                    File file = files[i];
                    String name = file.getName();
                    nameText.setText(name.length() > 16 ? name.substring(0, 16) : name);
                    Date lastModified = new Date(file.lastModified());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String dateText = formatter.format(lastModified);
                    changedDate.setText(dateText);
                    if (file.isFile()) {
                        sizeText.setText(NotepadUtils.formatSize(file.length()));
                        iconView.setImageResource(iconForName(name));
                    }
                    if (file.isDirectory()) {
                        fileFolder.setText("File Folder");
                        row.setContentDescription(file.getName());
                        row.setOnClickListener(this);
                    }
                } else if (prefs.getString("ViewPreference").equals("tiles")) {
                    if (i == 0) {
                        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tiles_nf, null);
                        EditText newFolder = (EditText) row.findViewById(R.id.primarytext);
                        newFolder.setText("New Folder");
                        newFolder.setOnKeyListener(folderNameKeyListener);
                        return row;
                    }
                    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tiles, null);
                    ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                    TextView nameText = (TextView) row.findViewById(R.id.primarytext);
                    TextView sizeText = (TextView) row.findViewById(R.id.secondarytext);
                    File file = files[i];
                    String name = file.getName();
                    nameText.setText(name);
                    if (file.isFile()) {
                        iconView.setImageResource(iconForName(name));
                        sizeText.setText(NotepadUtils.formatSize(file.length()));
                    }
                    if (file.isDirectory()) {
                        row.setContentDescription(file.getName());
                        row.setOnClickListener(this);
                    }
                } else if (prefs.getString("ViewPreference").equals("list")) {
                    if (i == 0) {
                        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_list_nf, null);
                        TextView newFolder = (TextView) row.findViewById(R.id.name);
                        newFolder.setText("New Folder");
                        newFolder.setOnKeyListener(folderNameKeyListener);
                        return row;
                    }
                    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_list, null);
                    ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                    TextView nameText = (TextView) row.findViewById(R.id.name);
                    TextView sizeText = (TextView) row.findViewById(R.id.size);
                    TextView changedDate = (TextView) row.findViewById(R.id.lastmodifies);
                    File file = files[i];
                    String name = file.getName();
                    nameText.setText(name);
                    Date lastModified = new Date(file.lastModified());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    String dateText = formatter.format(lastModified);
                    changedDate.setText(dateText);
                    if (file.isFile()) {
                        sizeText.setText(NotepadUtils.formatSize(file.length()));
                        iconView.setImageResource(iconForName(name));
                    }
                    if (file.isDirectory()) {
                        sizeText.setText("File Folder");
                        row.setContentDescription(file.getName());
                        row.setOnClickListener(this);
                    }
                } else if (prefs.getString("ViewPreference").equals("xlarge")) {
                    if (i == 0) {
                        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_xlargeicons_nf, null);
                        TextView newFolder = (TextView) row.findViewById(R.id.name);
                        newFolder.setText("New Folder");
                        newFolder.setOnKeyListener(folderNameKeyListener);
                        return row;
                    }
                    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_xlargeicons, null);
                    ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                    TextView nameText = (TextView) row.findViewById(R.id.name);
                    File file = files[i];
                    String name = file.getName();
                    nameText.setText(name);
                    if (file.isFile()) {
                        iconView.setImageResource(iconForName(name));
                    }
                    if (file.isDirectory()) {
                        row.setContentDescription(file.getName());
                        row.setOnClickListener(this);
                    }
                } else if (prefs.getString("ViewPreference").equals("large")) {
                    if (i == 0) {
                        row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_largeicons_nf, null);
                        TextView newFolder = (TextView) row.findViewById(R.id.name);
                        newFolder.setText("New Folder");
                        newFolder.setOnKeyListener(folderNameKeyListener);
                        return row;
                    }
                    row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_largeicons, null);
                    ImageView iconView = (ImageView) row.findViewById(R.id.icon);
                    TextView nameText = (TextView) row.findViewById(R.id.name);
                    File file = files[i];
                    String name = file.getName();
                    nameText.setText(name);
                    if (file.isFile()) {
                        iconView.setImageResource(iconForName(name));
                    }
                    if (file.isDirectory()) {
                        row.setContentDescription(file.getName());
                        row.setOnClickListener(this);
                    }
                }
                return row;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onClick(View v) {
            currentPath += "/" + v.getContentDescription().toString();
            refreshList();
            navNode = new Node();
            navNode.setRight(history);
            history.setLeft(navNode);
            navNode.setText(currentPath);
            navNode.setLeft(null);
            history = navNode;
            pathField.setText(v.getContentDescription().toString());
            updatePathUi();
        }
    }

    /**
     * Creates the folder typed in the editor row when Enter goes down. A name containing "/" is
     * refused; otherwise the folder is made under currentPath unless something already exists at
     * that path.
     */
    View.OnKeyListener folderNameKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String folderName = ((EditText) v).getText().toString();
                if (!folderName.contains("/")) {
                    // For example "Drafts" typed while in "/storage/emulated/0/WindowsNotepad"
                    // creates "/storage/emulated/0/WindowsNotepad/Drafts".
                    File newFolder = new File(currentPath + "/" + folderName);
                    // An empty name resolves to currentPath itself, which exists, so it is
                    // reported as already existing.
                    if (newFolder.exists()) {
                        NotepadUtils.showErrorDialog(context, "Error", folderName + " already exists!");
                    } else {
                        newFolder.mkdir();
                        // The refresh shows the plain listing, which closes the editor row and
                        // shows the new folder once mkdir has made it.
                        refreshList();
                    }
                } else {
                    NotepadUtils.showErrorDialog(context, "Error", "Special Symbol not allowed");
                }
            }
            // Returning false lets the EditText still handle the key.
            return false;
        }
    };
    /**
     * Read once when the class loads; the Internal action and the constructor's fallback both use
     * it.
     */
    static String storageRoot  = Environment.getExternalStorageDirectory().getAbsolutePath();
    // External's SD card location
    static String extSdCardPath = "/mnt/extSdCard";

    /**
     * Tints Back active when the current node has an earlier one and Forward when it has a later
     * one, then shows the last segment of currentPath, e.g. "WindowsNotepad" for
     * "/storage/emulated/0/WindowsNotepad".
     */
    public void updatePathUi() {
        if (history.getRight() != null) {
            backButton.setColorFilter(Color.parseColor("#3399ff"));
        } else {
            backButton.setColorFilter(Color.parseColor("#afafaf"));
        }
        if (history.getLeft() != null) {
            forwardButton.setColorFilter(Color.parseColor("#3399ff"));
        } else {
            forwardButton.setColorFilter(Color.parseColor("#afafaf"));
        }
        String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
        pathField.setText(folderName);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.backstep:
                // Back and Forward move along existing links without relinking, so after Back the
                // Forward button stays active until a new location is pushed.
                if (history.getRight() != null) { /* if has previous */
                    history = history.getRight();
                    currentPath = history.getText();
                    refreshList();
                    updatePathUi();
                }
                break;
            case R.id.frontstep:
                if (history.getLeft() != null) {
                    history = history.getLeft();
                    currentPath = history.getText();
                    refreshList();
                    updatePathUi();
                }
                break;
            case R.id.upstep:
                // Up drops the last segment, turning "/storage/emulated/0/Docs" into
                // "/storage/emulated/0". If currentPath holds no "/", substring throws before
                // anything changes and the catch below absorbs it.
                currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
                refreshList();
                navNode = new Node();
                navNode.setRight(history);
                history.setLeft(navNode);
                navNode.setText(currentPath);
                navNode.setLeft(null);
                history = navNode;
                String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
                pathField.setText(folderName);
                updatePathUi();
                break;
            case R.id.newfolder:
                // The path field shows "New folder" because updatePathUi is not called here, and
                // the history chain is left unchanged.
                refreshWithNewFolder();
                pathField.setText("New folder");
                break;
            case R.id.interal:
                // Jumping to a drive root is pushed like any other navigation, so Back returns to
                // the folder shown before.
                currentPath = storageRoot;
                refreshList();
                navNode = new Node();
                navNode.setRight(history);
                history.setLeft(navNode);
                navNode.setText(currentPath);
                navNode.setLeft(null);
                history = navNode;
                updatePathUi();
                // Set after updatePathUi so the drive label replaces the path segment it wrote.
                pathField.setText("Internal");
                break;
            case R.id.external:
                currentPath = extSdCardPath;
                refreshList();
                navNode = new Node();
                navNode.setRight(history);
                history.setLeft(navNode);
                navNode.setText(currentPath);
                navNode.setLeft(null);
                history = navNode;
                updatePathUi();
                pathField.setText("External");
                break;
            case R.id.cancel:
            // Both only dismiss the dialog; unlike a successful save, the activity keeps running.
            case R.id.close:
                dialog.dismiss();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.viewchanger) {
            switch (position) {
            // Positions follow the Tiles, Details, List, Extra Large Icons, Large Icons order of
            // the spinner's list.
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
            // Rebuilds with a plain listing, so a search filter or New Folder row in view is
            // dropped.
            refreshList();
        }
        if (parent.getId() == R.id.filetype) {
            switch (position) {
            case 0:
                txtFilter = true;
                // ".txt" found anywhere counts, so "a.txt.bak" is left unchanged while "notes"
                // becomes "notes.txt".
                if (!fileNameField.getText().toString().contains(".txt")) {
                    fileNameField.setText(fileNameField.getText().toString() + ".txt");
                }
                break;
            case 1:
                txtFilter = false;
                if (fileNameField.getText().toString().contains(".txt")) {
                    // replace removes every occurrence, so "a.txt" becomes "a" and "x.txt.txt"
                    // becomes "x".
                    fileNameField.setText(fileNameField.getText().toString().replace(".txt", ""));
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
