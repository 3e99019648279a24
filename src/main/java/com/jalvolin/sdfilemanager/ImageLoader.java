package com.jalvolin.sdfilemanager;

import android.content.Context;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Shows the icon of a row that has no preview: a folder or a file.
 */
public class ImageLoader {

	private LinkedList<HashMap<String, Object>> data;

	public ImageLoader(Context context, LinkedList<HashMap<String, Object>> data) {
		this.data = data;
	}

	public void DisplayImage(int pos, ImageView imageView) {
		if (data.get(pos).get("type").equals("directory")) {
			imageView.setImageResource(R.drawable.folder);
		} else {
			imageView.setImageResource(R.drawable.file);
		}
	}
}
