package com.valviza.realnotepad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Cut, Copy and Paste through the system clipboard.
 */
public class ClipboardHelper {

	public static void copyText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * Returns "" when the clipboard holds nothing, so a paste then inserts nothing.
	 */
	public static String pasteText(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0)
			return "";
		return clip.getItemAt(0).coerceToText(context).toString();
	}
}
