package com.valviza.realnotepad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsUntitledAndTheRefusedLicence() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Untitled.txt", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("", MainActivity.noteText.getText().toString());
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertArrayEquals(PermissionHelper.storagePermissions, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		assertArrayEquals(PermissionHelper.readPhoneStatePermission, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Licence Verification Failed", ((TextView) licence.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		assertEquals("Not Licenced", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
