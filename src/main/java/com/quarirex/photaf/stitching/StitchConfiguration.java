/*
 * Holds one stitching job's settings and progress as public fields with defaults, plus an enum
 * naming the start, add, finish and cancel stages of a background job.
 */
package com.quarirex.photaf.stitching;

public class StitchConfiguration {
	public int     m_Id;
	public int	   m_CurrentBitmapIndex = 0;
	public String  m_FolderName = "";
	public float   m_PanoramaCoverage = 0;
	public float   m_Angle = 0;
	public boolean m_IsStitched = true;
	public boolean m_HasGps = false;
	public double  m_Latitude = 0, m_Longitude= 0;
	public boolean m_BackgroundJob = false;
	public BackgroundState mState = BackgroundState.BG_START;
	public String mFileName = "";

	public enum BackgroundState {
		BG_START, BG_ADD, BG_FINISH, BG_CANCEL
	};
}
