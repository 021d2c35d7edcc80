/*
 * Server-side binder that answers IHdiy calls dispatched by HdiyStub.onTransact. Each call is
 * logged, then delegated to DiyService or to the ChannelInfoDao singleton obtained with the
 * service's context. selectChannel has no effect.
 */
package app.http;

import com.orm.database.dao.ChannelInfoDao;
import hdp.util.HdpLog;

public class DiyServiceStub extends HdiyStub {
	final DiyService service;

	public DiyServiceStub(DiyService diyService) {
		this.service = diyService;
	}

	@Override
	public int checkPath(String v1, String v2) {

		HdpLog.printErrorMessage(
				"----测试DiyService--zhangsan--->path:" + v1 + ":type:" + v2);

		return service.checkPath(v1, v2);
	}

	@Override
	public String getAllChannelInfo2() {

		String data = null;

		HdpLog.printErrorMessage("----测试DiyService--zhangsan--->getAllChannelInfo---->:");

		// Returns whatever string the DAO builds for all channels; HdiyStub writes it into the
		// reply unchanged, null included.
		data = ChannelInfoDao.getInstance(service.getBaseContext())
				.getAllChannelInfo();

		return data;
	}

	@Override
	public String getChannelNameByNum(int v) {
		String name = null;

		HdpLog.printErrorMessage("----测试DiyService--zhangsan--->GetNamebuNum---->:" + v);

		name = ChannelInfoDao.getInstance(service.getApplicationContext())
				.getCnum(v);

		return name;
	}

	@Override
	public void selectChannel(int v) {

	}
}
