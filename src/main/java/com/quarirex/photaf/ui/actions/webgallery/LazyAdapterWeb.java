/*
 * Backs the gallery list with rows held as String[] pairs: element 0 is the panorama id and
 * element 1 is the caption. Each row view is recycled through a ViewHolder, and its image is
 * requested by that id from the adapter's own ImageLoaderWeb.
 */
package com.quarirex.photaf.ui.actions.webgallery;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obg1.PhotafPro.R;

import java.util.ArrayList;

public class LazyAdapterWeb extends BaseAdapter {

	private LayoutInflater mInflater = null;
	public ArrayList mData = new ArrayList();
	public ImageLoaderWeb mImageLoader;

	public LazyAdapterWeb(Context context, String[][] data) {

		for (int i = 0; i < data.length; i++) {
			mData.add(data[i]);
		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = new ImageLoaderWeb(context);
	}

	/**
	 * Called from LoadRowsTask.onPostExecute with each fetched page; the notification redraws the
	 * list with the appended rows.
	 */
	public synchronized void addMoreItems(String[][] data) {
		for (int i = 0; i < data.length; i++) {
			mData.add(data[i]);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// Returns the position itself; callers read row contents from mData directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.d("Photaf", "getView called");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(((String[]) mData.get(position))[1]);
		// The id tag lets LoaderThread drop a result when this view has since been recycled for a
		// different row.
		holder.image.setTag(((String[]) mData.get(position))[0]);
		mImageLoader.displayImage(((String[]) mData.get(position))[0],
				holder.image);
		return convertView;
	}

	public void updateText(int pos, String newText) {
		if (pos >= 0 && pos < mData.size()) {
			// Both the id and the caption become newText.
			mData.set(pos, new String[] { newText, newText });
		}
	}

	public static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

}
