/*
 * Entry point for callers. The constructor stores the device MAC in AppVars at once and starts an
 * asynchronous public IP lookup. getChannelList first fetches the channel group and stores its id
 * in AppVars. Only then does it request the channel list, because that request reads the stored id
 * when it builds its URL. Program lists are fetched directly by channel id.
 */
package cn.braletor.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselSdk {
	private static final String TAG = "CarouselSdk";

	public CarouselSdk(Context context) {
		init(context);
	}
	private boolean init(Context context) {
		if(context == null) {
			Log.e(TAG, "context couldn't null");
			return false;
		}
		//初始化mac地址以及ip地址
		initMac(context);
		initIp(context);
		return true;
	}

	private void initChannelGroupId(final Listener4JsonArray listener4JsonArray) {
		//获取ChannelGroupId
		RemoteData.getChannelGroupId(new HttpResponse.ListenerHandler4JSONObject() {
			@Override
			public void onError(String error) {
				Log.e(TAG, "getChannelGroupId : onError = " + error);
				if(listener4JsonArray != null){
					listener4JsonArray.onError(error);
				}
			}

			@Override
			public void onResponse(JSONObject object) {
				// A null or unparsable group response is only logged; the listener is then never
				// called.
				if(object == null) {
					Log.i(TAG, "getChannelGroupId response is null");
				} else {
					try {
						JSONArray arr = object.getJSONArray("data");
						// Each item overwrites the id, so the last one wins: for
						// [{"channelGroupId":"a"},{"channelGroupId":"b"}] the stored id is "b". An
						// empty array leaves it unchanged.
						for(int i = 0; i < arr.length(); i++) {
							JSONObject itemObject = (JSONObject) arr.get(i);
							AppVars.channelGroupId = itemObject.getString("channelGroupId");
						}

						if(listener4JsonArray != null){
							requestChannelList(listener4JsonArray);
						}

					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initIp(Context context){
		IpUtil.getIp(context);
	}

	/**
	 * 获得mac地址
	 */
	@SuppressLint("NewApi")
	private void initMac(Context context) {
		String macAddress = MacUtil.getLocalMacAddress(context);
		if(macAddress != null && !macAddress.isEmpty()) {
			AppVars.macAddress = macAddress;
		} else {
			// A null result is stored as "", so AppVars.macAddress is never null after this.
			AppVars.macAddress = "";
		}
		Log.i(TAG, "macAddress init success , macAddress = " + AppVars.macAddress);
	}

	final void requestChannelList(final Listener4JsonArray listener4JsonArray) {
		RemoteData.getCarouselChannelList(listener4JsonArray);
	}


	/**
	 * 通过频道ID获取节目单
     */
	public void getCarouselProgramByChannelId(String channelId, HttpResponse.ListenerHandler4JSONArray listener){
		RemoteData.getCarouselProgramByChannelId(channelId,listener);
	}

	public void getChannelList(Listener4JsonArray listener){
		initChannelGroupId(listener);
	}
}
