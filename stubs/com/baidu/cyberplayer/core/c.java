// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. The video view (a SurfaceView); it decodes nothing and only keeps the settings the app
// applies. Only the members the app calls.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class c extends SurfaceView {
	private static String accessKey;
	private static String secretKey;
	private int decodeMode;
	private int videoScalingMode;
	private boolean logEnabled;

	public c(Context context) {
		super(context);
	}

	public c(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Registers the developer keys (access key, secret key). */
	public static void a(String ak, String sk) {
		accessKey = ak;
		secretKey = sk;
	}

	public void setDecodeMode(int mode) {
		this.decodeMode = mode;
	}

	public void setVideoScalingMode(int mode) {
		this.videoScalingMode = mode;
	}

	/** Turns the player's log output on or off. */
	public void a(boolean enabled) {
		this.logEnabled = enabled;
	}
}
