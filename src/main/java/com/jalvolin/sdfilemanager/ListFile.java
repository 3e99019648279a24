/*
 * Builds directory listings as lists of string-keyed maps, one per entry, holding path, display
 * name, type, size, extension, modification time and an empty "bitmap" slot. getFiles reads the
 * directory given to the constructor, getFile describes one path, and both use getExtension, while
 * convertBytes turns a size into display text. Directory names get a trailing slash and an empty
 * extension, which sets them apart from files.
 */
package com.jalvolin.sdfilemanager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class ListFile {

	private String path;
	private String root = "/";
	private int total;
	
	ListFile() {}
	
	ListFile(String path) {
		this.path = path;
	}
	
	/**
	 * Returns null, not an empty list, when the directory is unreadable or cannot be listed;
	 * otherwise entries come in the order listFiles gives. Directories are always kept, showFiles
	 * filters only plain files, and showHidden decides whether names starting with a dot are kept.
	 */
	public LinkedList<HashMap<String, Object>> getFiles(boolean showFiles, boolean showHidden) {

		LinkedList<HashMap<String, Object>> files = new LinkedList<HashMap<String, Object>>();


		File dir = new File(path);
		
		if (!dir.canRead()) {
			return null;
		}
		
		File[] entries = dir.listFiles();

		if (entries == null) {
			return null;
		}

		for (int i = 0; i < entries.length; i++) {
			
			File current = entries[i];
			
			// hidden file; entries whose name can't be checked are skipped
			boolean hiddenFile=false;
			try{
				if( current.getName().substring(0, 1).equals(".")) hiddenFile=true;
			} catch(Exception e){
				continue;
			}

			if(hiddenFile && !showHidden) continue;

			if (current.isDirectory()) {
				HashMap<String, Object> file = new HashMap<String, Object>();
				file.put("path", current.getPath());
				// Left null here; the adapter's thumbnail task fills it in for JPEG files.
				file.put("bitmap", null);
				file.put("name", current.getName()+"/");
				file.put("type","directory");
				file.put("size", current.length());
				file.put("extension", "");
				file.put("modified", current.lastModified());
				files.add(file);
				
			} else {
				if (showFiles) {
					HashMap<String, Object> file = new HashMap<String, Object>();
					file.put("path", current.getPath());
					file.put("bitmap", null);
					file.put("name", current.getName());
					file.put("type","file");
					file.put("size", current.length());
					file.put("extension", getExtension(current.getName()));
					file.put("modified", current.lastModified());
					files.add(file);
					
				}
			}
		}

		return files;
	}
	
	/**
	 * Unlike getFiles, an unreadable path yields an empty list, and a readable one yields exactly
	 * one map with the same keys.
	 */
	public static LinkedList<HashMap<String, Object>> getFile(String path) {

		LinkedList<HashMap<String, Object>> files = new LinkedList<HashMap<String, Object>>();

		File f = new File(path);
		
		if (!f.canRead()) {
			return files;
		}
		
		if (f.isDirectory()) {
			HashMap<String, Object> file = new HashMap<String, Object>();
			file.put("path", f.getPath());
			file.put("bitmap", null);
			file.put("name", f.getName()+"/");
			file.put("type","directory");
			file.put("size", f.length());
			file.put("extension", "");
			file.put("modified", f.lastModified());
			files.add(file);
			
		} else {
			HashMap<String, Object> file = new HashMap<String, Object>();
			file.put("path", f.getPath());
			file.put("bitmap", null);
			file.put("name", f.getName());
			file.put("type","file");
			file.put("size", f.length());
			file.put("extension", getExtension(f.getName()));
			file.put("modified", f.lastModified());
			files.add(file);
		}

		return files;
	}
	
	/**
	 * Takes the text after the last dot, lowercased: "photo.JPG" gives "jpg", ".bashrc" gives
	 * "bashrc", and "README" or "archive." give an empty string.
	 */
	public static String getExtension(String f) {
		String ext = "";
		int i = f.lastIndexOf(".");

		if (i >= 0 && i + 1 < f.length()) {
			ext = f.substring(i + 1);
		}
		return ext.toLowerCase();
	}
	
	/**
	 * Picks the largest power of 1024 the size reaches and rounds to two decimals by scaling by
	 * 100 and back: 1536 gives "1.5 KB", while 1023 stays "1023 B".
	 */
	public static String convertBytes(long l){
		String r;
		
		double d = l;
		
		int GB = 1024*1024*1024;
		int MB = 1024*1024;
		int KB = 1024;
		
		if(d >= GB){
			r = Math.round(d/GB*100)/(double)100 + " GB";
		} else if(d >= MB){
			r = Math.round(d/MB*100)/(double)100 +  " MB";
		} else if(d >= KB){
			r = Math.round(d/KB*100)/(double)100 + " KB";
		} else {
			r = l + " B";
		}
		
		return r;
		
	}
}
