/*
 * Holds the editor's single, process-wide document state in static fields: the note EditText, the
 * title TextView, the open file's directory and name, whether the file exists on disk, and an MD5
 * baseline of the text as last loaded or saved. initState must run first, because it stores the
 * views and marks the state as loaded; until then hasUnsavedChanges always reports false. openFile
 * records a file, shows its name in the title view and re-hashes the current text, so callers must
 * put the text into the EditText before calling it. Unsaved changes are found by comparing a fresh
 * hash of the text against that baseline.
 */
package com.valviza.realnotepad;

import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

public class NotepadState {

    private static EditText editText;
    private static String filePath;
    private static String fileName;
    private static String initialMd5;
    private static TextView textView;
    private static boolean saveFlag = false;
    private static boolean fileLoaded = false;
    // 0 = new file, 1 = file already exists on disk
    private static int saveState = 0;

    /**
     * Hashes whatever the EditText holds right now, so it must run after the text is in place; any
     * later edit then makes hasUnsavedChanges return true.
     */
    public static void refreshMd5Baseline() {
        setInitialMd5();
        Log.i(">>>Update MD5", getInitialMd5());
    }

    public static void setSaveState(int state) {
        saveState = state;
    }

    public static void setEditText(EditText editText) {
        NotepadState.editText = editText;
    }

    /**
     * Leaves filePath, fileName and the hash baseline untouched; state 0 marks the document as not
     * yet written to disk.
     */
    public static void initState(EditText editText, TextView textView) {
        setTextView(textView);
        setEditText(editText);
        setFileLoaded(true);
        setSaveState(0);
    }

    ;

    public static void setTextView(TextView textView) {
        NotepadState.textView = textView;
    }

    public static void setFilePath(String filePath) {
        NotepadState.filePath = filePath;
    }

    /**
     * location is the directory and fileName the name inside it; getTextView() must already be
     * non-null, so initState has to have run first.
     */
    public static void openFile(String location, String fileName, int saveState) {
        setFilePath(location);
        setFileName(fileName);
        getTextView().setText(fileName);
        setSaveState(saveState);
        refreshMd5Baseline();
    }

    public static void setFileLoaded(boolean loaded) {
        NotepadState.fileLoaded = loaded;
    }

    ;

    public static void setFileName(String fileName) {
        NotepadState.fileName = fileName;
    }

    /**
     * Before the first baseline is taken initialMd5 is null, so equals returns false and loaded
     * text counts as changed. Any exception, such as an unset EditText, is logged and yields
     * false.
     */
    public static boolean hasUnsavedChanges() {
        boolean doChange = false;
        if (isFileLoaded()) {
            try {
                String md5 = NotepadUtils.md5(getEditText().getText().toString());
                Log.i(">>>SaveRequired", md5 + " - " + getInitialMd5());
                if (md5.equals(initialMd5)) {
                    doChange = false;
                    Log.i(">>>SaveRequired", "false No Changes");
                } else {
                    Log.i(">>>SaveRequired", "true");
                    doChange = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(">>>SaveRequired", "false ERROR OCCURED");
            }

        } else {
            Log.i(">>>SaveRequired", "false NotepadFile not setuped");
        }
        return doChange;
    }

    public static String getInitialMd5() {
        Log.i(">>>get_Initial_MD5", String.valueOf(initialMd5));
        return initialMd5;
    }

    public static void setInitialMd5() {
        NotepadState.initialMd5 = NotepadUtils.md5(getEditText().getText().toString());
        Log.i(">>>set_initial_md5", NotepadState.initialMd5);
    }

    /**
     * Derives a default name from the note text. Missing or empty text gives "Untitled". Text of
     * up to 10 characters keeps only letters, digits and spaces ("hi!" gives "hi"). Longer text is
     * stripped the same way and then cut at the first space ("Hello, world again" gives "Hello")
     * or to 6 characters ("abcdefghijkl" gives "abcdef").
     */
    public static String getShortFileName() {
        String shortfile = "Untitled";
        try {
            if (editText != null) {
                String text = editText.getText().toString();

                if (!text.equals("")) {
                    if (text.length() > 10) {
                        // If the stripped text is shorter than 6 characters and has no space, for
                        // example "!!!!!!!!!!abc" becoming "abc", substring throws and the empty
                        // catch keeps "Untitled".
                        text = text.replaceAll("[^A-Za-z0-9 ]", "").trim();
                        if (text.contains(" "))
                            shortfile = text.substring(0, text.indexOf(" "));
                        else
                            shortfile = text.substring(0, 6);

                    } else {
                        shortfile = text.replaceAll("[^A-Za-z0-9 ]", "");
                    }
                } else {
                    shortfile = "Untitled";
                }

            } else {
                shortfile = "Untitled";
            }
        } catch (Exception e) {

        }
        return shortfile;
    }

    ;

    public static boolean isFileLoaded() {
        return fileLoaded;
    }

    ;

    public static int getSaveState() {
        return saveState;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static TextView getTextView() {
        return textView;
    }

    public static String getFileName() {
        return fileName;
    }

    public static EditText getEditText() {
        return editText;
    }

}
