/*
 * Holds the screen width and height, measured once when the singleton is first built, plus an
 * index, path, ready flag and URL list that other code sets and reads. AppConfig reads the index
 * and path while it is constructed, so those must be set before AppConfig.getConfig is first
 * called to take effect there.
 */
package hdp.settings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.http.MyApp;

public class ScreenCache
{
  private static ScreenCache instance;
  
  private boolean ready = false;
  private int screenWidth = 0;
  private int screenHeight = 0;
  /**
   * Never updated: readScreenMetrics only logs the measured density, so getDensity returns 1.0.
   */
  private float density = 1.0F;
  private int index;
  private String path = "";
  private String[] urls;
  private String lastUrl;
  
  private ScreenCache()
  {
    readScreenMetrics(MyApp.getApp());
  }
  
  public static ScreenCache getInstance()
  {
    if (instance == null)
    {
      instance = new ScreenCache();
      return instance;
    }
    return instance;
  }
  
  // Reads the screen size once; density keeps its default value
  private void readScreenMetrics(Context paramContext)
  {
    // Width and height are the pixel sizes of the default display reported by the window manager
    // service.
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    ((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay().getMetrics(localDisplayMetrics);
    this.screenWidth = localDisplayMetrics.widthPixels;
    this.screenHeight = localDisplayMetrics.heightPixels;
    Log.d("Cache", "screenWidth " + this.screenWidth + " screenHeight " + this.screenHeight + " density " + localDisplayMetrics.density);
  }
  
  public void setIndex(int paramInt)
  {
    this.index = paramInt;
  }
  
  public void setPath(String paramString)
  {
    this.path = paramString;
  }
  
  public void setReady(boolean paramBoolean)
  {
    this.ready = paramBoolean;
  }
  
  public void setUrls(String[] paramArrayOfString)
  {
    // Keeps the caller's array reference, so later changes to that array show through getUrls.
    this.urls = paramArrayOfString;
  }
  
  public void setLastUrl(String url){
	this.lastUrl = url;
  }
  
  public boolean isReady()
  {
    return this.ready;
  }
  
  public int getScreenWidth()
  {
    return this.screenWidth;
  }
  
  public int getScreenHeight()
  {
    return this.screenHeight;
  }
  
  public float getDensity()
  {
    return this.density;
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  public String getLastUrl(){
	return this.lastUrl;
  }
  
  public String[] getUrls()
  {
    return this.urls;
  }
  
  /**
   * Resets only the URL list and last URL; the index, path, ready flag and screen size are kept.
   */
  public void clear(){
	  this.lastUrl = null;
	  this.urls = null;
  }
}
