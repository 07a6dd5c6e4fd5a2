package com.quarirex.photaf.ui.livewallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Base class for wallpaper services that render through OpenGL.
 */
public abstract class GLWallpaperService extends WallpaperService
{
}
