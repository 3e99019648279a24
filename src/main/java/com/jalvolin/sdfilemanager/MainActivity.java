/*
 * Implements a single-screen file manager for external storage: it lists a folder, lets the user
 * open, send, rename, delete, cut, copy, zip and unzip entries, and keeps favourite folders and a
 * policy-accepted flag in a SQLite database. showListFiles is the hub: navigation, finished
 * operations and settings changes come back through it to rebuild the breadcrumb bar, the sorted
 * rows and the adapter for pathCurrent. Cut, copy and extract take two steps: a context-menu
 * choice stores the item in clipboard and sets status, and the paste bar later finishes the job in
 * whatever folder is shown then. Copy and zip work run in AsyncTasks that share cancelOperation
 * with their progress dialog's cancel button. On startup, storage permission is requested only
 * once the privacy policy counts as accepted, either from the stored config row or from the dialog
 * shown then.
 */
package com.jalvolin.sdfilemanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Activity that owns all browsing state. The fields below are shared by the UI callbacks and by
 * the two AsyncTask inner classes, which read status, source, destination and cancelOperation
 * directly.
 */
public class MainActivity extends AppCompatActivity {

    private SharedPreferences preference;
    /**
     * Rows of the current list, each a map with keys such as path, name, type, size, extension and
     * modified. The adapter is built on this same list, and the click handlers and context menu
     * index into it by position.
     */
    private LinkedList<HashMap<String, Object>> data;
    private ListView lstFolder;
    private ListFileAdapter listFileAdapter;
    private ListFile listFile;
    /**
     * Folder currently listed. Paste, new folder and extract act on it, and favourites mode leaves
     * it untouched so that back can return there.
     */
    private String pathCurrent = "";
    /**
     * Last seen sort and order preferences, kept so onResume can compare them with the stored
     * values. showListFiles reads the sort preference itself.
     */
    private String sortfiles;
    private String orderfiles;
    private boolean showhiddenfiles;
    private boolean uptoroot;
    private LinearLayout linearLocation;
    private LinearLayout linearMessage;
    private LinearLayout linearFavorites;
    private LinearLayout linearPaste;
    private TextView txtMessage;
    /**
     * Breadcrumb map from button id to the path prefix that button opens, rebuilt by makeButtons
     * on every listing. Ids run 1..n without gaps, so its size is also the deepest id, which
     * onBack relies on.
     */
    private HashMap<Integer, String> folders;
    /**
     * Row that was long-pressed last, captured before the context menu opens. The menu handlers
     * and the paste toasts read it after the list may have been rebuilt.
     */
    private HashMap<String, Object> fileSelected;
    private Button btnPaste;
    private Button btnCancel;
    private Button btnBack;
    private Button btnFavorites;
    /**
     * status holds one of these values, and NONE means no pending operation.
     */
    static final int NONE = 0;
    static final int ENCRYPT = 1;
    static final int DECRYPT = 2;
    static final int CUT = 3;
    static final int COPY = 4;
    static final int FAVORITES = 5;
    static final int COMPRESS = 6;
    static final int DECOMPRESS = 7;
    /**
     * Multipliers applied to a comparator result: -1 reverses the name, size and date orders
     * without needing a second set of comparators.
     */
    static final int ASCENDING = 1;
    static final int DESCENDING = -1;
    private int order;
    private int status = NONE;
    /**
     * -1 until the first long press; onContextItemSelected ignores menu choices while it is
     * negative.
     */
    private int itemSelected = -1;
    /**
     * Set by a progress dialog's cancel button on the UI thread and polled by the background copy,
     * zip and unzip loops between chunks; each task's onPreExecute clears it.
     */
    private boolean cancelOperation = false;
    /**
     * Full path of the item being cut, copied or extracted. Cancel and back use its parent to
     * return to the folder where the operation began.
     */
    private String clipboard = "";
    /**
     * Input and output paths read by UpdateProgress and ZipProgress; they must be set before
     * execute() is called.
     */
    private String source;
    private String destination;
    /**
     * Scroll position for the next showListFiles, which applies it once and then resets it to 0.
     */
    private int index = 0;
    /**
     * Set by the first back press at the top level so that the second press finishes the activity;
     * going up a level or changing opt_uptoroot clears it.
     */
    private boolean exit = false;
    private String slash = File.separator;
    /**
     * Scroll position of the folder where a cut, copy or extract began, restored when the
     * operation is cancelled.
     */
    private int indexprevious = 0;
    /**
     * Whether the privacy policy was accepted; loaded from the config table in policy().
     */
    private boolean policy = false;
    /**
     * Default used for opt_uptoroot wherever it is read, so all readers agree when the preference
     * is unset.
     */
    private boolean defaultRoot=true;

    final int REQUESTCODE_STORAGE_PERMISSION = 100;
    private boolean storagePermitted = false;

    /**
     * Comparators over list rows; showListFiles picks one by the sort preference and then always
     * applies comparatorType.
     */
    Comparator<HashMap<String, Object>> comparatorName;
    Comparator<HashMap<String, Object>> comparatorSize;
    Comparator<HashMap<String, Object>> comparatorModified;
    Comparator<HashMap<String, Object>> comparatorType;

    private MenuItem meiFavorites=null;
    private MenuItem meiNewFolder=null;
    /**
     * Name and version passed to DBApp each time the database is opened, for the favorites and
     * config tables.
     */
    private String DB_NAME="filemanager";
    private int DB_VERSION=2;

    //Ads
    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    private boolean TEST = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Runs before any view is looked up. Its effects at this point are only flags, a
        // permission request and a dialog, so it needs none of the view fields.
        init();

        linearPaste = (LinearLayout) findViewById(R.id.linearPaste);
        linearPaste.setVisibility(View.GONE);

        linearLocation = (LinearLayout) findViewById(R.id.linearLocation);
        linearFavorites = (LinearLayout) findViewById(R.id.linearFavorites);

        linearMessage = (LinearLayout) findViewById(R.id.linearMessage);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        linearMessage.setVisibility(View.GONE);

        // Preferences are read once here; onResume later compares these copies with the stored
        // values to decide whether to reload.
        preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        showhiddenfiles = preference.getBoolean("opt_showhiddenfiles", false);
        sortfiles = preference.getString("opt_sort", "name");
        orderfiles = preference.getString("opt_order", "ascending");
        uptoroot = preference.getBoolean("opt_uptoroot", defaultRoot);

        if (orderfiles.equals("descending")) {
            order = DESCENDING;
        } else {
            order = ASCENDING;
        }
        btnPaste = (Button) findViewById(R.id.btnPaste);
        // The paste bar finishes whatever status the context menu set: a cut moves now, a copy or
        // an extract starts a background task.
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == CUT) {
                    final File from = new File(clipboard);
                    // A cut is a rename into pathCurrent that keeps the name after the last '/';
                    // e.g. clipboard /sdcard/a/b.txt pasted in /sdcard/c gives /sdcard/c/b.txt.
                    final String rename = pathCurrent + "/" + clipboard.substring(clipboard.lastIndexOf("/") + 1);
                    final File to = new File(rename);
                    // An existing target asks for confirmation first; Ok goes on with renameTo
                    // onto that path, while Cancel leaves status at CUT so another folder can be
                    // picked.
                    if (to.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(clipboard.substring(clipboard.lastIndexOf("/") + 1) + " " + Words.get("exits.youwantreplace"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                boolean moved = from.renameTo(to);

                                linearPaste.setVisibility(View.GONE);
                                status = NONE;
                                // Both the old and the new path are rescanned so the media index
                                // drops the old entry and adds the new one.
                                scanMedia(new String[]{clipboard, rename});
                                showListFiles(pathCurrent);
                                // The toast key is the item type plus a suffix, e.g. "file" and
                                // "moved" give "filemoved", looked up in Words.
                                Toast.makeText(getApplicationContext(), Words.get(fileSelected.get("type").toString() + (moved ? "moved" : "couldnotmoved")) + ": " + to.getPath(), Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        boolean moved = from.renameTo(to);

                        linearPaste.setVisibility(View.GONE);
                        status = NONE;
                        scanMedia(new String[]{clipboard, rename});
                        showListFiles(pathCurrent);
                        Toast.makeText(getApplicationContext(), Words.get(fileSelected.get("type").toString() + (moved ? "moved" : "couldnotmoved")) + ": " + to.getPath(), Toast.LENGTH_LONG).show();
                    }
                }

                // Copy only sets destination here; UpdateProgress reads it together with source,
                // which was set when Copy was chosen, and does the work off the UI thread.
                if (status == COPY) {
                    File new_file = new File(pathCurrent + "/" + clipboard.substring(clipboard.lastIndexOf("/") + 1));
                    if (new_file.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(clipboard.substring(clipboard.lastIndexOf("/") + 1) + " " + Words.get("exits.youwantreplace"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cleanPath collapses the "//" formed when pathCurrent is "/"
                                // itself.
                                destination = cleanPath(pathCurrent + "/" + clipboard.substring(clipboard.lastIndexOf("/") + 1));
                                new UpdateProgress().execute();
                            }
                        });
                        builder.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        destination = cleanPath(pathCurrent + "/" + clipboard.substring(clipboard.lastIndexOf("/") + 1));
                        new UpdateProgress().execute();
                    }
                }

                // Extraction goes straight into the folder shown when the button is pressed, not
                // into a subfolder named after the archive.
                if (status == DECOMPRESS) {
                    destination = pathCurrent;
                    new ZipProgress().execute();
                }
            }
        });
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setText(Words.get("cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops the pending operation and returns to the source item's folder
                // at the scroll position saved when the operation began.
                status = NONE;
                index = indexprevious;
                linearPaste.setVisibility(View.GONE);
                showListFiles(new File(clipboard).getParent());
            }
        });
        comparatorName = new Comparator<HashMap<String, Object>>() {
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                // Names are compared in lower case, so "apple" and "Banana" sort as a reader
                // expects, and the result is scaled by order.
                return ((String) lhs.get("name")).toLowerCase().compareTo(((String) rhs.get("name")).toLowerCase()) * order;
            }
        };
        comparatorSize = new Comparator<HashMap<String, Object>>() {
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                return ((Long) lhs.get("size")).compareTo((Long) rhs.get("size")) * order;
            }
        };
        comparatorModified = new Comparator<HashMap<String, Object>>() {
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                return ((Long) lhs.get("modified")).compareTo((Long) rhs.get("modified")) * order;
            }
        };
        // Not scaled by order, so directories stay ahead of files in both orders, given that
        // "directory" sorts before "file".
        comparatorType = new Comparator<HashMap<String, Object>>() {
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
                return lhs.get("type").toString().compareTo(rhs.get("type").toString());
            }
        };
        lstFolder = (ListView) findViewById(R.id.lstFolder);
        lstFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                HashMap<String, Object> item = data.get(position);

                // Folders open in place; anything else goes to an outside app.
                if (item.get("type").equals("directory")) {
                    showListFiles(item.get("path").toString());
                } else {
                    // The file is sent to whatever app handles ACTION_VIEW for its MIME type, and
                    // the read grant lets that app open the content URI. When no app can handle
                    // it, startActivity throws and the failure is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(item.get("path").toString());
                        final String ext = getMimeType(file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(getUri(file), ext);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d(this.getClass().getSimpleName(), "--- error open file:" + e.getMessage());
                    }
                }
            }
        });
        lstFolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // During a pending cut, copy or extract the press is consumed, so no context menu
                // opens and fileSelected still holds the item being moved. Returning false
                // otherwise lets the registered context menu appear.
                if (status == CUT || status == COPY || status == DECOMPRESS) {
                    return true;
                }
                itemSelected = position;
                fileSelected = data.get(position);
                return false;
            }
        });
        registerForContextMenu(lstFolder);

        //Ads
        ads(adUnitId, R.id.linearAds, TEST);

        // Before permission is granted this listing may fail and use the fallback in
        // showListFiles; the grant callback lists the same path again.
        showListFiles(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Runtime permission is needed only from API 23; earlier versions grant it at install time, so
     * the flag is simply set.
     */
    public void permissionStorage(){
        if (Build.VERSION.SDK_INT >= 23) {
            storagePermitted(this);
        } else {
            storagePermitted = true;
        }
    }

    /**
     * Rebuilds the whole screen for path: menu states, breadcrumb, sorted rows and a new adapter.
     * It also ends favourites mode, because status FAVORITES is reset here.
     */
    public void showListFiles(final String path) {

        linearLocation.setVisibility(View.VISIBLE);
        linearFavorites.setVisibility(View.GONE);
        linearMessage.setVisibility(View.GONE);

        // The menu items exist only after onCreateOptionsMenu has run, so calls made before that
        // skip this block.
        if(meiNewFolder!=null && meiFavorites!=null) {
            if(status==FAVORITES) {
                meiNewFolder.setEnabled(true);
                status=NONE;
            }
            if (status == CUT || status == COPY || status == DECOMPRESS) {
                meiNewFolder.setEnabled(false);
                meiFavorites.setEnabled(false);
            } else {
                meiNewFolder.setEnabled(true);
                meiFavorites.setEnabled(true);
            }
        }

        listFile = new ListFile(path);
        pathCurrent = path;
        makeButtons(path);
        // The hidden-files preference is read live, so a change made in Options takes effect on
        // the next listing.
        data = listFile.getFiles(true, preference.getBoolean("opt_showhiddenfiles", false));
        if (data != null) {
            // Sorting happens in two passes: first by the chosen key, then by type.
            // Collections.sort is stable, so the second pass groups directories ahead of files
            // while keeping the key order inside each group; e.g. file a.txt and folders c and b
            // become b, c, a.txt.
            if (preference.getString("opt_sort", "name").equals("name")) {
                Collections.sort(data, comparatorName);
            }
            if (preference.getString("opt_sort", "name").equals("size")) {
                Collections.sort(data, comparatorSize);
            }
            if (preference.getString("opt_sort", "name").equals("lastmodified")) {
                Collections.sort(data, comparatorModified);
            }
            Collections.sort(data, comparatorType);
        } else {
            // A null list means the folder could not be read. The message shows only once
            // permission is known to be granted, and the rows then come from ListFile.getFile for
            // the external storage path.
            if (storagePermitted) {
                txtMessage.setText("Error: No access");
                linearMessage.setVisibility(View.VISIBLE);
            }
            data = ListFile.getFile(Environment.getExternalStorageDirectory().getPath());
        }
        listFileAdapter = new ListFileAdapter(this, data);
        lstFolder.setAdapter(listFileAdapter);
        // index restores the scroll position saved by the caller and is then reset, so only this
        // one listing uses it.
        lstFolder.setSelectionFromTop(index, 0);
        index = 0;
    }

    /**
     * Builds the breadcrumb bar for dir: each button opens one prefix of the path, and folders
     * maps the button id to that prefix. With root allowed and storage at /storage/emulated/0, dir
     * /storage/emulated/0/Music gives 1 "/", 2 "/storage/", 3 "/storage/emulated/", 4
     * "/storage/emulated/0/" shown as the sdcard icon, and 5 "/storage/emulated/0/Music".
     */
    public void makeButtons(String dir) {
        folders = new HashMap<Integer, String>();
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        LinearLayout buttons = (LinearLayout) findViewById(R.id.layoutButtons);
        buttons.removeAllViews();
        // The scroll is posted so that it runs after the new buttons are laid out, keeping the
        // deepest folder in view.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(scrollView.FOCUS_RIGHT);
            }
        });

        // For an absolute path, substring starts as "/" and remaining holds the rest, which the
        // loop consumes one segment at a time.
        String substring = dir.substring(0, dir.indexOf("/") + 1);
        String remaining = dir.substring(dir.indexOf("/") + 1);

        ImageButton ibtnFolder = (ImageButton) findViewById(R.id.btnHome);
        ibtnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListFiles("/");
            }
        });
        // Going above external storage is blocked while an operation is pending or when
        // opt_uptoroot is off. The home button is then disabled and "/" gets no id, so ids start
        // at the first segment.
        boolean btnRootEnabled = (status == COPY || status == CUT || status == DECOMPRESS || !preference.getBoolean("opt_uptoroot", defaultRoot)) ? false : true;

        int iButtonID = 0;
        if (btnRootEnabled) {
            ibtnFolder.setEnabled(true);
            iButtonID++;
            folders.put(iButtonID, substring);
        } else {
            ibtnFolder.setEnabled(false);
        }

        while (!remaining.equals("")) {
            iButtonID++;
            Button btnFolder;
            ImageButton btiFolder;

            float scale = getApplicationContext().getResources().getDisplayMetrics().density;

            // 48dp converted to pixels and rounded; e.g. a density of 2.0 gives 96.5, which
            // truncates to 96.
            int px = (int) (48 * scale + 0.5f);

            if (remaining.contains("/")) {
                substring += remaining.substring(0, remaining.indexOf("/") + 1);
            } else {
                substring += remaining;
            }

            // The prefix equal to the external storage path, with or without a trailing '/', is
            // shown as an icon instead of a text button.
            if (substring.equals(Environment.getExternalStorageDirectory().getPath() + "/") || substring.equals(Environment.getExternalStorageDirectory().getPath())) {
                btiFolder = new ImageButton(this);
                btiFolder.setImageResource(R.drawable.sdcard);
                btiFolder.setLayoutParams(new LinearLayout.LayoutParams(px, px));
                btiFolder.setId(iButtonID);
                folders.put(iButtonID, substring);
                btiFolder.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The path is looked up in folders by the view id at click time, so the
                        // listener needs no copy of the prefix.
                        showListFiles(folders.get(btiFolder.getId()));
                    }
                });
                buttons.addView(btiFolder);
            } else {
                btnFolder = new Button(this);
                if (remaining.contains("/")) {
                    btnFolder.setText(remaining.substring(0, remaining.indexOf("/")));
                } else {
                    btnFolder.setText(remaining);
                }
                btnFolder.setId(iButtonID);
                folders.put(iButtonID, substring);
                btnRootEnabled = (status == COPY || status == CUT || status == DECOMPRESS || !preference.getBoolean("opt_uptoroot", defaultRoot)) ? false : true;
                // When root is blocked, only prefixes at least as long as the storage path stay
                // clickable; e.g. "/storage/" (9 chars) against "/storage/emulated/0" (19) is
                // disabled.
                if (btnRootEnabled || substring.length() >= Environment.getExternalStorageDirectory().getPath().length()) {
                    btnFolder.setEnabled(true);
                } else {
                    btnFolder.setEnabled(false);
                }
                btnFolder.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showListFiles(folders.get(btnFolder.getId()));
                    }
                });
                buttons.addView(btnFolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px));
            }

            // Drops the consumed segment; a last segment without a '/' empties remaining and ends
            // the loop.
            if (remaining.contains("/")) {
                remaining = remaining.substring(remaining.indexOf("/") + 1);
            } else {
                remaining = "";
            }
        }
    }

    /**
     * Replaces the list with the saved folders and sets status FAVORITES, which switches the
     * context menu and makes back and the next showListFiles return to pathCurrent. The scroll
     * position goes into index so that the return lands where the user was.
     */
    public void showFavorites() {
        data = getFavorites();
        index = lstFolder.getFirstVisiblePosition();
        status = FAVORITES;

        // New folder has no target folder in this view, so it stays off until showListFiles turns
        // it back on.
        meiNewFolder.setEnabled(false);

        linearMessage.setVisibility(View.GONE);
        linearLocation.setVisibility(View.GONE);
        linearFavorites.setVisibility(View.VISIBLE);
        TextView txtFavorites = (TextView) findViewById(R.id.txtFavorites);
        txtFavorites.setText(Words.get("favorites"));

        listFileAdapter = new ListFileAdapter(getApplicationContext(), data);
        lstFolder.setAdapter(listFileAdapter);
    }

    /**
     * Asks for a name and creates that folder under pathCurrent; an empty name shows a hint and
     * reopens the dialog. An existing name or a failed mkdirs does nothing and leaves the list as
     * it is.
     */
    public void createFolder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Words.get("createanewfolder"));
        builder.setMessage(Words.get("entername") + ":");
        final EditText input = new EditText(this);
        input.setPadding(20, input.getPaddingTop(), 20, input.getPaddingBottom());
        builder.setView(input);
        input.setText("");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String name = input.getText().toString().trim();
                if (!name.equals("")) {
                    File new_folder = new File(pathCurrent, name);
                    if (!new_folder.exists()) {
                        if (new_folder.mkdirs()) {
                            showListFiles(pathCurrent);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), Words.get("enterafoldername"), Toast.LENGTH_LONG).show();
                    createFolder();
                }
            }
        });
        builder.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(fileSelected.get("name").toString());
        if (status != FAVORITES) {
            menu.add(0, 1, 0, Words.get("cut"));
            if (fileSelected.get("type").equals("file")) {
                menu.add(0, 2, 0, Words.get("copy"));
            }
            menu.add(0, 3, 0, Words.get("delete"));
            menu.add(0, 4, 0, Words.get("rename"));
            if (fileSelected.get("type").equals("directory")) {
                menu.add(0, 5, 0, Words.get("addtofavorites"));
            }
            menu.add(0, 6, 0, Words.get("details"));
            if (fileSelected.get("extension").equals("zip")) {
                menu.add(0, 9, 0, Words.get("extract"));
            } else {
                menu.add(0, 10, 0, Words.get("compress"));
            }
            if (fileSelected.get("type").equals("file")) {
                menu.add(0, 7, 0, Words.get("send"));
            }
        } else {
            // In favourites mode a row can only be removed from the list or inspected.
            menu.add(0, 8, 0, Words.get("deletefromfavorites"));
            menu.add(0, 6, 0, Words.get("details"));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Cut stores the path, saves the scroll position for cancel and opens external storage to
        // choose a destination; the paste bar then does the move.
        if (itemSelected >= 0 && item.getItemId() == 1) {
            status = CUT;
            indexprevious = lstFolder.getFirstVisiblePosition();
            clipboard = fileSelected.get("path").toString();
            btnPaste.setText(Words.get("paste"));
            linearPaste.setVisibility(View.VISIBLE);
            showListFiles(Environment.getExternalStorageDirectory().getPath());
        }
        if (itemSelected >= 0 && item.getItemId() == 2) {
            status = COPY;
            indexprevious = lstFolder.getFirstVisiblePosition();
            clipboard = fileSelected.get("path").toString();
            // Copy also fills source, which UpdateProgress reads; cut never reads source.
            source = clipboard;
            btnPaste.setText(Words.get("paste"));
            linearPaste.setVisibility(View.VISIBLE);
            showListFiles(Environment.getExternalStorageDirectory().getPath());
        }
        // Asks for confirmation, then deletes recursively and refreshes the parent folder. The
        // path is rescanned either way so the media index matches whatever is left.
        if (itemSelected >= 0 && item.getItemId() == 3) {
            index = lstFolder.getFirstVisiblePosition();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Words.get("areyousuredelete") + " " + fileSelected.get("name").toString() + "?");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    index = lstFolder.getFirstVisiblePosition();
                    File file = new File(fileSelected.get("path").toString());
                    final String path = file.getParent();
                    if (delete(file)) {
                        Toast.makeText(getApplicationContext(), Words.get(fileSelected.get("type").toString() + "wasdeleted"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), Words.get(fileSelected.get("type").toString() + "couldnotdeleted"), Toast.LENGTH_SHORT).show();
                    }
                    scanMedia(fileSelected.get("path").toString());
                    showListFiles(path);
                }
            });
            builder.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        if (itemSelected >= 0 && item.getItemId() == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Words.get("renamefile"));
            builder.setMessage(Words.get("enternewname") + ":");
            final EditText input = new EditText(this);
            builder.setView(input);
            // The name field is prefilled with the current name so the user can edit it instead of
            // retyping it.
            input.setText(new File(fileSelected.get("name").toString()).getName());
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    index = lstFolder.getFirstVisiblePosition();
                    String newname = input.getText().toString().trim();
                    File from = new File(fileSelected.get("path").toString());
                    // The new name is joined to the parent with '/', and both the old and the new
                    // path are rescanned afterwards.
                    String renamepath = from.getParent() + "/" + newname;
                    File to = new File(renamepath);
                    from.renameTo(to);
                    scanMedia(new String[]{fileSelected.get("path").toString(), renamepath});
                    showListFiles(from.getParent());
                }
            });
            builder.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        if (itemSelected >= 0 && item.getItemId() == 5) {
            DBApp dbApp = new DBApp(this, DB_NAME, null, DB_VERSION);
            SQLiteDatabase db = dbApp.getWritableDatabase();
            if (db != null) {
                // The path is inserted only when no row already holds it, so adding a folder twice
                // keeps a single entry.
                Cursor cursor = db.rawQuery(" SELECT * FROM favorites WHERE path=?", new String[]{fileSelected.get("path").toString()});
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.putNull("idpath");
                    values.put("path", fileSelected.get("path").toString());
                    db.insert("favorites", null, values);
                }
                cursor.close();
            }
            db.close();
        }
        // Builds a plain-text summary: child counts for a readable folder (0 and 0 when
        // unreadable), the size for a file, the parent path, R/W flags and the date.
        if (itemSelected >= 0 && item.getItemId() == 6) {
            final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(fileSelected.get("name").toString());
            String info = "";
            File file = new File(fileSelected.get("path").toString());
            if (fileSelected.get("type").equals("directory")) {
                if (file.canRead()) {
                    int files = 0;
                    int folders = 0;
                    File[] listfiles = file.listFiles();
                    // Every child that is not a directory counts as a file.
                    for (int i = 0; i < listfiles.length; i++) {
                        if (listfiles[i].isDirectory()) {
                            folders++;
                        } else {
                            files++;
                        }
                    }
                    info += "- " + Words.get("content") + ": " + files + " " + ((files == 1) ? Words.get("file") : Words.get("files")) + " , " + folders + " " + ((folders == 1) ? Words.get("folder") : Words.get("folders")) + "\n";
                } else {
                    info += "- " + Words.get("content") + ": 0 " + Words.get("files") + " , 0 " + Words.get("folders") + "\n";
                }
            } else {
                info += "- " + Words.get("size") + ": " + ListFile.convertBytes((Long) fileSelected.get("size")) + "\n";
            }
            info += "- " + Words.get("path") + ": " + file.getParent() + "\n";
            // The third permission character is always "-"; e.g. a readable, writable entry shows
            // "RW-".
            info += "- " + Words.get("permissions") + ": " + (file.canRead() ? "R" : "-") + (file.canWrite() ? "W" : "-") + "-\n";
            // DateFormat.format takes the Long stored under modified as milliseconds since the
            // epoch.
            info += "- " + Words.get("modified") + ": " + df.format(fileSelected.get("modified")) + "\n";
            TextView infoview = new TextView(getApplicationContext());
            infoview.setText(info);
            infoview.setTextSize(16F);
            builder.setView(infoview);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        // Shares the file through a chooser using the same content URI and MIME type as opening
        // it; any failure is silently ignored.
        if (itemSelected >= 0 && item.getItemId() == 7) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                File file = new File(fileSelected.get("path").toString());
                intent.putExtra(Intent.EXTRA_STREAM, getUri(file));
                intent.setType(getMimeType(file));
                startActivity(Intent.createChooser(intent, Words.get("send")));
            } catch (Exception e) {
            }
        }
        // Deletes the row by path and reloads the favourites list so the removal shows at once.
        if (itemSelected >= 0 && item.getItemId() == 8) {
            DBApp dbApp = new DBApp(this, DB_NAME, null, DB_VERSION);
            SQLiteDatabase db = dbApp.getWritableDatabase();
            if (db != null) {
                db.execSQL("DELETE FROM favorites WHERE path=?", new Object[]{fileSelected.get("path").toString()});
                db.close();
                showFavorites();
            }
            db.close();
        }
        // Extract stays in the current folder; the user can browse elsewhere before pressing the
        // paste bar, whose label now reads extract.
        if (itemSelected >= 0 && item.getItemId() == 9) {
            status = DECOMPRESS;
            indexprevious = lstFolder.getFirstVisiblePosition();
            clipboard = fileSelected.get("path").toString();
            source = clipboard;
            btnPaste.setText(Words.get("extract"));
            linearPaste.setVisibility(View.VISIBLE);
            showListFiles(pathCurrent);
        }

        // Compress needs no destination choice: the archive is written beside the source as source
        // plus ".zip", e.g. /sdcard/Docs becomes /sdcard/Docs.zip.
        if (itemSelected >= 0 && item.getItemId() == 10) {
            status = COMPRESS;
            source = fileSelected.get("path").toString();
            destination = source + ".zip";
            new ZipProgress().execute();
        }

        return true;
    }

    public Uri getUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.jalvolin.sdfilemanager.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Back walks up the breadcrumb. At the external storage folder it first cancels a pending
     * operation, and when opt_uptoroot is off it stops there and needs two presses to exit.
     */
    public void onBack() {
        if (status == FAVORITES) {
            showListFiles(pathCurrent);
        } else {
            if (pathCurrent.equals(Environment.getExternalStorageDirectory().getPath()) || pathCurrent.equals(Environment.getExternalStorageDirectory().getPath() + "/")) {
                if (status == COPY || status == CUT || status == DECOMPRESS) {
                    linearPaste.setVisibility(View.GONE);
                    status = NONE;
                    showListFiles(new File(clipboard).getParent());
                    return;
                }

                if (!preference.getBoolean("opt_uptoroot", defaultRoot)) {
                    if (exit) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Words.get("pressagainexit"), Toast.LENGTH_SHORT).show();
                        exit = true;
                    }
                    return;
                }
            }

            // Because ids in folders run 1..n, removing key size drops the current folder and the
            // new size is the parent's key; e.g. ids 1..5 for .../Music drop 5 and open id 4.
            if (folders.size() > 1) {
                exit = false;
                folders.remove(folders.size());
                showListFiles(folders.get(folders.size()));
            } else {
                // At the top breadcrumb a pending operation is cancelled; otherwise the
                // double-press exit applies.
                if (status == COPY || status == CUT || status == DECOMPRESS) {
                    linearPaste.setVisibility(View.GONE);
                    status = NONE;
                    showListFiles(new File(clipboard).getParent());
                } else {
                    if (exit) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Words.get("pressagainexit"), Toast.LENGTH_SHORT).show();
                        exit = true;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Keeps these two items so showListFiles and showFavorites can enable or disable them;
        // every title comes from Words.
        meiFavorites = menu.findItem(R.id.action_favorites);
        meiNewFolder = menu.findItem(R.id.action_newfolder);
        meiFavorites.setTitle(Words.get("favorites"));
        meiNewFolder.setTitle(Words.get("newfolder"));
        menu.findItem(R.id.action_settings).setTitle(Words.get("options"));
        menu.findItem(R.id.action_info).setTitle(Words.get("about"));
        menu.findItem(R.id.action_privacy).setTitle(Words.get("privacy"));
        menu.findItem(R.id.action_exit).setTitle(Words.get("exit"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_favorites:
                    showFavorites();
                break;
            case R.id.action_newfolder:
                // New folder is offered only where pathCurrent is writable; otherwise a toast
                // names the folder.
                if (new File(pathCurrent).canWrite()) {
                    createFolder();
                }else{
                    Toast.makeText(getApplicationContext(), Words.get("youdonthavewritepermissions") + " '" + pathCurrent + "'", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, Options.class));
                break;
            case R.id.action_info:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Version falls back to "1.0" when the package lookup fails, and the T/F suffix
                // shows the TEST flag.
                String version = "1.0";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (Exception e) {
                }

                builder.setMessage("\nSD File Explorer \n\nVersion: " + version + " " + (TEST ? "T" : "F") + "\n\n").setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.action_privacy:
                // Reopening the policy from the menu only sets the in-memory flag; the stored
                // value is written only in policy().
                AlertDialog.Builder accept = new AlertDialog.Builder(MainActivity.this);
                accept.setTitle("Privacy Policy");
                TextView text = new TextView(this);
                text.setPadding(40, 80, 40, 40);
                text.setText(Html.fromHtml("<p style='text-align:center'>By using this App, you agree the <a href='https://apps.example/terms.html'>Terms and Conditions</a>, and the <a href='https://apps.example/privacy-sfm.html'>Privacy Policy</a>.</p>"));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                accept.setView(text);
                accept.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        policy = true;
                        dialog.cancel();
                    }
                });
                accept.setCancelable(false);
                accept.show();
                break;
            case R.id.action_exit:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Compares the kept copies with the stored preferences, for instance after returning from
        // Options, and on any difference re-reads them and reloads. Turning opt_uptoroot off moves
        // back to the external storage folder, since the parents above it can no longer be
        // reached.
        if (showhiddenfiles != preference.getBoolean("opt_showhiddenfiles", false) || sortfiles != preference.getString("opt_sort", "") || orderfiles != preference.getString("opt_order", "ascending") || uptoroot != preference.getBoolean("opt_uptoroot", defaultRoot)) {
            showhiddenfiles = preference.getBoolean("opt_showhiddenfiles", false);
            sortfiles = preference.getString("opt_sort", "");
            orderfiles = preference.getString("opt_order", "ascending");

            if (orderfiles.equals("descending")) {
                order = DESCENDING;
            } else {
                order = ASCENDING;
            }
            if (uptoroot != preference.getBoolean("opt_uptoroot", defaultRoot)) {
                if (!preference.getBoolean("opt_uptoroot", defaultRoot)) {
                    exit = false;
                    pathCurrent = Environment.getExternalStorageDirectory().getPath();
                }
            }
            uptoroot = preference.getBoolean("opt_uptoroot", defaultRoot);

            showListFiles(pathCurrent);
        }

        super.onResume();
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty folder. The result is only
     * that of the top-level delete, so any child left behind makes it false, and any exception,
     * such as a null listing of an unreadable folder, is logged and reported as false.
     */
    boolean delete(File file) {
        boolean deleted = false;
        try {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    delete(f);
                }
            }
            deleted = file.delete();
        } catch (Exception e) {
            Log.d(MainActivity.this.getClass().getSimpleName(), "---ERROR: not deleted file");
        }
        return deleted;
    }

    public String getMimeType(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mtype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mtype == null) {
            mtype = "*/*";
        }
        return mtype;
    }

    /**
     * Builds rows in the same shape as a folder listing, typed directory with a trailing '/' on
     * the name, so the adapter and the context menu treat them like folders. Column 1 of favorites
     * is read as the path.
     */
    public LinkedList<HashMap<String, Object>> getFavorites() {
        LinkedList<HashMap<String, Object>> data = new LinkedList<HashMap<String, Object>>();

        DBApp dbApp = new DBApp(this, DB_NAME, null, DB_VERSION);
        SQLiteDatabase db = dbApp.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM favorites ORDER BY path ASC", null);
        if (cursor.moveToFirst()) {
            do {
                File file = new File(cursor.getString(1));
                HashMap<String, Object> item;
                item = new HashMap<String, Object>();
                item.put("path", file.getPath());
                item.put("bitmap", null);
                item.put("name", file.getName() + "/");
                item.put("type", "directory");
                item.put("size", file.length());
                item.put("extension", "");
                item.put("modified", file.lastModified());
                data.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Writes path into zos with entry names relative to root, which ZipProgress sets to the
     * source's parent so that names start with the source's own name; e.g. root /sdcard and
     * /sdcard/Docs/a.txt give "Docs/a.txt". Only files create entries, so a folder with no files
     * inside adds nothing. Recursion handles subfolders, and cancelOperation is checked between
     * files and between 8K chunks.
     */
    public void compress(File path, File root, ZipOutputStream zos) throws IOException {
        // Using a 8K byte buffer for reading the file
        final byte[] buffer = new byte[8192];

        if (cancelOperation) {
            return;
        }

        if (!path.isDirectory()) {
            FileInputStream in = new FileInputStream(path);
            // The +1 skips the separator after root; e.g. root /sdcard and file /sdcard/x.txt give
            // "x.txt".
            zos.putNextEntry(new ZipEntry(path.getPath().substring(root.getPath().length() + 1)));
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (cancelOperation) {
                    break;
                }
                zos.write(buffer, 0, len);
            }
            in.close();
        } else {
            for (File file : path.listFiles()) {
                if (!file.isDirectory()) {
                    FileInputStream in = new FileInputStream(file);
                    zos.putNextEntry(new ZipEntry(file.getPath().substring(root.getPath().length() + 1)));
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (cancelOperation) {
                            break;
                        }
                        zos.write(buffer, 0, len);
                    }
                    in.close();
                } else {
                    compress(file, root, zos);
                }
                if (cancelOperation) {
                    break;
                }
            }
        }
    }

    /**
     * Extracts every entry under targetDirectory, stopping between entries or chunks when
     * cancelOperation is set. Each entry's canonical path must equal the target or start with the
     * target plus a separator; e.g. with target /sdcard/out, "../x" resolves to /sdcard/x and is
     * refused, and the separator also refuses "../outside/x", which resolves to /sdcard/outside/x.
     * A refused entry closes the archive and throws, and ZipProgress shows the message.
     */
    public void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        String basePath = targetDirectory.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        Enumeration<?> zEnum = zip.entries();
        while (zEnum.hasMoreElements() && !cancelOperation) {
            ZipEntry entry = (ZipEntry) zEnum.nextElement();
            File entryFile = new File(targetDirectory, entry.getName());
            String entryPath = entryFile.getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                zip.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            // A directory entry creates its folder when it is missing and is otherwise passed
            // over. Only a file entry is written as a file.
            if (entry.isDirectory()) {
                entryFile.mkdirs();
            } else {
                // The parent may be missing when the archive lists a file before its folder entry,
                // or has no folder entry at all.
                if (!entryFile.getParentFile().exists()) {
                    entryFile.getParentFile().mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile));
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (cancelOperation) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                // A cancel mid-file leaves that file partly written, and the loop stops without
                // opening the next entry.
                if (cancelOperation) {
                    break;
                }
            }
            if (cancelOperation) {
                break;
            }
        }
        zip.close();
    }

    /**
     * Collapses each pair of separators into one, e.g. "//photo.jpg" built at root becomes
     * "/photo.jpg". replaceAll works on non-overlapping pairs, so "///" becomes "//".
     */
    public String cleanPath(String path) {
        return Pattern.compile(slash + slash).matcher(path).replaceAll(slash);
    }

    /**
     * Asks the media scanner to index path so the MediaStore reflects the change; the completion
     * callback does nothing.
     */
    public void scanMedia(String path) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Same as the single-path form, used after a move or rename to scan the old and the new path
     * in one request.
     */
    public void scanMedia(String[] paths) {
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Returns true only when both read and write permissions are granted. Otherwise it requests
     * both and returns false, and the answer arrives in onRequestPermissionsResult under
     * REQUESTCODE_STORAGE_PERMISSION.
     */
    private boolean storagePermitted(Activity activity) {
        int readResult = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
            storagePermitted=true;
            return true;
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUESTCODE_STORAGE_PERMISSION
            );
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE_STORAGE_PERMISSION:
                // Only the first result is checked, which is the read permission as ordered in the
                // request. A grant lists external storage; a denial shows a non-cancelable dialog
                // whose Ok requests again, so the app keeps asking until access is given.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermitted = true;
                    showListFiles(Environment.getExternalStorageDirectory().getPath());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(Words.get("permissiondenied")).setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    storagePermitted(MainActivity.this);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies source to destination off the UI thread, with a horizontal progress dialog whose
     * cancel button sets cancelOperation. onPreExecute and onPostExecute run on the UI thread
     * around doInBackground, so the status set by the paste button is read at both ends.
     */
    public class UpdateProgress extends AsyncTask<Void, Integer, Void> {

        int progress;
        File inFile;
        File outFile;
        String reponse = "OK";
        byte[] encrypted = new byte[256];
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {
            progress = 0;
            // Cleared here so that a cancel from an earlier task does not stop this one.
            cancelOperation = false;
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            if (status == COPY) {
                progressDialog.setTitle(Words.get("copying") + " ...");
                progressDialog.setMessage(destination);
            }
            progressDialog.setCancelable(true);
            progressDialog.setButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    cancelOperation = true;
                    dialog.cancel();
                }
            });
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (status == COPY) {
                linearPaste.setVisibility(View.GONE);
                if (!cancelOperation) {
                    // reponse holds the error of a copy that failed, and is told instead.
                    Toast.makeText(getApplicationContext(), reponse.equals("OK") ? Words.get("filecopied") + ": " + destination : reponse, Toast.LENGTH_LONG).show();
                }
            }
            status = NONE;
            // Only a finished copy is scanned; a cancelled copy's partial output has already been
            // deleted in doInBackground.
            if (!cancelOperation && reponse.equals("OK")) {
                scanMedia(destination);
            }
            // Reset so the next result starts from "OK" again.
            reponse = "OK";
            showListFiles(pathCurrent);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                inFile = new File(source);
                outFile = new File(destination);
                // A file pasted onto itself is refused: opening it for output would empty it
                // before it is read.
                if (inFile.getCanonicalPath().equals(outFile.getCanonicalPath())) {
                    throw new IOException(destination + " is the file being copied");
                }

                InputStream in = new FileInputStream(inFile);
                OutputStream out = new FileOutputStream(outFile);

                byte[] buf = new byte[1024];
                int len;
                long lengthFile = 0;
                long lengthFilePartial = 0;
                lengthFile = inFile.length();
                // Copies 1 KB at a time and publishes the percent done; e.g. 3072 of 10240 bytes
                // gives floor(30.0) = 30. An empty file ends the loop at once, so its zero length
                // is never divided by. Cancel is tested after each read, so the chunk just read is
                // not written.
                while ((len = in.read(buf, 0, 1024)) != -1 && !cancelOperation) {

                    lengthFilePartial += len;
                    double percentTemp = (((double) lengthFilePartial) / ((double) lengthFile)) * 100;
                    publishProgress((int) Math.floor(percentTemp));
                    // Bytes are written only while status is COPY, so this task produces a copy
                    // only when started from the copy paste.
                    if (status == COPY) {
                        out.write(buf, 0, len);
                    }
                }
                in.close();
                out.close();
            } catch (IOException e) {
                // The error text replaces "OK" and becomes the toast; the dialog is dismissed here
                // because the normal dismiss below is skipped by the early return.
                reponse = "Error: " + e.getMessage();
                progressDialog.dismiss();
                return null;
            }

            progressDialog.dismiss();
            // A cancelled copy leaves a partial file behind, so that file is removed.
            if (cancelOperation) {
                outFile.delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... p) {
            progressDialog.setProgress(p[0]);
        }
    }

    /**
     * Runs compress or unzip in the background depending on status, with a cancellable dialog that
     * names destination. No progress is published, so the dialog shows only its title and message.
     */
    public class ZipProgress extends AsyncTask<Void, Integer, Void> {

        int progress;
        File inFile;
        File outFile;
        String reponse = "OK";
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {
            // Cleared here so that a cancel from an earlier task does not stop this one.
            cancelOperation = false;
            if (status == DECOMPRESS) {
                progressDialog.setTitle(Words.get("extracting") + " ...");
            }
            if (status == COMPRESS) {
                progressDialog.setTitle(Words.get("compressing") + " ...");
            }
            progressDialog.setMessage(destination);
            progressDialog.setCancelable(true);
            progressDialog.setButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    cancelOperation = true;
                    dialog.cancel();
                }
            });
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void uVoid) {
            // Only extraction reports with a toast; compression just refreshes the list, where the
            // new archive appears.
            if (status == DECOMPRESS) {
                linearPaste.setVisibility(View.GONE);
                if (!cancelOperation) {
                    Toast.makeText(getApplicationContext(), reponse.equals("OK") ? Words.get("fileextracted") + ": " + destination : reponse, Toast.LENGTH_LONG).show();
                }
            }
            status = NONE;
            showListFiles(pathCurrent);
            if (!cancelOperation && reponse.equals("OK")) {
                // destination is the new archive after compressing, or the target folder after
                // extracting.
                scanMedia(destination);
            }
            reponse = "OK";
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                inFile = new File(source);
                outFile = new File(destination);

                if (status == COMPRESS) {

                    ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(outFile));

                    // Passing the parent as root makes every entry name begin with the source's
                    // own name.
                    compress(inFile, inFile.getParentFile(), zipout);

                    zipout.close();

                }

                if (status == DECOMPRESS) {
                    unzip(inFile, outFile);
                }

            } catch (Exception e) {
                // Any exception is caught here, including the outside-the-target refusal from
                // unzip, and its message becomes the extract toast.
                reponse = "Error: " + e.getMessage();
            }

            progressDialog.dismiss();
            // Only a cancelled or failed archive is deleted, and never a folder of that name.
            // Files already extracted before a cancel or a failure are left in place.
            if ((cancelOperation || !reponse.equals("OK")) && status == COMPRESS && outFile.isFile()) {
                delete(outFile);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... p) {
            progressDialog.setProgress(p[0]);
        }
    }

    /**
     * Adds a banner ad view to layoutId and hides the container until an ad loads, so no empty
     * strip is shown; test swaps in a fixed unit id in place of adUnitId.
     */
    public void ads(String adUnitId, int layoutId, boolean test) {
        final LinearLayout linearAds = (LinearLayout) findViewById(layoutId);
        linearAds.setVisibility(View.GONE);
        AdView mAdView = new AdView(this);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                linearAds.setVisibility(View.VISIBLE);
            }
        });
        mAdView.setAdSize(AdSize.SMART_BANNER);
        if (test) {
            mAdView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            mAdView.setAdUnitId(adUnitId);
        }
        linearAds.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Startup hook called from onCreate before any view lookups; it only runs policy().
     */
    public void init() {
        policy();
    }

    /**
     * Reads the accepted flag from row idconfig '1' of config, where column 1 holds "true" once
     * accepted. If accepted, storage permission is checked at once; otherwise a non-cancelable
     * dialog must be answered: Accept stores "true" and checks permission, Cancel finishes the
     * activity. The database stays open while the dialog is up, because the button handlers write
     * to it and close it.
     */
    public void policy() {
        final DBApp dbApp = new DBApp(this, DB_NAME, null, DB_VERSION);
        final SQLiteDatabase db = dbApp.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM config WHERE idconfig='1'", null);
        // A missing row leaves policy false, so the dialog is shown.
        if (cursor.moveToFirst()) {
            if(cursor.getString(1).equals("true")){
                policy = true;
            }else{
                policy = false;
            }
        }

        if (policy) {
            if (Build.VERSION.SDK_INT >= 23) {
                storagePermitted(this);
            } else {
                storagePermitted = true;
            }
        } else {
            AlertDialog.Builder accept = new AlertDialog.Builder(MainActivity.this);
            accept.setTitle("Privacy Policy");
            TextView text = new TextView(MainActivity.this);
            text.setPadding(40, 80, 40, 40);
            text.setText(Html.fromHtml("<p style='text-align:center'>By using this App, you agree the <a href='https://apps.example/terms.html'>Terms and Conditions</a>, and the <a href='https://apps.example/privacy-sfm.html'>Privacy Policy</a>.</p>"));
            text.setMovementMethod(LinkMovementMethod.getInstance());
            accept.setView(text);
            accept.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    policy = true;
                    dialog.cancel();
                    if (Build.VERSION.SDK_INT >= 23) {
                        storagePermitted(MainActivity.this);
                    } else {
                        storagePermitted = true;
                    }
                    ContentValues updateAcceptPolicy = new ContentValues();
                    updateAcceptPolicy.put("policy", "true");
                    db.update("config", updateAcceptPolicy, "idconfig='1'", null);
                    db.close();

                }
            });
            accept.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    policy = false;
                    db.close();
                    finish();
                }
            });
            accept.setCancelable(false);
            accept.show();
        }
    }
}
