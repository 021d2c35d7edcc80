package cn.braletor.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import cn.braletor.ott.ui.andr.cibnplay.p2p.ForceTV;
import cn.braletor.ott.ui.andr.cibnplay.p2p.P2PAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class CMediaPlayer extends MediaPlayer {
	private static final String TAG = "CIBNCarouselMediaPlayer";
    /**
     * Null when setup in init failed; the switch thread checks for that before each request.
     */
    P2PAsyncTask p2pasynctask;

    //当前视频播放的频道ID
    private String currentChannelId="";
	
	public CMediaPlayer(Context context) {
		this.init(context);
	}
	
	private String getChannelPlayUrl(String result) {
        try {
        	// p2p://<ip>/<channel>.<suffix> -> local p2p proxy url
            result = result.replace("p2p://", "");
            String[] ipport = result.split("/");
            final String ip = ipport != null && ipport.length >= 2 ? ipport[0] : "";
            final String channePath = ipport != null && ipport.length >= 2 ? ipport[1].substring(0, ipport[1].indexOf('.')) : "";
            // The switch request runs on its own thread, so the loopback URL is returned without
            // waiting for it.
            new Thread(new Runnable() {
				@Override
				public void run() {
					if (p2pasynctask != null) {
						p2pasynctask.sendHttpRequest(channePath.trim(), ip.trim(), "", "switch_chan", "", AppVars.macAddress);
					}
				}
			}).start();
            result =  "http://127.0.0.1:9906/" + ipport[1];
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            result = "";
            Log.i(TAG, "play url is empty!");
        }

        return result;
    }
	
	/**
	 * Any failure here (also a missing native p2p library) leaves p2pasynctask null, and a later
	 * channel switch then sends no switch request.
	 */
	private void init(Context context) {
		try {
			ForceTV.initForceClient();
	        
	        Log.i(TAG, "cibnmediaplayer begin to pull stream");
            p2pasynctask = new P2PAsyncTask();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void dispose() {
		try {
			if(p2pasynctask != null) {
				Log.i(TAG, "cibnmediaplayer stop to pull stream");
				p2pasynctask.removeRequest();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDataSource(Context context, String path,String channelId) {
        try {
        	path = this.getChannelPlayUrl(path);
        	// The id is stored before the base call, so it stays set even when that call throws.
        	this.currentChannelId = channelId;
            super.setDataSource(context, Uri.parse(path));
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	@SuppressLint("NewApi")
	public void setDataSource(Context context, String path, String channelId,Map<String, String> headers) {
        try {
        	String uri = this.getChannelPlayUrl(path);
        	this.currentChannelId = channelId;
            super.setDataSource(context, Uri.parse(uri), headers);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	public void setDataSourcePath(String path,String channelId) {
        try {
        	path = this.getChannelPlayUrl(path);
        	this.currentChannelId = channelId;
            super.setDataSource(path);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	@Override
	public void start() {
		try{
			//每个频道的统计信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("play_channelId",currentChannelId);
			map.put("start_play_time",System.currentTimeMillis()+"");
		}catch (Exception e){
			e.printStackTrace();
		}
		super.start();
	}
	
	@Override
	public void stop() {
		try{

			//每个频道的统计信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("play_channelId",currentChannelId);
			map.put("finish_play_time",System.currentTimeMillis()+"");
		}catch (Exception e){
			e.printStackTrace();
		}

		super.stop();
	}
}
