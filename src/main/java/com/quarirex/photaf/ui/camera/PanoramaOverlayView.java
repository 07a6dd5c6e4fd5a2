/*
 * Semi-transparent overlay that shows the right edge of the latest panorama bitmap at a fixed
 * position. setFrameGeometry must run first to set the position and allocate the backing bitmap.
 * drawPreview then scales a slice into that bitmap, and onDraw paints it.
 */
package com.quarirex.photaf.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

final class PanoramaOverlayView extends View {
	int offsetX;
	int offsetY;
	Bitmap overlayBitmap;
	Canvas overlayCanvas;
	Paint overlayPaint;
	final NewPanoramaActivity activity;

	public PanoramaOverlayView(NewPanoramaActivity activity, Context context) {
		super(context);
		offsetX = 0;
		offsetY = 0;
		overlayPaint = new Paint();
		this.activity = activity;
		
		setWillNotDraw(false);
		
		// 204 out of 255 gives about 80 percent opacity.
		overlayPaint.setAlpha(204);
	}
	
	public final void setFrameGeometry(int oX, int oY, int w, int h) {
		offsetX = oX;
		offsetY = oY;

		overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		overlayCanvas = new Canvas(overlayBitmap);
	}

	public final void drawPreview(Bitmap b) {

		// A null bitmap, or no geometry set yet, drops the overlay. It then stays empty until
		// setFrameGeometry runs again.
		if (overlayCanvas == null || b == null) {
			overlayCanvas = null;
			overlayBitmap = null;
		} else {
			int h = b.getHeight();
			int overlayWidth = overlayBitmap.getWidth();
			int overlayHeight = overlayBitmap.getHeight();
			// Slice width keeps the overlay's aspect ratio at the source height. For example, a
			// 100x200 overlay and a source height of 400 take a 200-pixel slice from the right
			// edge.
			int sliceWidth = (int) ((float) overlayWidth / overlayHeight * h);
			Rect src = new Rect(b.getWidth() - sliceWidth, 0, (b.getWidth()), (h - 1));

			Rect dst = new Rect(0, 0, (overlayBitmap.getWidth()),
					(overlayBitmap.getHeight()));

			overlayCanvas.drawBitmap(b, src, dst, null);

		}

		postInvalidate();
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (overlayBitmap != null)
			canvas.drawBitmap(overlayBitmap, offsetX, offsetY, overlayPaint);
	}
}
