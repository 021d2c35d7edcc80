/*
 * A SurfaceView that plays one URI, or a list of segment URIs, with MediaPlayer and serves as a
 * MediaController's player control. openVideo stores the URI and headers, and openCurrentVideo
 * opens a player only once both a URI and a surface holder exist; SurfaceCallback supplies the
 * holder. currentState records what the player has reached and targetState records what callers
 * asked for, so a start, pause or seek requested too early is kept for later. Helper listener and
 * runnable objects in this package read and write these package-private fields directly. The view
 * is sized from the video size or from a scale mode in AppConfig.
 */
package hdp.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import app.http.MyApp;
import hdp.settings.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl
{
  /**
   * Reported to MediaController as they are; no code in this class sets these three flags.
   */
  boolean pausable;
  boolean seekBackable;
  boolean seekForwardable;
  /**
   * Parallel arrays: segmentDurations[i] is the length in ms of segmentUris[i], and segmentIndex
   * is the segment now playing.
   */
  Uri[] segmentUris;
  private int[] segmentDurations;
  int segmentIndex;
  int videoWidth;
  int videoHeight;
  int surfaceWidth;
  int surfaceHeight;
  Map<String, String> headers;
  Uri videoUri;
  MediaController mediaController;

  /**
   * Set only by the two-argument constructor; when it is present, release sends it a message.
   */
  private Handler callbackHandler;

  int bufferPercent;
  /**
   * Reused by getDuration once it is positive.
   */
  int cachedDuration;
  private String videoPath;
  /**
   * Codes used here: -1 on error, 0 after init and release, 3 from start and 4 from pause;
   * isInPlaybackState treats -1, 0 and 1 as not ready.
   */
  int currentState = 0;

  /**
   * The state callers last asked for, in the same codes; start and pause set it even before the
   * player is ready.
   */
  int targetState = 0;
  
  SurfaceHolder surfaceHolder = null;
  MediaPlayer mediaPlayer = null;
  MediaPlayer.OnInfoListener infoListener = null;
  MediaPlayer.OnCompletionListener completionListener = null;
  MediaPlayer.OnPreparedListener preparedListener = null;
  MediaPlayer.OnSeekCompleteListener seekCompleteListener = null;
  MediaPlayer.OnErrorListener errorListener = null;
  /**
   * Reset to false by every openVideo; when true, positions and durations are summed across
   * segments.
   */
  boolean segmented = false;
  
  /**
   * Runs posted work on the main thread; release removes any pending errorRunnable from it.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new SizeChangedListener(this);
  MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(this);
  MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
  MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);
  MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new BufferingListener(this);
  MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new VideoSeekListener(this);
  SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
  private int defaultScale = 0;
  private ScaleChangeListener scaleChangeListener;
  
  /**
   * When true, seekTo seeks the current player or stores the position; when false, it maps the
   * position onto a segment.
   */
  boolean seeking = true;
  /**
   * A position in ms to apply once playback is possible; 0 means there is none.
   */
  int seekWhenPrepared;
  Runnable errorRunnable = new ErrorRunnable(this);
  MediaPlayer.OnInfoListener internalInfoListener = new VideoInfoListener(this);
  Context context;
  
  public VideoView(Context context)
  {
    super(context);
    this.context = context;
    initVideoView();
  }
  
  public VideoView(Context context,Handler handler)
  {
    super(context);
    this.context = context;
    callbackHandler = handler;
    initVideoView();
  }
  
  public VideoView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public VideoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initVideoView();
  }
  
  /**
   * Static entry point for other classes in the package to reach the private buildHeaders.
   */
  static Map<String, String> headersFor(VideoView view, String path, Map<String, String> headers)
  {
    return view.buildHeaders(path, headers);
  }
  
  // Builds the request headers (device identity, per-host Referer, Cookie and Range) when none are given
  private Map<String, String> buildHeaders(String path, Map<String, String> headers)
  {
	  // A map supplied by the caller comes back unchanged; the defaults are built only for a null
	  // map.
	  if(headers==null){
      headers = new HashMap<String, String>();
      headers.put("User-Mac", MyApp.User_Mac);
      headers.put("User-Key", MyApp.get_livekey());
      headers.put("User-Ver", MyApp.User_Ver);
      // Live_Referer is either a list split on '|' or a single rule. A rule "key@value" sets
      // Referer to value when the path matches key, and a rule without '@' sets Referer to the
      // path itself. A later matching rule overwrites an earlier one, so the rules "k1@r1|k2" with
      // a path that matches only k2 give a Referer equal to the path.
      if(MyApp.contains(MyApp.Live_Referer, "|")){
         String[] Referer = MyApp.Live_Referer.split("\\|");
         for(int i1=0; i1<Referer.length; i1++){
           String str_Live_Referer = Referer[i1];
           if(MyApp.contains(str_Live_Referer, "@")){
              String[] tmp_Referer=str_Live_Referer.split("@");
              if(MyApp.contains(path,tmp_Referer[0])){
                headers.put("Referer", tmp_Referer[1]);
              }
            } else{
     	      if(MyApp.contains(path,str_Live_Referer)){
                headers.put("Referer", path);
              }
            }
           }
      	}else if(MyApp.contains(MyApp.Live_Referer, "@")){
            String[] Referer=MyApp.Live_Referer.split("@");
    	      if(MyApp.contains(path,Referer[0])){
    	        headers.put("Referer", Referer[1]);
    	      }
      	}else{
      	  if(MyApp.contains(path,MyApp.Live_Referer)){
            headers.put("Referer",path);
          }
      	}
      	// A null value or "-" leaves out the Cookie header.
      	if(MyApp.LiveCookie!=null && !MyApp.LiveCookie.equals("-")){
    		   headers.put("Cookie", MyApp.LiveCookie);
    	  }
    	// A value of "-" disables Range rules. When Range rules exist, the first
    	// matching rule adds an open-ended "bytes=" header and the loop stops.
    	if(!"-".equals(MyApp.Live_Range) &&  MyApp.contains(MyApp.Live_Range, "|")){
        String[] tmp_Range=MyApp.Live_Range.split("\\|");
        for(int i1=0; i1<tmp_Range.length; i1++)
        {
         if(MyApp.contains(path,tmp_Range[i1])){
           headers.put("Range", "bytes=");
           break;
         }
        }
      }else if(!"-".equals(MyApp.Live_Range)){
    	  if(MyApp.contains(path,MyApp.Live_Range)){
          headers.put("Range", "bytes=");
        }
      }
    }
    return headers;
  }
  
  /**
   * With cleartargetstate false, targetState survives, so a requested start or pause is kept; true
   * resets it to 0. The callback cleanup at the end runs even when there is no player.
   */
  final void release(boolean cleartargetstate)
  {
    if (this.mediaPlayer != null)
    {
    	// On GiMi devices the reset runs on its own thread, which is joined
    	if(MyApp.IsGiMiDevice){
    		Thread asyncThread=new ResetThread(this);
    	    asyncThread.start();
    	    try {
    			// Joining makes release wait for the reset thread before the player is released.
    			asyncThread.join();
    		} catch (InterruptedException e) {
    		    e.printStackTrace();
    		}
    	}else{
           this.mediaPlayer.reset();
        }
        // Exceptions from MediaPlayer.release are ignored, so the fields below are still cleared.
        try{
            this.mediaPlayer.release();
        }catch(Exception e){}
        this.mediaPlayer = null;
        this.currentState = 0;
        if (cleartargetstate) {
          this.targetState = 0;
        }
    }
    // Drops a pending errorRunnable so it cannot report an error for a player that is already
    // gone.
    this.mainHandler.removeCallbacks(this.errorRunnable);
    if (this.callbackHandler != null) {
      this.callbackHandler.sendMessage(this.callbackHandler.obtainMessage(11, 2, 0));
    }
  }
  
  private void initVideoView()
  {
    this.videoWidth = 0;
    this.videoHeight = 0;
    // Registering the callback makes opening wait for surfaceCreated to supply the holder.
    getHolder().addCallback(this.surfaceCallback);
    getHolder().setType(3);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    this.currentState = 0;
    this.targetState = 0;
  }
  
  final void openCurrentVideo()
  {
    // Both openVideo and surfaceCreated call this method, so whichever of them runs last is the
    // one that opens the video.
    if ((this.videoUri == null) || (this.surfaceHolder == null)) {
      return;
    }
    // Sends the "pause" command on the music service command action before a new video opens.
    Intent intent=new Intent("com.android.music.musicservicecommand");
    intent.putExtra("command","pause");
    context.sendBroadcast(intent);
    // The old player is reset and released directly rather than through release(), so
    // currentState, targetState and the handler message are left as they are.
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.reset();
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    // The new player is opened on a background thread after the old one has been freed.
    new Thread(new OpenPlayerTask(this)).start();
  }
  
  final void attachController()
  {
    if ((this.mediaPlayer == null) || (this.mediaController == null)) {
      return;
    }
    this.mediaController.setMediaPlayer(this);
    // The controller is anchored to the parent view when there is one, otherwise to this view.
    View parent = (getParent() instanceof View) ? (View)getParent() : this;
    this.mediaController.setAnchorView(parent);
    // The controller is enabled only while the player is in a playback state.
    this.mediaController.setEnabled(isInPlaybackState());
  }
  
  /**
   * Callers check mediaController for null before calling this.
   */
  private void toggleControllerVisibility()
  {
    if (this.mediaController.isShowing()) {
      this.mediaController.hide();
    } else {
      this.mediaController.show();
    }
  }
  
  /**
   * uri must not be null, because it is logged first. Each call clears seekWhenPrepared and
   * segmented, so a pending seek or segment mode does not carry over from the previous video.
   */
  public void openVideo(Uri uri, Map<String, String> headers)
  {
    this.videoUri = uri;
    Log.d("player", "set video uri: " + uri.toString());
    this.headers = headers;
    this.seekWhenPrepared = 0;
    this.segmented = false;
    openCurrentVideo();
    requestLayout();
    invalidate();
  }
  
  public boolean isInPlaybackState()
  {
    // A null player and the states -1, 0 and 1 all count as not ready.
    return (this.mediaPlayer != null) && (this.currentState != -1) && (this.currentState != 0) && (this.currentState != 1);
  }
  
  /**
   * Sizes the view from the visible window frame and the AppConfig scale. "quanping" uses the
   * frame size, "4X3" and "16X9" fit that ratio inside the frame, and "yuanshi" fits the video's
   * own ratio. Any other value changes nothing, and nothing happens while the view has no window.
   */
  public void updateLayoutForScale(){
	  if (getWindowToken() != null)
	  {
		  Rect displayInfo = new Rect();
		  getWindowVisibleDisplayFrame(displayInfo);
		  
		  Log.i("VideoView", "Rect = "+displayInfo.top+":"+displayInfo.bottom+":"+displayInfo.left+":"+displayInfo.right);
	      double display_height = displayInfo.bottom - displayInfo.top; 
	      double display_width = displayInfo.right - displayInfo.left;
	      
	      Log.d("VideoView", "diplay = "+display_width+":"+display_height);
	      
	      if(display_height<=0 || display_width<=0 ){
	    	  return;
	      }
	      
	      // Returning here while the video size is unknown also keeps the "yuanshi" branch from
	      // dividing by a zero height.
	      if(videoHeight<=0 || videoWidth<=0){
	    	  return;
	      }
	      
	      ViewGroup.LayoutParams viewParams = getLayoutParams();
	      if (AppConfig.getConfig().getTvScale().equals("quanping")) {
	          viewParams.height = ((int)display_height);
	          viewParams.width = ((int)display_width);
	          setLayoutParams(viewParams);
	        } else {
	          if (AppConfig.getConfig().getTvScale().equals("4X3"))
	          {
	            // Example: a 1920x1080 frame has a ratio of 1.78, which is wider than 4:3, so the
	            // height stays 1080 and the width becomes 1440.
	            if (display_width / display_height >= 1.3333333333333333D)
	            {
	              viewParams.height = ((int)display_height);
	              viewParams.width = ((int)(display_height * 4.0D / 3.0D));
	            }
	            else
	            {
	              viewParams.width = ((int)display_width);
	              viewParams.height = ((int)(display_width * 3.0D / 4.0D));
	            }
	            Log.i("VideoView","A_4X3 === " +viewParams.width +":"+viewParams.height);
	            setLayoutParams(viewParams);
	          }
	          else if (AppConfig.getConfig().getTvScale().equals("16X9"))
	          {
	            // Example: a 1280x1024 frame has a ratio of 1.25, which is narrower than 16:9, so
	            // the width stays 1280 and the height becomes 720.
	            if (display_width / display_height >= 1.7777777777777777D)
	            {
	              
	              viewParams.height = ((int)display_height);
	              viewParams.width = ((int)(display_height * 16.0D / 9.0D));
	            }
	            else
	            {
	              viewParams.width = ((int)display_width);
	              viewParams.height = ((int)(display_width * 9.0D / 16.0D));
	            }
	            Log.i("VideoView","A_16X9 === " +viewParams.width +":"+viewParams.height);
	            setLayoutParams(viewParams);
	          }
	         else if(AppConfig.getConfig().getTvScale().equals("yuanshi")){
	        	 // Example: with a 1920x1080 frame and a 640x480 video, 1.78 is at least 1.33, so
	        	 // the height stays 1080 and the width becomes 1080*640/480 = 1440.
	        	 if (display_width/display_height >= (double) videoWidth/videoHeight){
		              viewParams.height = ((int)display_height);
		              viewParams.width = ((int)(display_height *videoWidth/ videoHeight));
		            }else{
		              viewParams.width = ((int)display_width);
		              viewParams.height = ((int)(videoHeight *display_width/ videoWidth));
		            }
		            Log.i("VideoView", "A_DEFALT === " +viewParams.width +":"+viewParams.height);
		            setLayoutParams(viewParams);
	         }
	        }
	      
	  }
  }
  
  public boolean canPause()
  {
    return this.pausable;
  }
  
  public boolean canSeekBackward()
  {
    return this.seekBackable;
  }
  
  public boolean canSeekForward()
  {
    return this.seekForwardable;
  }
  
  public int getAudioSessionId()
  {
    // No audio session is reported; the value is always 0.
    return 0;
  }
  
  public int getBufferPercentage()
  {
    if (this.mediaPlayer != null) {
      return this.bufferPercent;
    }
    return 0;
  }
  
  public int getCurrentPosition()
  {
    if (isInPlaybackState())
    {
      if (this.segmented)
      {
        // Example: with segment durations 60000 and 45000, segmentIndex 2 and the player at 5000,
        // the result is 110000.
        int count = 0;
        for (int offset = 0; offset < this.segmentIndex; offset++) {
          count += this.segmentDurations[offset];
        }
        count += this.mediaPlayer.getCurrentPosition();
        return count;
      }
      return this.mediaPlayer.getCurrentPosition();
    }
    return 0;
  }
  
  public int getDuration()
  {
    // Outside a playback state the result is -1, and that value is cached too; because only a
    // positive cache is reused, the next call during playback recomputes it.
    if (isInPlaybackState())
    {
      if (this.cachedDuration > 0) {
        return this.cachedDuration;
      }
      if (this.segmented)
      {
        for (int offset = 0; offset < this.segmentDurations.length; offset++) {
          this.cachedDuration += this.segmentDurations[offset];
        }
        return this.cachedDuration;
      }
      this.cachedDuration = this.mediaPlayer.getDuration();
      return this.cachedDuration;
    }
    this.cachedDuration = -1;
    return this.cachedDuration;
  }
  
  public boolean isPlaying()
  {
    return (isInPlaybackState()) && (this.mediaPlayer.isPlaying());
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back, volume up, volume down, mute, menu, call and end-call keys skip the handling below and
    // go straight to the superclass.
    boolean isKeyCodeSupported = (keyCode != 4) && (keyCode != 24) && (keyCode != 25) && (keyCode != 164) && (keyCode != 82) && (keyCode != 5) && (keyCode != 6);
    if ((isInPlaybackState()) && (isKeyCodeSupported) && (this.mediaController != null))
    {
      // The headset-hook and play/pause keys toggle playback: pausing shows the controller and
      // starting hides it.
      if ((keyCode == 79) || (keyCode == 85))
      {
        if (this.mediaPlayer.isPlaying())
        {
          pause();
          this.mediaController.show();
        }
        else
        {
          start();
          this.mediaController.hide();
        }
        return true;
      }
      // The play key only starts playback, and it is consumed even when the video is already
      // playing.
      if (keyCode == 126)
      {
        if (!this.mediaPlayer.isPlaying())
        {
          start();
          this.mediaController.hide();
        }
        return true;
      }
      // The stop and pause keys both only pause.
      if ((keyCode == 86) || (keyCode == 127))
      {
        if (this.mediaPlayer.isPlaying())
        {
          pause();
          this.mediaController.show();
        }
        return true;
      }
      // Key 185 reapplies the configured scale and reports defaultScale, which this class sets
      // only through setDefaultScale.
      if(keyCode == 185){
	    	updateLayoutForScale();
    		if(scaleChangeListener != null){
    			scaleChangeListener.onScaleChanged(defaultScale);
    		}
	    	return true;
	   } else {
        // Any other key that reaches here toggles the controller and is still passed on to the
        // superclass.
        toggleControllerVisibility();
      return super.onKeyDown(keyCode, event);
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // getDefaultSize uses the parent's size for AT_MOST and EXACTLY specs and falls back to the
    // video size only for an UNSPECIFIED spec.
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }
  
  public boolean onTouchEvent(MotionEvent ev)
  {
    if ((isInPlaybackState()) && (this.mediaController != null)) {
      toggleControllerVisibility();
    }
    // Returning false leaves the touch unconsumed.
    return false;
  }
  
  public boolean onTrackballEvent(MotionEvent ev)
  {
    if ((isInPlaybackState()) && (this.mediaController != null)) {
      toggleControllerVisibility();
    }
    return false;
  }
  
  public void pause()
  {
    // Only a playing player is paused now, but targetState becomes 4 either way, so
    // SurfaceCallback will not start playback later.
    if ((isInPlaybackState()) && (this.mediaPlayer.isPlaying()))
    {
      this.mediaPlayer.pause();
      this.currentState = 4;
    }
    this.targetState = 4;
  }
  
  public void seekTo(int msec)
  {
    // Positions of 0 or less are ignored.
    if (msec > 0)
    {
      Log.d("VideoView", "msec = " + msec);
      // The direct path seeks now when the player is ready, and otherwise keeps the position for
      // later.
      if (this.seeking)
      {
        if (isInPlaybackState())
        {
          this.mediaPlayer.seekTo(msec);
          this.seekWhenPrepared = 0;
        }
        else
        {
          this.seekWhenPrepared = msec;
          Log.d("VideoView", "mSeekWhenPrepared = " + this.seekWhenPrepared);
        }
      }
      else{
        // The segment path subtracts durations until msec turns negative, then adds that negative
        // value back to get the offset inside segment i. Example: with durations 60000 and 45000
        // and msec 70000, 70000-60000 gives 10000, then 10000-45000 gives -35000 at i=1, so the
        // offset is 10000. A position past the total matches no segment and does nothing.
        for (int i = 0; i < this.segmentDurations.length; i++)
        {
          int duration = this.segmentDurations[i];
          msec -= duration;
          if (msec < 0)
          {
            duration += msec;
            this.seeking = true;
            // Within the current segment the player seeks directly; otherwise videoUri switches to
            // segment i, the offset goes into seekWhenPrepared and SeekTask is posted to the main
            // thread.
            if (this.segmentIndex == i)
            {
              this.mediaPlayer.seekTo(duration);
              this.seekWhenPrepared = 0;
              break;
            }
            this.segmentIndex = i;
            this.videoUri = this.segmentUris[i];
            this.seekWhenPrepared = duration;
            Log.d("VideoView", "mSeekWhenPrepared = " + this.seekWhenPrepared);
            this.mainHandler.post(new SeekTask(this));
            break;
          }
      }
      }
    }
  }
  
  public void setDefaultScale(int scale){
	  defaultScale = scale;
  }
  
  public void setMediaController(MediaController controller)
  {
    // The previous controller is hidden before it is replaced; attachController binds the new one
    // only when a player already exists.
    if (this.mediaController != null) {
      this.mediaController.hide();
    }
    this.mediaController = controller;
    attachController();
  }
  
  /**
   * The listener given here is discarded and never stored.
   */
  public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener)
  {
  }
  
  public void setOnChangScaleListener(ScaleChangeListener listener){
  	this.scaleChangeListener = listener;
  }
  
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
  {
    this.completionListener = listener;
  }
  
  public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
  {
    this.errorListener = listener;
  }
  
  public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
  {
    this.infoListener = listener;
  }
  
  public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener)
  {
    this.preparedListener = onPreparedListener;
  }
  
  public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
  {
    this.seekCompleteListener = listener;
  }
  
  public void setVideoPath(String path)
  {
  	// videoPath keeps the path as given, before any proxy rewrite.
  	this.videoPath = path;
  	// route the path through the local proxy server when it is enabled
  	if(MyApp.proxy){
  		path=MyApp.server.getProxyUrl(path);
  		setVideoURI(Uri.parse(path));
    }else{
    	setVideoURI(Uri.parse(path));
    }
  }
  
  public void setVideoURI(Uri uri)
  {
    // URIs set this way always open with null headers.
    openVideo(uri, null);
  }
  
  public void start(){
    // Playback starts now only in a playback state, but targetState 3 is kept either way, so
    // SurfaceCallback can start it once the surface matches the video size.
    if (isInPlaybackState())
    {
      this.mediaPlayer.start();
      this.currentState = 3;
    }
    this.targetState = 3;
  }
}
