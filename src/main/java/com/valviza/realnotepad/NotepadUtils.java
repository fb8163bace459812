/*
 * Static helpers for the notepad screens: unit conversion and size labels, MD5 hashing of the note
 * text, fonts, full-screen toggling, and the dialogs and file I/O behind saving and opening.
 * Saving reads the text from NotepadState's EditText and writes it as a whole file. It then calls
 * NotepadState.openFile so that the directory, name, save state 1 and hash baseline all match what
 * is now on disk. Save prompts branch on NotepadState's save state: 0 leads to a save-as dialog,
 * and 1 overwrites the current file in place. loadFile reads on a worker thread and posts every
 * view update back to the main looper.
 */
package com.valviza.realnotepad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NotepadUtils {

    public static int defaultIndex = 0;
    static int textFileIcon = R.drawable.textfileicon;
    static int musicIcon = R.drawable.musicicon;
    static int videoIcon = R.drawable.videoicon;
    static int imageIcon = R.drawable.imageicon;
    static int folderIcon = R.drawable.foldericon;
    static int unknownIcon = R.drawable.unknownicon;
    static int apkIcon = R.drawable.apkicon;
    static int zipIcon = R.drawable.zipicon;

    /**
     * Scales by the screen's horizontal dots per inch over the 160 dpi baseline and rounds; at an
     * xdpi of 320, 10 dp becomes 20 px.
     */
    public static int dpToPixels(final Context context, final int dp) {
        float scale = context.getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round(dp * scale);
    }

    /**
     * Integer division rounds every label down: 1536 gives "1 Kb", 1048575 gives "1023 Kb", and
     * 3145728 gives "3 Mb".
     */
    public static String formatSize(long v) {
        long kb = v / 1024;
        if (v < 1024)
            return v + " Bytes";
        else {
            if (kb >= 1024) {
                return (kb / 1024) + " Mb";
            } else {
                return kb + " Kb";
            }

        }
    }

    /**
     * Returns a 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset; NotepadState compares these strings to detect edits.
     */
    public static String md5(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        byte[] bytes = s.getBytes();
        digest.update(bytes, 0, bytes.length);
        // Signum 1 makes the digest a non-negative number, so toString(16) gives plain hex with no
        // minus sign, but any leading zero digits are dropped.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        // pad the hex string to the full 32 characters
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Each branch sets one flag and clears its opposite, so after a call only the requested mode's
     * flag remains set.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {

        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSaveChangesDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the custom layout draw its own frame instead of
        // the default dialog box.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.layout_ok_cancel);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);

        msg.setText("Would you like to save changes in " + NotepadState.getFileName() + " ?");

        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // State 0 means no file exists on disk yet, so a SaveAsDialog is created;
                    // state 1 overwrites the current file through saveCurrentFile. Any other value
                    // only dismisses.
                    switch (NotepadState.getSaveState()) {
                        case 0: // new file, not saved yet

                            new SaveAsDialog(context);
                            break;
                        case 1: // file already exists on disk

                            NotepadUtils.saveCurrentFile(context, true);
                            break;
                    }
                    dialog.dismiss();

                } catch (Exception e) {
                    NotepadUtils.showErrorDialog(context, "Error", "Previous File failed to save!");
                    dialog.dismiss();
                }
            }
        });
        // Cancel and the close icon share one listener that only dismisses, leaving the text and
        // NotepadState unchanged.
        OnClickListener cancel = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        };
        cancelbtn.setOnClickListener(cancel);
        close.setOnClickListener(cancel);

        dialog.show();
    }

    /**
     * font and style are indices. Only 0 to 5 and -1 select a font file, and only 0 to 2 and -1
     * select a style. -1 is what PreferenceStore.getInt returns for a missing key, and it maps to
     * Arial in normal style.
     */
    public static void applyFont(Context context, int font, int style, int size) {
        Typeface tf;
        String fontPath = "fonts/";
        switch (font) {
            case 0:
                fontPath = fontPath + "Arial.ttf";
                break;
            case 1:
                fontPath = fontPath + "Gurmukhi.ttf";
                break;
            case 2:
                fontPath = fontPath + "Impact.ttf";
                break;
            case 3:
                fontPath = fontPath + "LaoSangam.ttf";
                break;
            case 4:
                fontPath = fontPath + "Lucida.ttf";
                break;
            case 5:
                fontPath = fontPath + "Plantagenet.ttf";
                break;
            case -1:
                fontPath = fontPath + "Arial.ttf";
        }
        // The font is loaded from the app's fonts asset folder and applied to MainActivity's
        // static noteText rather than to a parameter.
        tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        switch (style) {
            case 0:
                MainActivity.noteText.setTypeface(tf, Typeface.NORMAL);
                break;
            case 1:
                MainActivity.noteText.setTypeface(tf, Typeface.BOLD);
                break;
            case 2:
                MainActivity.noteText.setTypeface(tf, Typeface.ITALIC);
                break;
            case -1:
                MainActivity.noteText.setTypeface(tf, Typeface.NORMAL);
                break;
        }
        // Sizes of 1 or less, including the -1 default for an unset key, become 14;
        // setTextSize(float) interprets the value in scaled pixels.
        if (size > 1)
            MainActivity.noteText.setTextSize(size);
        else
            MainActivity.noteText.setTextSize(14);
    }

    /**
     * Reads the C_FONT, C_STYLE and C_SIZE keys; before any of them is stored all three are -1,
     * which applyFont turns into Arial, normal, size 14.
     */
    public static void applySavedFont(Context context, EditText noteText) {
        PreferenceStore pref = new PreferenceStore(context);
        applyFont(context, pref.getInt("C_FONT"), pref.getInt("C_STYLE"), pref.getInt("C_SIZE"));
    }

    /**
     * Shows a one-button message dialog; OK and the close icon share a listener that dismisses it
     * only if it is still showing.
     */
    public static void showErrorDialog(final Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_error_msg);
        TextView msg = (TextView) dialog.findViewById(R.id.errormsg);
        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
        OnClickListener dismiss = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    if (dialog.isShowing())
                        dialog.dismiss();
            }
        };
        close.setOnClickListener(dismiss);
        okbtn.setOnClickListener(dismiss);
        msg.setText(message);
        titleText.setText(title);
        dialog.show();
    }

    /**
     * Writes only when the text hash differs from the baseline. Returns false when the write
     * fails, after the error toast.
     */
    public static boolean saveCurrentFile(Context context, boolean showToast) {
        try {
            if (NotepadState.hasUnsavedChanges()) {
                // Writes to the directory and name stored by the last openFile; the old file is
                // deleted and recreated so the new content fully replaces it.
                File file = new File(NotepadState.getFilePath(), NotepadState.getFileName());
                file.delete();
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                OutputStreamWriter myOutWriter =
                        new OutputStreamWriter(fOut);
                try {
                    // The finally block closes the writer even if append throws, flushing its
                    // buffered characters to fOut; the exception still reaches the outer catch.
                    myOutWriter.append(NotepadState.getEditText().getText().toString());
                } finally {
                    myOutWriter.close();
                }
                fOut.close();
                // Re-opening the same path with state 1 resets the hash baseline to the saved
                // text, so an immediate second save reports "Already Saved".
                NotepadState.openFile(NotepadState.getFilePath(), NotepadState.getFileName(), 1);
                if (showToast) Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            } else {
                if (showToast) Toast.makeText(context, "Already Saved ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showToast)
                Toast.makeText(context, "Not Saved - Error Occured", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Probes a fixed mount point; listFiles returns null when the path is not a readable
     * directory, which gives false.
     */
    public static boolean hasExternalSdCard() {
        File extSdDir = new File("/mnt/extSdCard");
        boolean found = false;
        try {
            found = extSdDir.listFiles() != null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Saves the note as dir/fname. A new name is written at once and returns true. An existing
     * name opens a replace prompt and also returns true straight away, before the user answers;
     * the write, or an error dialog, happens later in the OK handler.
     */
    public static boolean saveFile(final Context context, final String dir, final String fname, boolean showToast) {
        try {
            File file = new File(dir, fname);
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                OutputStreamWriter myOutWriter =
                        new OutputStreamWriter(fOut);
                try {
                    myOutWriter.append(NotepadState.getEditText().getText().toString());
                } finally {
                    myOutWriter.close();
                }
                fOut.close();
                // Recording the new path with state 1 makes later saves overwrite this file in
                // place and resets the change baseline to the written text.
                NotepadState.openFile(dir, fname, 1);
                if (showToast)
                    Toast.makeText(context, "'" + fname + "'  Saved.", Toast.LENGTH_SHORT).show();
                return true;

            } else {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.layout_ok_cancel);
                TextView msg = (TextView) dialog.findViewById(R.id.msg);
                Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);
                msg.setText("Are you sure you want to Replace this file ?");
                okbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Repeats the new-file write but deletes the existing file first; on
                        // failure an error dialog is shown and the replace prompt is not
                        // dismissed.
                        try {
                            File file = new File(dir, fname);
                            file.delete();
                            file.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(file);
                            OutputStreamWriter myOutWriter =
                                    new OutputStreamWriter(fOut);
                            try {
                                myOutWriter.append(NotepadState.getEditText().getText().toString());
                            } finally {
                                myOutWriter.close();
                            }
                            fOut.close();
                            NotepadState.openFile(dir, fname, 1);
                            dialog.dismiss();
                            Toast.makeText(context, "'" + fname + "'  Replaced.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            NotepadUtils.showErrorDialog(context, "Error", "Unable to Replace. Try different Name.");
                        }
                    }
                });
                // Cancel only dismisses; the file on disk and NotepadState stay as they were.
                OnClickListener cancel = new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                };
                cancelbtn.setOnClickListener(cancel);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotepadUtils.showErrorDialog(context, "Error", "Some Error Occurred! We have noted this issue and will soon be fixed");
            return false;
        }
        return true;
    }

    ;


    /**
     * context must be an Activity because of the casts. Cancel and the close icon finish without
     * saving. OK in state 1 saves, then finishes unless the save failed. OK in state 0 only opens
     * SaveAsDialog2 and does not finish here.
     */
    public static void showSaveOrExitDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.layout_ok_cancel);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button okbtn = (Button) dialog.findViewById(R.id.okbtn);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);

        msg.setText("Would you like to save changes in " + NotepadState.getFileName() + " ?");

        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    switch (NotepadState.getSaveState()) {
                        case 0: // new file, not saved yet
                            // The prompt is dismissed after SaveAsDialog2 is created, so only the
                            // new dialog remains on screen.
                            new SaveAsDialog2(context);
                            dialog.dismiss();
                            break;
                        case 1: // file already exists on disk
                            // saveCurrentFile also returns true when nothing has changed, so an
                            // unmodified file still lets the activity finish.
                            boolean saved = NotepadUtils.saveCurrentFile(context, true);
                            dialog.dismiss();
                            if (saved)
                                ((Activity) context).finish();
                            break;
                    }


                } catch (Exception e) {
                    NotepadUtils.showErrorDialog(context, "Error", "Previous File failed to save!");
                    dialog.dismiss();
                }
            }
        });
        // Finishing right after dismissing discards any unsaved text without writing it.
        OnClickListener cancel = new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                ((Activity) context).finish();

            }
        };
        cancelbtn.setOnClickListener(cancel);
        close.setOnClickListener(cancel);

        dialog.show();
    }

    /**
     * Reads dir/filename on a new thread so a large file does not block the UI thread. The Handler
     * bound to the context's main looper runs all view updates: first the placeholder message,
     * then the full text.
     */
    public static void loadFile(final Context context, final String dir, final String filename) {
        Thread t = new Thread() {
            public void run() {
                File file = new File(dir + "/" + filename);
                final StringBuilder text = new StringBuilder();
                try {
                    int BUFFER_SIZE = 8192;
                    char[] buffer = new char[BUFFER_SIZE];
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    final Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotepadState.getEditText().setText("Loading... May Take time if its Big file");
                        }
                    });
                    // Each call reads up to 8192 characters, and exactly the returned count is
                    // appended until read returns -1 at end of file; the loop body is empty
                    // because the append sits in the update clause.
                    for (int read; (read = br.read(buffer, 0, buffer.length)) != -1; text.append(buffer, 0, read)) ;
                    br.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // setText must come before openFile, because openFile hashes the
                            // EditText's text; in the other order the baseline would match the
                            // placeholder and the loaded file would count as changed.
                            NotepadState.getEditText().setText(text);
                            NotepadState.openFile(dir, filename, 1);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught, which covers FileReader failing on a missing or
                    // unreadable file.
                    e.printStackTrace();
                    // dialogs must be created on the main thread
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            NotepadUtils.showErrorDialog(context, "Error", "Unable to open file.");
                        }
                    });
                }
            }
        };
        t.start();
    }

}
