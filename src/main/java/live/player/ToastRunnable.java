/*
 * Shows a fixed message as a toast in the layout's context when run, so the toast can be posted
 * for later.
 */
package live.player;

import hdp.util.ToastUtils;

class ToastRunnable
  implements Runnable
{
  final VideoViewLayout layout;
  private final String message;
  
  ToastRunnable(VideoViewLayout layout, String message)
  {
    this.layout = layout;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    ToastUtils.showToast(layout.getContext(), message);
  }
}
