/*
 * Checks what each user action on a row does to real files under the per-test storage folder: tap,
 * context menu items, the paste bar and the toolbar menu. Each test builds files first, starts the
 * app, drives it through the harness helpers, then checks the files on disk, the dialogs and the
 * last toast. A cut, copy or extract is a two-step flow: the context item shows the paste bar, and
 * the paste button acts in whichever folder is browsed at that moment.
 */
package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Jobs 6 to 17: what a row's tap, its context menu, the paste bar and the menu do to files. */
public class FileActionsTest extends Harness {

    String read(File f) throws Exception {
        // Uses the platform default charset, matching how the harness writes file text.
        return new String(Files.readAllBytes(f.toPath()));
    }

    Button paste() {
        return activity.findViewById(R.id.btnPaste);
    }

    String dialogText() {
        // Details dialogs set a plain TextView as their custom view.
        return ((TextView) shadowOf(dialog()).getView()).getText().toString();
    }

    /**
     * Fills the single EditText of the dialog that is showing, then confirms it with the positive
     * button.
     */
    void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tapOnAFileOpensItThroughTheFileProvider() throws Exception {
        file("notes.txt", "hello");
        start();
        tap("notes.txt");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is exposed through the provider authority under the "external" root, and
        // reading it back through the resolver gives all 5 bytes.
        assertEquals(Uri.parse("content://com.jalvolin.sdfilemanager.provider/external/notes.txt"), view.getData());
        assertEquals("text/plain", view.getType());
        assertEquals(5, app.getContentResolver().openInputStream(view.getData()).available());
    }

    @Test
    public void sendOffersAChooserWithTheFile() throws Exception {
        file("notes.txt", "hello");
        start();
        context("notes.txt", "Send");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Send wraps an ACTION_SEND intent inside a chooser, with the file's content URI as the
        // stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.jalvolin.sdfilemanager.provider/external/notes.txt"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cutAndPasteMovesAndAsksBeforeReplacing() throws Exception {
        File item = file("Docs/a.txt", "new");
        file("Dest/a.txt", "old");
        start();
        tap("Docs/");
        context("a.txt", "Cut");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearPaste).getVisibility());
        assertEquals("Paste", paste().getText().toString());
        tap("Dest/");
        paste().performClick();
        idle();
        // A name clash asks first. The message is the item name, a space, then the replace text.
        assertEquals("a.txt " + Words.get("exits.youwantreplace"), shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(item.exists());
        assertEquals("new", read(new File(sd, "Dest/a.txt")));
        assertEquals("File moved: " + new File(sd, "Dest/a.txt").getPath(), toast());
        assertEquals(View.GONE, activity.findViewById(R.id.linearPaste).getVisibility());

        // A move that fails says so: a folder can't go into its own subfolder.
        folder("Box/In");
        // Back returns to the storage folder so that Box can be cut from there.
        activity.onBackPressed();
        idle();
        context("Box/", "Cut");
        tap("Box/");
        tap("In/");
        paste().performClick();
        idle();
        // Pasting Box into its own subfolder fails and names the target Box/In/Box, and the
        // existing subfolder is left in place.
        assertEquals("The folder could not be moved: " + new File(sd, "Box/In/Box").getPath(), toast());
        assertTrue(new File(sd, "Box/In").isDirectory());
    }

    @Test
    public void copyAndPasteAsksBeforeReplacingShowsProgressAndCancelRemovesThePartialCopy() throws Exception {
        file("a.txt", "abc");
        file("Dest/a.txt", "old");
        start();
        context("a.txt", "Copy");
        tap("Dest/");
        paste().performClick();
        idle();
        assertEquals("a.txt " + Words.get("exits.youwantreplace"), shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper runs here, not the background tasks, so the progress dialog can be
        // checked before the copy itself runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Copying ...", shadowOf(dialog()).getTitle());
        idle();
        assertEquals("abc", read(new File(sd, "Dest/a.txt")));
        assertEquals("File copied: " + new File(sd, "Dest/a.txt").getPath(), toast());

        file("b.txt", "abc");
        activity.onBackPressed();
        idle();
        context("b.txt", "Copy");
        tap("Dest/");
        paste().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no name clash, paste goes straight to the progress dialog.
        assertTrue(dialog() instanceof ProgressDialog);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the progress dialog's positive button before any task runs cancels the copy,
        // and no partial file remains.
        assertFalse(new File(sd, "Dest/b.txt").exists());

        // Pasted onto itself, the file is kept whole and the copy is refused.
        context("a.txt", "Copy");
        tap("Dest/");
        paste().performClick();
        idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("abc", read(new File(sd, "Dest/a.txt")));
        // Copying a file onto its own path is refused with an error toast, and its content stays
        // intact.
        assertEquals("Error: " + new File(sd, "Dest/a.txt").getPath() + " is the file being copied", toast());
    }

    @Test
    public void cancelOnThePasteBarGoesBackToTheItemsFolder() throws Exception {
        File item = file("Docs/a.txt", "a");
        folder("Dest");
        start();
        tap("Docs/");
        context("a.txt", "Cut");
        tap("Dest/");
        ((Button) activity.findViewById(R.id.btnCancel)).performClick();
        idle();
        assertEquals(Arrays.asList("a.txt"), rows());
        assertTrue(item.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.linearPaste).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesAFolderWithAllItHolds() throws Exception {
        File docs = file("Docs/Sub/a.txt", "a").getParentFile().getParentFile();
        start();
        context("Docs/", "Delete");
        // The folder name in the prompt keeps its trailing slash.
        assertEquals("Are you sure you want to delete Docs/?", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(docs.exists());
        assertEquals("The folder was deleted", toast());
        assertEquals(Arrays.asList(), rows());
    }

    @Test
    public void renameGivesTheItemTheNewName() throws Exception {
        folder("Docs");
        start();
        context("Docs/", "Rename");
        // The rename field is prefilled with the name without the folder slash.
        assertEquals("Docs", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        type("Papers");
        assertTrue(new File(sd, "Papers").isDirectory());
        assertEquals(Arrays.asList("Papers/"), rows());
    }

    @Test
    public void detailsOfAFolderAndOfAFile() throws Exception {
        file("Docs/a.txt", "a");
        file("Docs/b.txt", "b");
        folder("Docs/Sub");
        file("one.txt", "12345");
        start();
        context("Docs/", "Details");
        assertEquals("Docs/", shadowOf(dialog()).getTitle());
        String details = dialogText();
        // The folder counts two files and one folder. Path is the parent folder, which here is
        // storage itself.
        assertTrue(details, details.startsWith("- Content: 2 files , 1 folder\n- Path: " + sd.getPath() + "\n- Permissions: RW-\n- Modified: "));
        click(AlertDialog.BUTTON_POSITIVE);
        context("one.txt", "Details");
        // File details begin with the size line, while folder details begin with the content line.
        assertTrue(dialogText().startsWith("- Size: 5 B\n"));
    }

    @Test
    public void compressMakesAZipBesideTheItem() throws Exception {
        file("Docs/a.txt", "a");
        file("Docs/Sub/b.txt", "b");
        start();
        // Compress shows a progress dialog first. The zip is named after the folder with ".zip"
        // added, placed beside it, and each entry is prefixed with the folder name.
        context("Docs/", "Compress");
        assertEquals("Compressing ...", shadowOf(dialog()).getTitle());
        idle();
        try (ZipFile zip = new ZipFile(new File(sd, "Docs.zip"))) {
            assertNotNull(zip.getEntry("Docs/a.txt"));
            assertNotNull(zip.getEntry("Docs/Sub/b.txt"));
        }
        assertEquals(Arrays.asList("Docs/", "Docs.zip"), rows());
    }

    /**
     * Entries ending in a slash are folder entries with no data. Every other entry holds its own
     * name as bytes, so an extracted file's text equals its entry path.
     */
    File zip(String name, String... entries) throws Exception {
        File f = new File(sd, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(entry.getBytes());
                }
            }
        }
        return f;
    }

    @Test
    public void extractUnpacksIntoTheBrowsedFolderAndRefusesEntriesOutsideIt() throws Exception {
        zip("good.zip", "Docs/a.txt");
        // The entry climbs one level above the target folder.
        zip("evil.zip", "../escaped.txt");
        zip("other.zip", "Docs/", "Docs/new1.txt", "Docs/new2.txt");
        folder("Out");
        start();
        context("good.zip", "Extract");
        assertEquals("Extract", paste().getText().toString());
        tap("Out/");
        paste().performClick();
        idle();
        assertEquals("Docs/a.txt", read(new File(sd, "Out/Docs/a.txt")));
        assertEquals(View.GONE, activity.findViewById(R.id.linearPaste).getVisibility());

        // A folder entry whose folder already exists is passed over.
        activity.onBackPressed();
        idle();
        context("other.zip", "Extract");
        tap("Out/");
        paste().performClick();
        idle();
        assertEquals("Docs/new1.txt", read(new File(sd, "Out/Docs/new1.txt")));
        assertEquals("Docs/new2.txt", read(new File(sd, "Out/Docs/new2.txt")));
        assertEquals("Docs/a.txt", read(new File(sd, "Out/Docs/a.txt")));

        activity.onBackPressed();
        idle();
        context("evil.zip", "Extract");
        tap("Out/");
        paste().performClick();
        idle();
        assertFalse(new File(sd, "escaped.txt").exists());
        // The refused entry is named in the error toast, and nothing is written outside Out.
        assertEquals("Error: Entry is outside of the target dir: ../escaped.txt", toast());
    }

    @Test
    public void favoritesAreStoredOnceListedOpenedAndDeleted() throws Exception {
        folder("Docs/Sub");
        start();
        context("Docs/", "Add to favorites");
        // Adding the same folder twice still lists it only once.
        context("Docs/", "Add to favorites");
        menu(R.id.action_favorites);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearFavorites).getVisibility());
        assertEquals(Arrays.asList("Docs/"), rows());
        tap("Docs/");
        assertEquals(Arrays.asList("Sub/"), rows());
        menu(R.id.action_favorites);
        context("Docs/", "Delete from favorites");
        assertEquals(Arrays.asList(), rows());
        activity.onBackPressed();
        // Back leaves the favorites view and shows the last browsed folder, Docs, again.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.linearFavorites).getVisibility());
        assertEquals(Arrays.asList("Sub/"), rows());
    }

    @Test
    public void aFolderThatCannotBeReadShowsNoAccessAndTakesNoNewFolder() throws Exception {
        File gone = folder("Gone");
        start();
        context("Gone/", "Add to favorites");
        // The favorite now points to a folder that no longer exists.
        gone.delete();
        menu(R.id.action_favorites);
        tap("Gone/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearMessage).getVisibility());
        assertEquals("Error: No access", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        menu(R.id.action_newfolder);
        // New folder refuses in a folder it cannot write, quoting the path in the message.
        assertEquals("You don't have write permissions in '" + gone.getPath() + "'", toast());
    }

    @Test
    public void newFolderAsksForANameAgainWhenEmpty() throws Exception {
        start();
        menu(R.id.action_newfolder);
        assertEquals("Create a new folder", shadowOf(dialog()).getTitle());
        // A name of only a space counts as empty and gives the prompt toast. The next type call
        // then fills the dialog that is showing at that point.
        type(" ");
        assertEquals("Enter a folder name", toast());
        type("Made");
        assertTrue(new File(sd, "Made").isDirectory());
        assertEquals(Arrays.asList("Made/"), rows());
    }
}
