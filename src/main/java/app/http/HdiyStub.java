/*
 * Hand-written binder stub for the hdp.http.Hdiy interface. It unpacks incoming Parcels by
 * transaction code, calls the IHdiy method that a subclass implements, and writes the result. A
 * client must write the interface token first, then the arguments in the same order they are read
 * here.
 */
package app.http;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HdiyStub extends Binder implements IHdiy {
	/**
	 * 构造Stub,将当前的接口设为hdp.http.Hdiy
	 */
	public HdiyStub() {
		// attachInterface makes queryLocalInterface with this descriptor return this object, so
		// callers in the same process skip parceling.
		this.attachInterface(this, "hdp.http.Hdiy");
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Code 1 is checkPath with two strings returning an int; 2 is getChannelNameByNum with an
		// int returning a string. Code 3 is selectChannel with an int and no result; 4 is
		// getAllChannelInfo2 returning a string. Unknown codes fall through to Binder's default
		// handling.
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("hdp.http.Hdiy");
			break;

		case 1: {
			// enforceInterface throws SecurityException when the caller's token differs, so no
			// method runs for a mismatched interface.
			data.enforceInterface("hdp.http.Hdiy");
			// Java evaluates arguments left to right, so the first string read becomes v1 and the
			// second v2.
			int result = this.checkPath(data.readString(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			break;
		}

		case 2: {
			data.enforceInterface("hdp.http.Hdiy");
			int code2 = data.readInt();
			String result2 = this.getChannelNameByNum(code2);
			reply.writeNoException();
			reply.writeString(result2);
			break;
		}

		case 3: {
			data.enforceInterface("hdp.http.Hdiy");
			int code3 = data.readInt();
			this.selectChannel(code3);
			reply.writeNoException();
			break;
		}

		case 4: {
			data.enforceInterface("hdp.http.Hdiy");
			String result5 = this.getAllChannelInfo2();
			reply.writeNoException();
			reply.writeString(result5);
			break;
		}

		default:
			return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
