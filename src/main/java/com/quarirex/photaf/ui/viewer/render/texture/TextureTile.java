package com.quarirex.photaf.ui.viewer.render.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * One vertical strip of the panorama: the bitmap it is drawn into and the GL texture it is
 * uploaded to.
 */
public final class TextureTile {
	private final int width;
	private final int height;
	private Bitmap bitmap = null;
	/**
	 * 0 until loadTexture gets a texture name from GL.
	 */
	private int textureId = 0;

	public TextureTile(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * A freed bitmap is made again, blank, at the tile's size.
	 */
	public final Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}

	public final void freeBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Makes the texture on first use, then uploads the bitmap into it when there is one.
	 */
	public final void loadTexture(GL10 gl) {
		// GL never hands out 0 as a texture name, so 0 marks a tile whose texture is not made yet.
		if (textureId == 0) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			textureId = ids[0];
		}
		// Parameters apply to the bound texture, so binding has to come first.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Without a bitmap the texture keeps whatever it already holds.
		if (bitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
	}

	public final void bindTexture(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public final void deleteTexture(GL10 gl) {
		if (textureId != 0) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			// Reset so a later loadTexture makes a new name instead of binding the deleted one.
			textureId = 0;
		}
	}
}
