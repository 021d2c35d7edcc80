/*
 * Loads the native hello-jni library on first use of the class and exposes one static native call
 * that returns a string.
 */
package app.http;

public class DecodeKey {
	static {
		System.loadLibrary("hello-jni");
	}

	public native static String GetList();

}
