package com.quarirex.photaf.storage;

/**
 * A picture size in pixels.
 */
public final class Resolution {
	/**
	 * Both fields are fixed once made; no range is checked, so zero or negative sizes are kept as
	 * given.
	 */
	public final int width;
	public final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
