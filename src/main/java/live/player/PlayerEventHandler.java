/*
 * Turns the player event codes posted to this handler into actions on the video layout. Start and
 * buffering codes toggle the status overlay, while completion and the error codes retry playback.
 * The prepared code saves the channel's source choice, and 5013 restarts once or retries. The
 * layout's lastErrorTime is shared by the completion and error cases, so retries happen at most
 * once per second.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.orm.database.ORMDatabaseHelper;
import com.orm.database.dao.ChannelInfoDao;

import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import com.galdetec.download.util.StringUtils;
import hdp.util.ToastUtils;

import java.lang.ref.WeakReference;

class PlayerEventHandler
  extends Handler
{
  final VideoViewLayout layout;
  private final WeakReference<VideoViewLayout> layoutRef;
  
  public PlayerEventHandler(VideoViewLayout layout, VideoViewLayout referenced)
  {
    this.layout = layout;
    layoutRef = new WeakReference<VideoViewLayout>(referenced);
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // Status overlay calls go through the weakly held layout and everything else through the
    // strong field. The message is dropped once the weak target has been collected.
    VideoViewLayout referenced = layoutRef.get();
    if (referenced == null) {
      return;
    }
    switch (message.what)
    {
    case 5001: 
      Log.i("VideoViewLayout", "MEDIA_PLAYER_START");
      // A controller with keepStatus set keeps its status overlay, so a start event leaves the
      // overlay showing.
      if ((layout.playerController != null) && (layout.playerController.keepStatus)) {
        break;
      }
      referenced.showStatus(false, false, new String[0]);
      break;
    case 5003: 
      Log.i("VideoViewLayout", "MEDIA_PLAYER_COMPLETED");
      // A completion within one second of an error does not retry twice; retry only while the
      // window is visible.
      if ((System.currentTimeMillis() - layout.lastErrorTime >= 1000L) && (layout.getWindowVisibility() == View.VISIBLE)) {
        layout.retryPlay();
      }
      break;
    case 5004: 
      Log.i("VideoViewLayout", "MEDIA_INFO_BUFFERING_START");
      referenced.showStatus(true, true, new String[] { "正在缓冲" });
      // playUrl is cleared when buffering starts, so a SourceApplyRunnable that runs afterwards
      // passes null.
      layout.playUrl = null;
      // Only a SoftPlayer controller gets onBufferingStart and onBufferingEnd here, while the
      // prepared case calls onBufferingEnd on any controller.
      if ((layout.playerController != null) && ((layout.playerController instanceof SoftPlayer))) {
        layout.playerController.onBufferingStart();
      }
      break;
    case 5005: 
      Log.i("VideoViewLayout", "MEDIA_INFO_BUFFERING_END");
      referenced.showStatus(false, false, new String[0]);
      if ((layout.playerController != null) && ((layout.playerController instanceof SoftPlayer))) {
        layout.playerController.onBufferingEnd();
      }
      break;
    case 5007: 
    case 5009: 
    case 5011: 
    case 5012: 
      Log.i("VideoViewLayout", "MEDIA_PLAYER_ERROR");
      // ignore errors arriving within a second of the previous one
      if ((layout.lastErrorTime > 0L) && (System.currentTimeMillis() - layout.lastErrorTime < 1000L)) {
        break;
      }
      // Example: errors at T, T+400 ms and T+1200 ms retry at T and at T+1200, because the ignored
      // error at T+400 does not move lastErrorTime.
      layout.lastErrorTime = System.currentTimeMillis();
      if (layout.getWindowVisibility() == View.VISIBLE) {
        layout.retryPlay();
      }
      break;
    case 5010: 
      try
      {
        Log.i("VideoViewLayout", "MEDIA_PLAYER_PREPARED");
        ToastUtils.cancelToast();
        layout.sendDelayedSwitch(1);
        if ((layout.playerController == null) || (!layout.playerController.keepStatus)) {
          referenced.showStatus(false, false, new String[0]);
        }
        if (layout.playerController != null) {
          layout.playerController.onBufferingEnd();
        }
        layout.adjustVideoLayout();
        // The source index is stored only when ScreenCache is not ready and the channel has a
        // nonzero item id.
        if ((!ScreenCache.getInstance().isReady()) && (layout.currentChannel != null) && (layout.currentChannel.getItemid() != 0))
        {
          boolean bool1 = !StringUtils.isEmpty(AppConfig.getConfig().getPassWord(1));
          boolean bool2 = !StringUtils.isEmpty(AppConfig.getConfig().getPassWord(2));
          boolean bool3 = !StringUtils.isEmpty(AppConfig.getConfig().getPassWord(3));
          // channels of a password-protected custom group
          boolean locked = ((layout.currentChannel.getItemid() == ORMDatabaseHelper.CUSTOM_TID01) && (bool1))
              || ((layout.currentChannel.getItemid() == ORMDatabaseHelper.CUSTOM_TID02) && (bool2))
              || ((layout.currentChannel.getItemid() == ORMDatabaseHelper.CUSTOM_TID03) && (bool3));
          // P2P sources in group 2008, group 888888 and the password-locked custom groups have
          // their index written with update but skip setMychannelInfo and the history insert.
          if (((layout.currentChannel.getItemid() == 2008) && (layout.isP2pSource))
              || (layout.currentChannel.getItemid() == Integer.valueOf("888888".trim()).intValue()) || (locked))
          {
            System.out.println("--not---save!--->");
            // currentIndex takes lastSource and lastSource is written back unchanged, so both
            // paths persist the same index.
            layout.currentChannel.currentIndex = layout.currentChannel.lastSource;
            layout.currentChannel.setLastSource(layout.currentChannel.lastSource);
            ChannelInfoDao.getInstance(layout.getContext()).update(layout.currentChannel);
            break;
          }
          layout.currentChannel.currentIndex = layout.currentChannel.lastSource;
          layout.currentChannel.setLastSource(layout.currentChannel.lastSource);
          ChannelInfoDao.getInstance(layout.getContext()).updateSql(layout.currentChannel);
          // Stores this channel's id under its item id as text.
          AppConfig.getConfig().setMychannelInfo(new StringBuilder(String.valueOf(layout.currentChannel.getItemid())).toString(), layout.currentChannel.getId());
          // store a history copy under item id 2003, then restore the original id
          int i = layout.currentChannel.getItemid();
          layout.currentChannel.setItemid(2003);
          ChannelInfoDao.getInstance(layout.getContext()).insertHistory(layout.currentChannel);
          layout.currentChannel.setItemid(i);
        }
      }
      catch (Exception localException)
      {
        // Any exception while saving is printed and swallowed, so the prepared case always ends
        // normally.
        localException.printStackTrace();
      }
      break;
    case 5013: 
      // A single-source channel is restarted once through startPlay. After that, or for channels
      // with other source counts, retryPlay is used; retryCount is not reset here.
      if ((layout.currentChannel != null) && (layout.currentChannel.getSourceNum() == 1) && (layout.retryCount < 1))
      {
        layout.retryCount += 1;
        layout.startPlay();
        break;
      }
      layout.retryPlay();
      break;
    default: 
      break;
    }
  }
}
