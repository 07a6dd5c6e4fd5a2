/*
 * TextView whose alpha can be set on any API level. From API 11 it uses the view's own alpha;
 * below that it fades the text, hint and link colors instead.
 */
package com.quarirex.photaf.ui.stitching;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView {

	public AlphaTextView(Context context) {
		super(context);
	}
	
	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected boolean onSetAlpha(int alpha) {
		// Returning true below API 11 tells the view that the alpha has been handled here.
		boolean res = true;
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			res = super.onSetAlpha(alpha);
		} else{
			setTextColor(getTextColors().withAlpha(alpha));
			setHintTextColor(getHintTextColors().withAlpha(alpha));
			setLinkTextColor(getLinkTextColors().withAlpha(alpha));
		}
		
		return res;		
	}
	
	 public void setAlpha(float alpha) {
		  if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			  super.setAlpha(alpha);
		  } else{
			  // Maps 0..1 to 0..255; for example, 0.5 gives 127.5, which truncates to 127.
			  onSetAlpha((int)(255*alpha));
		  }
	 }
}
