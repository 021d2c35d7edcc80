/*
 * Records each size reported by the Vitamio player into the owning SoftPlayer's videoWidth and
 * videoHeight fields and logs the new values.
 */
package live.player;

import io.vov.vitamio.MediaPlayer;

import hdp.util.HdpLog;

class SoftPlayerSizeListener
  implements MediaPlayer.OnVideoSizeChangedListener
{
  final SoftPlayer owner;
  
  SoftPlayerSizeListener(SoftPlayer softPlayer)
  {
    owner = softPlayer;
  }
  
  @Override
  public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
  {
    HdpLog.logDebug("VitamioPlayerController", "====onVideoSizeChanged, width:" + width + "  height:" + height);
    owner.videoWidth = width;
    owner.videoHeight = height;
  }
}
