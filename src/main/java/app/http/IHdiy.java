/*
 * Declares the four calls a Hdiy binder serves. HdiyStub gives them transaction codes 1 to 4.
 */
package app.http;

import android.os.IInterface;

public interface IHdiy extends IInterface {
	public int checkPath(String v1, String v2);

	public String getAllChannelInfo2();

	public String getChannelNameByNum(int v);

	public void selectChannel(int v);

}
