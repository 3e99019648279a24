/*
 * Base for every UI test. It points AsyncTask at a paused executor, starts the app from its
 * launcher entry, and offers helpers that act as a user would: tap, long-press menus, toolbar
 * items and dialog buttons. Helpers run idle after each action, so the list and dialogs are up to
 * date when a test reads them. Fields controller, activity and list are set by launch and replaced
 * on each later launch in the same test, and sd is the storage folder that file and folder write
 * under.
 */
package com.jalvolin.sdfilemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs the app as a user does: started from its launcher entry, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Background tasks wait here until idle runs them, so a test can inspect the state between
     * queuing a task and finishing it.
     */
    final PausedExecutorService tasks = new PausedExecutorService();
    File sd;
    ActivityController<? extends MainActivity> controller;
    MainActivity activity;
    ListView list;

    @Before
    public void storage() {
        // Routes every AsyncTask to the paused executor, so no task runs until idle.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        sd = Environment.getExternalStorageDirectory();
        // each test has its own storage folder, as a new process would see it
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    void grant() {
        // Grants both storage permissions, which start needs before the app can list storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A start from the launcher entry, with no choice made on the first-start dialog. */
    MainActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the activity class from the launcher intent and requires it to be a MainActivity
        // subclass; asSubclass throws ClassCastException otherwise.
        Class<? extends MainActivity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        controller = Robolectric.buildActivity(main, launcher).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lstFolder);
        // Runs work posted during setup, such as the initial listing and dialogs.
        idle();
        return activity;
    }

    /** Storage permission granted and the privacy policy accepted. */
    MainActivity start() throws Exception {
        grant();
        launch();
        // The isShowing check skips a latest dialog that is already closed, such as one left by an
        // earlier start in the same test.
        if (dialog() != null && dialog().isShowing()) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        return activity;
    }

    void pref(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Booleans are stored as booleans and anything else as its string form. commit writes
        // synchronously, so the next launch reads the value.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    void idle() {
        // Each pass advances the main looper by 100 ms, then runs the queued tasks. The loop
        // repeats while any task ran, because a finished task may post more main-thread work,
        // which may queue further tasks.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (tasks.runAll() > 0);
    }

    File file(String path, String text) throws Exception {
        File f = new File(sd, path);
        // Creates any missing parent folders, then writes the text, replacing an existing file.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
        return f;
    }

    File folder(String path) {
        File f = new File(sd, path);
        f.mkdirs();
        return f;
    }

    View row(int pos) {
        // Builds a fresh view from the adapter, so it works for rows that are not on screen.
        return list.getAdapter().getView(pos, null, list);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(i), R.id.txtName));
        }
        return names;
    }

    int position(String name) {
        // The first row with that exact name wins. Folders must be named with their trailing
        // slash.
        int pos = rows().indexOf(name);
        if (pos < 0) {
            throw new AssertionError(name + " is not listed in " + rows());
        }
        return pos;
    }

    void tap(String name) {
        int pos = position(name);
        // The position is also passed as the row id.
        list.performItemClick(row(pos), pos, pos);
        idle();
    }

    /** A long press on a row, then the context menu item with that title. */
    void context(String name, String item) {
        int pos = position(name);
        // Scrolls the row into view so that it has an on-screen child to long-press.
        list.setSelection(pos);
        idle();
        // Converts a list position to a child index. For example, position 12 with position 10 at
        // the top is child 2.
        list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition()));
        idle();
        AlertDialog menu = dialog();
        android.widget.Adapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by exact title, and only the first match is clicked.
            if (items.getItem(i).toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the context menu");
    }

    void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fires the toolbar menu item by id without opening the overflow.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    AlertDialog dialog() {
        // Returns the most recent dialog of the test, or null if none was shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    String toast() {
        // Returns the text of the most recent toast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
