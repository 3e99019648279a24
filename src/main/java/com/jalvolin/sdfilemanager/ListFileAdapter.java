/*
 * Feeds file maps to a list view, showing each row's name, a thumbnail and, for files, a size and
 * date line. The data list is shared: ImageLoader receives it, and LoadThumbnails, started by the
 * constructor, writes decoded JPEG previews into each map's "bitmap" slot on a background thread
 * and asks the view to redraw after each one. getView shows a stored bitmap directly and hands
 * rows without one to the image loader.
 */
package com.jalvolin.sdfilemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

class ListFileAdapter extends BaseAdapter {

	LinkedList<HashMap<String, Object>> data;
	private Context context;
	private LayoutInflater mInflater;
	private DateFormat dateFormat;
	private ImageLoader imageLoader;

	private Map<String, ImageView> imageViews = Collections
			.synchronizedMap(new WeakHashMap<String, ImageView>());

	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ListFileAdapter(Context c, LinkedList<HashMap<String, Object>> d) {
		context = c;
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		mInflater = LayoutInflater.from(context);
		data = d;

		imageLoader = new ImageLoader(context, d);
		new LoadThumbnails().execute();
	}

	public void setData(LinkedList<HashMap<String, Object>> d) {

		
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Reuses convertView when the list offers one and inflates a row only otherwise, so the views
	 * found below may still hold an earlier row's content until they are set here.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.listfile, null);
		}

		TextView txtName = (TextView) vi.findViewById(R.id.txtName);
		TextView txtSize = (TextView) vi.findViewById(R.id.txtSize);
		ImageView imgThumb = (ImageView) vi.findViewById(R.id.imgThumb);

		if (data.get(pos).get("bitmap") != null) {
			imgThumb.setImageBitmap((Bitmap) data.get(pos).get("bitmap"));
		} else {
			imageLoader.DisplayImage(pos, imgThumb);
		}
		txtName.setText((String) data.get(pos).get("name"));

		// Size is stored as a boxed long, and DateFormat formats the Long modification time as
		// milliseconds; directories get a blank line.
		if (data.get(pos).get("type").equals("file")) {
			txtSize.setText(ListFile.convertBytes((Long) (data.get(pos)
					.get("size")))
					+ " , "
					+ dateFormat.format(data.get(pos).get("modified")));
		} else {
			txtSize.setText("");
		}

		return vi;
	}

	/**
	 * Reads only the bounds first, then samples by the longer side over targetSize: a 600 by 400
	 * image at 60 gives inSampleSize 10. A failed bounds decode leaves -1 dimensions, and the
	 * method returns null.
	 */
	public Bitmap getPreview(String path, int targetSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bm = null;

		opts.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(path, opts);

		int width = opts.outWidth;
		int height = opts.outHeight;

		if (width != -1 && height != -1) {
			int large = width > height ? width : height;

			opts = new BitmapFactory.Options();
			opts.inSampleSize = large / targetSize;

			bm = BitmapFactory.decodeFile(path, opts);
		} else {
			bm = null;
		}

		return bm;
	}

	public Bitmap getBitmapFromDrawableId(Context context, int drawableId) {
		Bitmap bitmap = null;

		try {
			// Only a BitmapDrawable can be cast here; any other drawable or an unknown id lands in
			// the catch, and the method returns null.
			bitmap = ((BitmapDrawable) context.getResources().getDrawable(drawableId)).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public class LoadThumbnails extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... voids) {

			for (int i = 0; i < data.size(); i++) {
				// getExtension lowercases extensions, so ".JPG" files also match.
				if( data.get(i).get("type").equals("file") && data.get(i).get("extension").equals("jpg") ) {
					
					Bitmap bmp = getPreview(
							data.get(i).get("path").toString(), 60);
					data.get(i).put("bitmap", bmp);
	
					// publishProgress runs onProgressUpdate on the UI thread, where the redraw
					// lets getView find the new bitmap.
					publishProgress(i);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			notifyDataSetChanged();
		}
	}

}
