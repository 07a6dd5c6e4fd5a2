package com.quarirex.photaf.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Wraps the app's default SharedPreferences, using one editor for every write and committing after
 * each setter, so each change is persisted before the setter returns.
 */
public class PhotafSettings {
	private SharedPreferences m_Settings = null;
	private SharedPreferences.Editor m_SettingsEditor = null;
	private int m_VersionCode = 0;
	
	public static final boolean BYPASS_LICENSE_CHECK = true;
	
	public static final float MaxOverlapPercentage = 0.4f;
	public static final float MinOverlapPercentage = 0.2f;
	
	public static final boolean AMAZON_BUILD = true;
	
	public static final boolean ANDROIDPIT_BUILD = false;

	
	/**
	 * Synchronous commit on the caller's thread; every setter relies on this to write its value
	 * straight away.
	 */
	private void saveSettings()
	{
		m_SettingsEditor.commit();
	}
	
	public PhotafSettings(Context context)
	{
		// Uses the application context so holding this object does not keep an Activity alive.
		m_Settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		m_SettingsEditor = m_Settings.edit();
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			m_VersionCode = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public boolean getPlayBeep()
	{
		return m_Settings.getBoolean("playBeep", true);
	}
	
	public void setPlayBeep(boolean value)
	{
		m_SettingsEditor.putBoolean("playBeep", value);
		saveSettings();
	}
	
	public boolean getVibrate()
	{
		return m_Settings.getBoolean("vibrateOnAlign", false);
	}
	
	public void setVibrate(boolean value)
	{
		m_SettingsEditor.putBoolean("vibrateOnAlign", value);
		saveSettings();
	}
	
	public boolean getAdjustBrightness()
	{
		return m_Settings.getBoolean("adjustBrightness", false);
	}
	
	public void setAdjustBrightness(boolean value)
	{
		m_SettingsEditor.putBoolean("adjustBrightness", value);
		saveSettings();
	}

	public boolean getDeVignetting()
	{
		return m_Settings.getBoolean("deVignetting", false);
	}
	
	public void setDeVignetting(boolean value)
	{
		m_SettingsEditor.putBoolean("deVignetting", value);
		saveSettings();
	}
	
	
	public boolean getGeoTagging()
	{
		return m_Settings.getBoolean("geoTagging", false);
	}
	
	public void setGeoTagging(boolean value)
	{
		m_SettingsEditor.putBoolean("geoTagging", value);
		saveSettings();
	}
	
	public boolean getManualMode()
	{
		return m_Settings.getBoolean("manualMode", true);
	}
	
	public void setManualMode(boolean value)
	{
		m_SettingsEditor.putBoolean("manualMode", value);
		saveSettings();
	}
	
	public boolean getAutoFocus()
	{
		return m_Settings.getBoolean("useAutoFocus", true);
	}
	
	
	public void setAutoFocus(boolean value)
	{
		m_SettingsEditor.putBoolean("useAutoFocus", value);
		saveSettings();
	}
	
	public boolean getShutterSound()
	{
		return m_Settings.getBoolean("shutterSound", false);
	}
	
	public void setShutterSound(boolean value)
	{
		m_SettingsEditor.putBoolean("shutterSound", value);
		saveSettings();
	}
	
	
	public boolean getBackgroundStitching()
	{
		return m_Settings.getBoolean("backgroundStitching", true);
	}
	
	public void setBackgroundStitching(boolean value)
	{
		m_SettingsEditor.putBoolean("backgroundStitching", value);
		saveSettings();
	}

	
	public float getMinOverlapPercentage()
	{
		// Stored as a string so a ListPreference/EditTextPreference can edit it; a non-numeric
		// value makes parseFloat throw NumberFormatException.
		return Float.parseFloat(m_Settings.getString("minOverlapPercentage", "0.01"));
	}
	
	public void setMinOverlapPercentage(float percentage)
	{
		m_SettingsEditor.putString("minOverlapPercentage", Float.toString(percentage));
		saveSettings();
	}

	
	public float getMaxOverlapPercentage()
	{
		return Float.parseFloat(m_Settings.getString("maxOverlapPercentage", "0.15"));
	}
	
	public void setMaxOverlapPercentage(float percentage)
	{
		m_SettingsEditor.putString("maxOverlapPercentage", Float.toString(percentage));
		saveSettings();
	}

	
	public float getHFOV()
	{
		// Default "0" means no field of view has been stored yet.
		return Float.parseFloat(m_Settings.getString("HFOV", "0"));
	}
	
	public void setHFOV(float fov)
	{
		m_SettingsEditor.putString("HFOV", Float.toString(fov));
		saveSettings();
	}
	
	public float getVFOV()
	{
		return Float.parseFloat(m_Settings.getString("VFOV", "0"));
	}
	
	public void setVFOV(float fov)
	{
		m_SettingsEditor.putString("VFOV", Float.toString(fov));
		saveSettings();
	}
	
	public float getMaxBlendWindow()
	{
		return Float.parseFloat(m_Settings.getString("maxBlendWindow", "0.65"));
	}
	
	public void setMaxBlendWindow(float window)
	{
		m_SettingsEditor.putString("maxBlendWindow", Float.toString(window));
		saveSettings();
	}
	
	public boolean getPromptBeforeStitch()
	{
		return m_Settings.getBoolean("promptBeforeStitch", false);
	}
	
	public void setPromptBeforeStitch(boolean value)
	{
		m_SettingsEditor.putBoolean("promptBeforeStitch", value);
		saveSettings();
	}
	
	public int getViewMode()
	{
		// Stored as a string, so a non-integer value throws NumberFormatException.
		return Integer.parseInt(m_Settings.getString("viewMode", "0"));
	}
	
	public void setViewMode(int v)
	{
		m_SettingsEditor.putString("viewMode", Integer.toString(v));
		saveSettings();
		
	}
	
	public int getNumberOfThreads()
	{
		return Integer.parseInt(m_Settings.getString("numberOfThreads", "4"));
	}
	
	public void setNumberOfThreads(int value)
	{
		m_SettingsEditor.putString("numberOfThreads", Integer.toString(value));
		saveSettings();
	}


	public boolean getPortraitMode()
	{
		// Below API level 8 the stored value is ignored and portrait mode always reads as off.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			return m_Settings.getBoolean("portraitMode", false);
		else
			return false;
		
	}
	
	public void setPortraitMode(boolean value)
	{
		m_SettingsEditor.putBoolean("portraitMode", value);
		saveSettings();
	}
	
	public int getVersionCode()
	{
		return m_VersionCode;
	}
	
	/**
	 * Not read-only: it records the current version code on every call, so only the first call
	 * after an install or upgrade returns true.
	 */
	public boolean isFirstRun()
	{
		int versionCode = m_Settings.getInt("versionCode", 0);
		
		m_SettingsEditor.putInt("versionCode", m_VersionCode);
		saveSettings();
		
		// Example: stored 0 (never saved) and current 12 gives true; a second call sees 12 against
		// 12 and gives false.
		boolean isFirstRun = (versionCode != m_VersionCode);
		
		if (isFirstRun)
		{
			// Rewrites the current values, or "0" when none are stored, so the FOV keys exist
			// after the first run.
			setHFOV(getHFOV());
			setVFOV(getVFOV());
		}
		
		return isFirstRun;
	}
	
	public void setQuality(int quality)
	{
		m_SettingsEditor.putString("quality", Integer.toString(quality));
		saveSettings();
	}
	
	
	public void setDateFormat(String format)
	{
		m_SettingsEditor.putString("dateFormat", format);
		saveSettings();
	}
	
	public String getDateFormat()
	{
		String output = m_Settings.getString("dateFormat", "yy-MM-dd_hh-mm-ss");
		
		// An empty string that was saved explicitly falls back to the same default as a missing
		// key.
		if ((output == null) || (output.length() == 0))
			output = "yy-MM-dd_hh-mm-ss";
		
		return output;
	}
	
	
	public void setFileName(String name)
	{
		m_SettingsEditor.putString("fileName", name);
		saveSettings();
	}
	
	public String getFileName()
	{
		String output = m_Settings.getString("fileName", "Photo");
		
		if ((output == null) || (output.length() == 0))
			output = "Photo";
		
		return output;
	}
	public int getQuality()
	{
		int quality = Integer.parseInt(m_Settings.getString("quality", "0"));

		// Values outside 0..3 are clamped to 0, but a non-numeric string still throws before this
		// check.
		if ((quality < 0) || (quality > 3))
			quality = 0;
		
		return quality;
	}
	
	public void setCameraResWidth(int quality, int width)
	{
		// Keys are built per quality level, e.g. quality 2 gives "quality2_width"; a stored value
		// of 0 means unknown.
		m_SettingsEditor.putInt("quality" + quality + "_width", width);
		saveSettings();
	}
	
	public int getCameraResWidth(int quality)
	{
		return m_Settings.getInt("quality" + quality + "_width", 0);
	}
	
	public void setCameraResHeight(int quality, int height)
	{
		m_SettingsEditor.putInt("quality" + quality + "_height", height);
		saveSettings();
	}
	
	public int getCameraResHeight(int quality)
	{
		return m_Settings.getInt("quality" + quality + "_height", 0);
	}
	
	public void setDefaultViewInHQ(boolean value)
	{
		m_SettingsEditor.putBoolean("defaultViewInHQ", value);
		saveSettings();
	}
	
	public boolean getDefaultViewInHQ()
	{
		return m_Settings.getBoolean("defaultViewInHQ", true);
	}

	public boolean getDefyHack()
	{
		return m_Settings.getBoolean("defyHack", false);
	}
	
	public void setDefyHack(boolean value)
	{
		m_SettingsEditor.putBoolean("defyHack", value);
		saveSettings();
	}
	
	public boolean getHtcHack()
	{
		return m_Settings.getBoolean("htcHack", false);
	}
	
	public void setHtcHack(boolean value)
	{
		m_SettingsEditor.putBoolean("htcHack", value);
		saveSettings();
	}
	
	public boolean getAskedRate()
	{
		return m_Settings.getBoolean("askedRate", false);
	}
	
	public void setAskedRate(boolean value)
	{
		m_SettingsEditor.putBoolean("askedRate", value);
		saveSettings();
	}


}
