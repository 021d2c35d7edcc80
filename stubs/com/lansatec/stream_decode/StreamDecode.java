// Stand-in for the native com.lansatec.stream_decode.StreamDecode (System.loadLibrary, cannot be
// had here; see GUIDE.md decision 6). It decodes nothing: the source address is given back as it
// was stored.
package com.lansatec.stream_decode;

import android.content.Context;

public class StreamDecode {

	public static String decode(Context context, String source) {
		return source;
	}
}
