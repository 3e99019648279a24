/*
 * Covers the privacy-policy dialog and the storage-permission request on launch. Tests use launch
 * rather than start so that the first-start dialog stays open. The stored choice is read back
 * through DBApp's config table, and the version-1 test builds an old database first, to show that
 * the upgrade keeps favorites but asks for the policy again.
 */
package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the Privacy Policy on the first start, then the storage permission. */
public class FirstStartTest extends Harness {

    String policy() {
        // Opening at version 2 matches what the app uses, so reading here does not trigger an
        // upgrade of its own.
        SQLiteDatabase db = new DBApp(app, "filemanager", null, 2).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT policy FROM config", null);
        // The config table is read from its first row only, and the policy is stored as the text
        // "true" or "false".
        cursor.moveToFirst();
        String value = cursor.getString(0);
        db.close();
        return value;
    }

    @Test
    public void acceptStoresThePolicyThenAsksForStorageOnce() throws Exception {
        launch();
        assertEquals("Privacy Policy", shadowOf(dialog()).getTitle());
        // No permission is asked for until the policy is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals("true", policy());

        // Clears the recorded dialogs, so that dialog() being null shows the second launch opened
        // none.
        ShadowDialog.reset();
        launch();
        assertNull(dialog());
        // The policy is stored, but permission was never granted, so the second launch asks again
        // right away.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        menu(R.id.action_privacy);
        assertEquals("Privacy Policy", shadowOf(dialog()).getTitle());
    }

    @Test
    public void cancelClosesTheApp() throws Exception {
        launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals("false", policy());
    }

    @Test
    public void refusedStorageShowsPermissionDeniedWhoseOkAsksAgain() throws Exception {
        folder("Docs");
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        String[] storage = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Both storage permissions are denied, using the request code the app asked with.
        activity.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Words.get("permissiondenied"), shadowOf(dialog()).getMessage());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(AlertDialog.BUTTON_POSITIVE);
        // OK on the denial message makes a new request, so the last recorded request is a
        // different object.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        grant();
        // Once granted, the same result callback lists the storage folder.
        activity.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(java.util.Arrays.asList("Docs/"), rows());
    }

    @Test
    public void versionOneDatabaseIsUpgradedAndAsksThePolicyAgain() throws Exception {
        // Creates the database at version 1 and writes an accepted policy and one favorite, to see
        // what the upgrade keeps.
        SQLiteDatabase old = new DBApp(app, "filemanager", null, 1).getWritableDatabase();
        old.execSQL("UPDATE config SET policy='true'");
        old.execSQL("INSERT INTO favorites (path) VALUES (?)", new Object[]{sd.getPath()});
        old.close();
        launch();
        assertEquals("Privacy Policy", shadowOf(dialog()).getTitle());
        SQLiteDatabase db = new DBApp(app, "filemanager", null, 2).getReadableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(1, db.rawQuery("SELECT * FROM favorites", null).getCount());
        db.close();
        // The upgrade keeps the favorite but resets the policy, which is why the dialog shows
        // again.
        assertEquals("false", policy());
    }
}
