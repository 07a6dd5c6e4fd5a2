package com.quarirex.photaf.ui.viewer;

/**
 * Told by PanoramaRenderer how a load goes: the progress shows while the file is read, then it is
 * hidden and exactly one of onLoaded or onLoadFailed follows. The calls come on the GL thread.
 */
public interface PanoramaLoadListener {
	/**
	 * Implementations must move to the UI thread themselves, since these calls come on the GL
	 * thread.
	 */
	void showProgress(String message);

	void hideProgress();

	void onLoaded(String panoramaName);

	void onLoadFailed(String panoramaName);
}
