/*
 * Maps message codes to background work. Code 1000 submits the layout's reconnect task and 1001
 * its status task to the layout's executor, so neither runs on this handler's thread. Messages are
 * ignored once the weakly held layout is gone, although the tasks themselves are read through the
 * strong field.
 */
package live.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakTaskHandler
  extends Handler
{
  final VideoViewLayout layout;
  private final WeakReference<VideoViewLayout> layoutRef;
  
  public WeakTaskHandler(VideoViewLayout layout, VideoViewLayout referenced)
  {
    this.layout = layout;
    layoutRef = new WeakReference<VideoViewLayout>(referenced);
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if (layoutRef.get() != null) {
      switch (message.what)
      {
      case 1000: 
        layout.executor.execute(layout.reconnectTask);
        break;
      case 1001: 
        layout.executor.execute(layout.statusTask);
        break;
      default: 
        break;
      }
    }
  }
}
