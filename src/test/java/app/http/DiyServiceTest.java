package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.orm.database.bean.ChannelInfo;
import com.orm.database.dao.ChannelInfoDao;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DiyService's binder API for other apps, called the way a client's proxy calls it. */
@RunWith(RobolectricTestRunner.class)
public class DiyServiceTest {

	/**
	 * Writes the call the way a generated proxy does: interface token first, then an optional int.
	 * readException rethrows a remote failure, such as the SecurityException below.
	 */
	private static Parcel call(IBinder binder, int code, String token, Object arg) throws Exception {
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		data.writeInterfaceToken(token);
		if (arg instanceof Integer) {
			data.writeInt((Integer) arg);
		}
		assertTrue(binder.transact(code, data, reply, 0));
		reply.setDataPosition(0);
		reply.readException();
		return reply;
	}

	@Test
	public void binderAnswersChannelNamesAndListAndRejectsOtherInterfaces() throws Exception {
		ChannelInfo channel = new ChannelInfo();
		channel.setNum("901");
		channel.setName("测试台");
		channel.setUrllist("http://tv.example/live/cctv1.m3u8");
		ChannelInfoDao.getInstance(RuntimeEnvironment.getApplication()).insert(channel);
		IBinder binder = Robolectric.buildService(DiyService.class).create().get().onBind(new Intent());

		assertEquals("测试台", call(binder, 2, "hdp.http.Hdiy", 901).readString());
		// An unknown channel number yields an empty string, not null.
		assertEquals("", call(binder, 2, "hdp.http.Hdiy", 999).readString());
		JSONArray all = new JSONArray(call(binder, 4, "hdp.http.Hdiy", null).readString());
		assertEquals(901, all.getJSONObject(all.length() - 1).getInt("channelNum"));
		assertEquals("测试台", all.getJSONObject(all.length() - 1).getString("channelName"));
		// Code 3 only has to return without an exception.
		call(binder, 3, "hdp.http.Hdiy", 901);
		try {
			// The same code under a different interface token must be rejected.
			call(binder, 2, "other.Interface", 901);
			fail("a caller of another interface is refused");
		} catch (SecurityException expected) {
		}
	}
}
