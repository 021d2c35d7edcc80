/*
 * Loads carousel channels from the CarouselSdk into the local channel database. iniData first
 * looks for stored channels of type 2012. If there are none, it asks the SDK for a JSON array and
 * turns each entry, through CibnBean, into a ChannelInfo whose id counts up from cibn_Index_Min.
 * It then stores the type and the channels and reloads the shared ChannelListModel. One instance
 * is created eagerly and shared through getInstance.
 */
package hdp.util.cibn;

import android.content.Context;

import cn.braletor.carousel.CarouselSdk;
import cn.braletor.carousel.Listener4JsonArray;

import app.http.MyApp;

import com.google.gson.Gson;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;

import hdp.channel.ChannelListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从cibn sdk 获取直播轮播
 */
public class CibnHelper {
	private CarouselSdk mCarouselSdk;
	/**
	 * Built when the class is first loaded, so the SDK is created with whatever MyApp.getApp()
	 * returns at that moment.
	 */
	public static CibnHelper helper = new CibnHelper();
	private CibnHelper() {
		if (mCarouselSdk == null)
			mCarouselSdk = new CarouselSdk(MyApp.getApp());
	}

	public static CibnHelper getInstance() {
		return helper;
	}

	/**
	 * Next id for a converted channel; each entry increments it and nothing here resets it, so if
	 * three entries take 54700–54702, a later conversion in the same process starts at 54703.
	 */
	public int cibn_Index_Min = 54700;
	
	public void clearAll() {
		MyApp.dataAllCibn.clear();
	}

	public void iniData(final Context context) {
		if (mCarouselSdk == null) {
			mCarouselSdk = new CarouselSdk(context);
		}
		final int cibCount = 2012;
		List<ChannelInfo> listInfo = ChannelInfoDao.getInstance(context).getByChannelType(
				 cibCount);
		// The SDK is queried only when nothing of this type is stored, so normally the fetch
		// happens once.
		if (listInfo == null || listInfo.isEmpty()) {
			mCarouselSdk.getChannelList(new Listener4JsonArray() {

				@Override
				public void onResponse(JSONArray arg0) {
					try {
						ChannelType mChannelType = new ChannelType();
						mChannelType.setId(2012);
						mChannelType.setName("CIBN轮播");
						mChannelType.setMain(1);
						List<ChannelInfo> listInfo = new ArrayList<ChannelInfo>();
						
						for (int i = 0; i < arg0.length(); i++) {

							JSONObject sub = arg0.getJSONObject(i);
							Gson gson = new Gson();
							CibnBean bean = gson.fromJson(new String(sub.toString()),
									CibnBean.class);

							ChannelInfo cn = new ChannelInfo();
							cn.setId(cibn_Index_Min++);
							cn.setName(bean.channelName);
							// p2p 转为 http
							bean.urlid = bean.urlid.replace("p2p", "http");
							bean.urlid += "flag=cibn";
							// 重组 urllist
							cn.setUrllist(bean.urlid + "#");
							// Tags the channel with the same 2012 value that is used for the type
							// id and for the lookup above.
							cn.setItemid(cibCount);
							cn.setEpgid("");
							cn.setNum(cn.getId() + "");
							cn.isCibn = true;
							cn.cibnId = bean.channelId;
							listInfo.add(cn);
						}

						// Runs only after every entry has converted, so an exception in the loop
						// leaves nothing stored and the next iniData call fetches again.
						ChannelTypeDao.getInstance(context).insertIfNotExists(mChannelType);
						ChannelInfoDao.getInstance(context).insert(listInfo);
						ChannelListModel.getInstance().reloadTypes();//重新加载频道分类列表
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
