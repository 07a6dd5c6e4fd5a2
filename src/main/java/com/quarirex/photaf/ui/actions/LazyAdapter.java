/*
 * List adapter that shows each string in mData as a row's label and also uses it as the key for
 * loading that row's image through its own ImageLoader. Rows reuse convertView together with a
 * ViewHolder, so each inflated row looks up its child views only once.
 */
package com.quarirex.photaf.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obg1.PhotafPro.R;

public class LazyAdapter extends BaseAdapter {
	private String[] mData;
	private LayoutInflater mInflater;
	public ImageLoader mImageLoader;

	public LazyAdapter(Context context, String[] data) {
		this.mData = data;
		this.mInflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.mImageLoader = new ImageLoader();
	}

	public int getCount() {
		return this.mData.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder localViewHolder;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item, null);
			localViewHolder = new ViewHolder();
			localViewHolder.text = ((TextView) convertView
					.findViewById(R.id.text));
			localViewHolder.image = ((ImageView) convertView
					.findViewById(R.id.image));
			convertView.setTag(localViewHolder);
		}
		else {
			localViewHolder = (ViewHolder) convertView.getTag();
		}

		localViewHolder.text.setText(this.mData[position]);
		// Tagging the image with its url lets the loader thread skip showing a bitmap whose row
		// has since been recycled for another url.
		localViewHolder.image.setTag(this.mData[position]);
		this.mImageLoader.displayImage(this.mData[position],
				localViewHolder.image);
		return convertView;
	}
	
	/**
	 * Positions out of range are ignored; the new text appears only when getView runs again for
	 * that row.
	 */
	public void updateText(int position, String namePath) {
		if(position>=0 && position<mData.length) {
			mData[position] = namePath;
		}
	}

	public static class ViewHolder {
		public TextView text;
		public ImageView image;
	}
}
