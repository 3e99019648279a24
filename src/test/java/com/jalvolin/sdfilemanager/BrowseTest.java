/*
 * Drives browsing through the harness. It taps rows, presses Back, clicks path-bar buttons and
 * changes preferences, then reads the list's row names to check listing order, navigation limits,
 * icons and the Options screen. Files are made under the per-test storage folder before start,
 * because the listing is read when the activity launches. For the same reason, each preference
 * change is followed by a new start.
 */
package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/** Jobs 3, 4, 5 and 18: listing, the path bar, Back, row icons and the Options screen. */
public class BrowseTest extends Harness {

    LinearLayout pathBar() {
        // The path bar ends with one button for each folder below storage: an ImageButton for the
        // storage folder, then a Button for each deeper level.
        return activity.findViewById(R.id.layoutButtons);
    }

    @Test
    public void browseListsFoldersFirstAndOpensThem() throws Exception {
        file("Docs/b.txt", "12345");
        folder("Docs/Sub");
        start();
        tap("Docs/");
        assertEquals(Arrays.asList("Sub/", "b.txt"), rows());
        // Folder rows show an empty size, while file rows begin with the byte count, so the 5-byte
        // file reads "5 B , " followed by more text.
        assertEquals("", text(row(0), R.id.txtSize));
        assertTrue(text(row(1), R.id.txtSize).startsWith("5 B , "));

        LinearLayout bar = pathBar();
        View last = bar.getChildAt(bar.getChildCount() - 1);
        View storage = bar.getChildAt(bar.getChildCount() - 2);
        assertEquals("Docs", ((Button) last).getText().toString());
        assertTrue(storage instanceof ImageButton);
        assertEquals(R.drawable.sdcard, shadowOf(((ImageButton) storage).getDrawable()).getCreatedFromResId());
        // Clicking the storage button returns to the storage listing, where Docs is the only item.
        storage.performClick();
        idle();
        assertEquals(Arrays.asList("Docs/"), rows());

        ImageButton home = activity.findViewById(R.id.btnHome);
        assertTrue(home.isEnabled());
        home.performClick();
        idle();
        // The storage path starts with a slash, so the split's first element is empty and index 1
        // is the top-level folder. The root listing shows that folder with a trailing slash.
        assertTrue(rows().contains(sd.getPath().split("/")[1] + "/"));
    }

    @Test
    public void pathBarWithoutUpToRootDisablesTheLevelsAboveStorage() throws Exception {
        // With browsing above storage turned off, Home is disabled and only the last two path
        // buttons, storage and Docs, stay enabled. The loop checks this as i >= count - 2.
        pref("opt_uptoroot", false);
        folder("Docs");
        start();
        tap("Docs/");
        assertFalse(activity.findViewById(R.id.btnHome).isEnabled());
        LinearLayout bar = pathBar();
        int count = bar.getChildCount();
        for (int i = 0; i < count; i++) {
            assertEquals(i >= count - 2, bar.getChildAt(i).isEnabled());
        }
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Docs/"), rows());
        // At the storage folder, Back does not go up. The first press only shows the exit prompt,
        // and only the second press finishes the activity.
        activity.onBackPressed();
        assertEquals(Words.get("pressagainexit"), toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesUpToTheRootThenExits() throws Exception {
        folder("Docs");
        start();
        tap("Docs/");
        // The segment count includes the empty first element. For a path like /a/b it is 3: from
        // Docs, three Back presses reach /a/b, then /a, then the root, where the path bar is
        // empty.
        int levels = sd.getPath().split("/").length;
        for (int i = 0; i < levels; i++) {
            activity.onBackPressed();
            idle();
        }
        assertEquals(0, pathBar().getChildCount());
        // No prompt has appeared yet, because every earlier Back moved up a level.
        assertNull(toast());
        activity.onBackPressed();
        assertEquals(Words.get("pressagainexit"), toast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsAPendingPasteAtTheStorageFolder() throws Exception {
        File item = file("Docs/a.txt", "a");
        start();
        tap("Docs/");
        context("a.txt", "Cut");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearPaste).getVisibility());
        // With a cut pending, Back only hides the paste bar. The list still shows Docs, and the
        // file is neither moved nor removed.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.linearPaste).getVisibility());
        assertEquals(Arrays.asList("a.txt"), rows());
        assertTrue(item.exists());
    }

    @Test
    public void hiddenFilesShowOnlyWithTheOption() throws Exception {
        file(".hidden", "h");
        file("shown", "s");
        start();
        assertEquals(Arrays.asList("shown"), rows());
        pref("opt_showhiddenfiles", true);
        // A second start is needed so that the listing reads the new preference.
        start();
        assertEquals(Arrays.asList(".hidden", "shown"), rows());
    }

    @Test
    public void sortKeepsFoldersFirstByNameSizeOrDateInBothOrders() throws Exception {
        // Sizes are 1, 3 and 2 bytes, and times are in milliseconds, so each sort gives a
        // different file order. For example, size ascending gives 1, 2, 3 bytes, which is b, C, a.
        // Name order ignores case: y before Z, and a, b before C.
        file("b.txt", "1").setLastModified(3000000);
        file("a.txt", "123").setLastModified(1000000);
        file("C.txt", "12").setLastModified(2000000);
        folder("Z");
        folder("y");
        String[][] expected = {
                {"name", "ascending", "y/ Z/ a.txt b.txt C.txt"},
                {"name", "descending", "Z/ y/ C.txt b.txt a.txt"},
                {"size", "ascending", "b.txt C.txt a.txt"},
                {"size", "descending", "a.txt C.txt b.txt"},
                {"lastmodified", "ascending", "a.txt C.txt b.txt"},
                {"lastmodified", "descending", "b.txt C.txt a.txt"}};
        for (String[] sort : expected) {
            pref("opt_sort", sort[0]);
            pref("opt_order", sort[1]);
            start();
            String listed = String.join(" ", rows());
            // The two folders must come first in every sort, but their own order is pinned only in
            // the name rows, through the endsWith check.
            assertTrue(listed, listed.matches("[yZ]/ [yZ]/ .*"));
            assertTrue(listed, listed.endsWith(sort[2]));
        }
    }

    @Test
    public void rowsShowIconsAndJpgPreviews() throws Exception {
        folder("Pics/Sub");
        file("Pics/note.txt", "n");
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            // Writes real 120x80 JPEGs so that the preview path has image data to decode.
            ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(sd, "Pics/" + name));
        }
        start();
        tap("Pics/");
        assertEquals(Arrays.asList("Sub/", "note.txt", "one.jpg", "two.jpg"), rows());
        assertEquals(R.drawable.folder, shadowOf(icon(0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.file, shadowOf(icon(1).getDrawable()).getCreatedFromResId());
        for (int i = 2; i < 4; i++) {
            assertTrue(icon(i).getDrawable() instanceof BitmapDrawable);
            // The preview is a bitmap 60 pixels wide, half the width of the source image.
            assertEquals(60, ((BitmapDrawable) icon(i).getDrawable()).getBitmap().getWidth());
        }
    }

    ImageView icon(int pos) {
        // Reads on-screen children, so it assumes the first row is at the top of the list.
        return list.getChildAt(pos).findViewById(R.id.imgThumb);
    }

    /**
     * Opens the list dialog of the preference at that index on the Options screen, then picks the
     * item at that index. The idle between the two steps lets the dialog appear first.
     */
    void choose(Options options, int preference, int item) {
        android.widget.ListView screen = options.getListView();
        screen.performItemClick(screen.getAdapter().getView(preference, null, screen), preference, preference);
        idle();
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void optionsShowTheChoiceAndApplyBackInTheList() throws Exception {
        file("big.txt", "123456");
        file("small.txt", "1");
        start();
        menu(R.id.action_settings);
        // The settings menu starts Options by intent. The main activity is paused and stopped as
        // if the user had left it, and Options is built from that same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller.pause().stop();
        Options options = Robolectric.buildActivity(Options.class, intent).setup().get();
        ListPreference sort = (ListPreference) options.findPreference("opt_sort");
        ListPreference order = (ListPreference) options.findPreference("opt_order");
        assertEquals("Sort by", sort.getTitle());
        assertEquals("Name", sort.getSummary());
        assertEquals("Order", order.getTitle());
        CheckBoxPreference hidden = (CheckBoxPreference) options.findPreference("opt_showhiddenfiles");
        assertEquals("Show hidden files", hidden.getTitle());
        assertFalse(hidden.isChecked());
        assertTrue(((CheckBoxPreference) options.findPreference("opt_uptoroot")).isChecked());
        // Item 1 of each list is Size and Descending, as the summaries then confirm.
        choose(options, 0, 1);
        choose(options, 1, 1);
        assertEquals("Size", sort.getSummary());
        assertEquals("Descending", order.getSummary());
        options.finish();
        // Bringing the main activity back reloads the list with the new sort, so the 6-byte file
        // comes before the 1-byte file.
        controller.restart().start().resume();
        idle();
        assertEquals(Arrays.asList("big.txt", "small.txt"), rows());
    }
}
