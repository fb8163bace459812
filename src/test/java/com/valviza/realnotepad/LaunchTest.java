/*
 * Checks what a launcher start shows. The note is empty and titled Untitled.txt, storage and
 * phone-state permissions are requested, and the licence refusal appears as a dialog plus a toast.
 * The dialog cannot be cancelled, and the activity finishes only once its positive button is
 * tapped and the main looper runs.
 */
package com.valviza.realnotepad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launch, behind the licence check that the stand-in server refuses. */
public class LaunchTest extends NotepadTestBase {

	@Test
	public void launchShowsUntitledAndTheRefusedLicence() {
		assertEquals("Untitled.txt", activity.titleView.getText().toString());
		assertEquals("", note());
		// The storage request shows up as a started activity whose extras carry the permission
		// names, while the phone-state request is read from the shadow's last requested
		// permissions.
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertArrayEquals(PermissionHelper.storagePermissions, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		assertArrayEquals(PermissionHelper.readPhoneStatePermission, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		AlertDialog licence = (AlertDialog) dialog();
		assertEquals("Licence Verification Failed", ((TextView) licence.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		// Back or an outside tap cannot dismiss the dialog, so its button is the only way out.
		assertFalse(shadowOf(licence).isCancelable());
		assertEquals("Not Licenced", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish runs as posted work, so the looper must idle before isFinishing turns true.
		idle();
		assertTrue(activity.isFinishing());
	}
}
