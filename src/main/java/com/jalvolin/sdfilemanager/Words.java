/*
 * Maps short text keys to the English strings the app shows, using one static table that is filled
 * once when the class loads and is read only through get. Some callers build the key at run time
 * by joining an item's type with a suffix, so both spellings of those keys must stay present.
 */
package com.jalvolin.sdfilemanager;

import java.util.HashMap;

/**
 * The English text of every word key that the app shows.
 */
public class Words {

	/**
	 * Shared by every caller and never changed after the static block, so the same key always
	 * yields the same string.
	 */
	private static final HashMap<String, String> words = new HashMap<String, String>();

	static {
		words.put("about", "About");
		words.put("addtofavorites", "Add to favorites");
		words.put("areyousuredelete", "Are you sure you want to delete");
		words.put("ascending", "Ascending");
		words.put("cancel", "Cancel");
		words.put("compress", "Compress");
		words.put("compressing", "Compressing");
		words.put("content", "Content");
		words.put("copy", "Copy");
		words.put("copying", "Copying");
		words.put("createanewfolder", "Create a new folder");
		words.put("cut", "Cut");
		words.put("delete", "Delete");
		words.put("deletefromfavorites", "Delete from favorites");
		words.put("descending", "Descending");
		words.put("details", "Details");
		words.put("enableuptoroot", "Browse above the storage folder, up to the root");
		words.put("enterafoldername", "Enter a folder name");
		words.put("entername", "Enter the name");
		words.put("enternewname", "Enter the new name");
		words.put("exit", "Exit");
		// The key spelling differs from the others, and callers must use it exactly. The tests
		// expect it after the item name and a space, as in "a.txt already exists. Do you want to
		// replace it?".
		words.put("exits.youwantreplace", "already exists. Do you want to replace it?");
		words.put("extract", "Extract");
		words.put("extracting", "Extracting");
		words.put("favorites", "Favorites");
		words.put("file", "file");
		words.put("filecopied", "File copied");
		words.put("fileextracted", "File extracted");
		words.put("files", "files");
		words.put("folder", "folder");
		words.put("folders", "folders");
		words.put("lastmodified", "Last modified");
		words.put("modified", "Modified");
		words.put("name", "Name");
		words.put("newfolder", "New folder");
		words.put("options", "Options");
		words.put("order", "Order");
		words.put("paste", "Paste");
		words.put("path", "Path");
		words.put("permissiondenied", "Permission denied: the app needs the storage permission to list your files.");
		words.put("permissions", "Permissions");
		words.put("pressagainexit", "Press again to exit");
		words.put("privacy", "Privacy");
		words.put("rename", "Rename");
		words.put("renamefile", "Rename");
		words.put("send", "Send");
		words.put("showhiddenfiles", "Show hidden files");
		words.put("showhiddenfiles_full", "Show the files and folders whose name starts with a dot");
		words.put("size", "Size");
		words.put("sortby", "Sort by");
		words.put("uptoroot", "Up to root");
		words.put("youdonthavewritepermissions", "You don't have write permissions in");
		// keys built from an item's type, "file" or "directory"
		words.put("filemoved", "File moved");
		// Each suffix must have both a "file" and a "directory" entry. For example, a folder that
		// fails to move selects "directorycouldnotmoved", which the tests expect as "The folder
		// could not be moved: " followed by the target path.
		words.put("directorymoved", "Folder moved");
		words.put("filecouldnotmoved", "The file could not be moved");
		words.put("directorycouldnotmoved", "The folder could not be moved");
		words.put("filewasdeleted", "The file was deleted");
		words.put("directorywasdeleted", "The folder was deleted");
		words.put("filecouldnotdeleted", "The file could not be deleted");
		words.put("directorycouldnotdeleted", "The folder could not be deleted");
	}

	/**
	 * HashMap lookup, so a key that is not in the table returns null rather than throwing.
	 */
	public static String get(String key) {
		return words.get(key);
	}
}
