/*
 * When run, passes the layout's current playUrl field back to its playUrl method.
 */
package live.player;

class SourceApplyRunnable
  implements Runnable
{
  final VideoViewLayout layout;
  
  SourceApplyRunnable(VideoViewLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void run()
  {
    layout.playUrl(layout.playUrl);
  }
}
