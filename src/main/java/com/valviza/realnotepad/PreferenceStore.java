/*
 * Stores settings in one named private SharedPreferences file. Each put commits immediately and
 * synchronously, and each get returns a fixed default when the key is missing: "null" for strings,
 * -1 for ints and false for booleans.
 */
package com.valviza.realnotepad;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	SharedPreferences preferences;
	Context context;
	SharedPreferences.Editor editor;

	public PreferenceStore(Context context)
	{
		this.context=context;
		preferences = this.context.getSharedPreferences(
				"WindowsNotepad", Context.MODE_PRIVATE);
	}
	public String getString(String key)
	{
		// The default is the four-letter text "null", not a null reference, so callers must
		// compare against that text.
		return preferences.getString(key, "null");
	}
	public void putInt(String key ,int val )
	{
		editor=preferences.edit();
	    editor.putInt(key, val);
	    editor.commit();
	}
	public void putString(String key ,String val )
	{
		editor=preferences.edit();
		editor.putString(key, val);
		editor.commit();
	}
	public void putBoolean(String key ,boolean val )
	{
		editor=preferences.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}
	public int getInt(String key)
	{
		return preferences.getInt(key, -1);
	}
	public boolean getBoolean(String key)
	{
		return preferences.getBoolean(key, false);
	}
}
