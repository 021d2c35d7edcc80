package hdp.util;

import android.os.Build;

/**
 * CPU check for the soft decoder library, which is only built for ARM.
 */
public class CpuInfo {

	private static CpuInfo instance;

	private CpuInfo() {
	}

	public static synchronized CpuInfo getInstance() {
		if (instance == null) {
			instance = new CpuInfo();
		}
		return instance;
	}

	// The soft decoder library can be downloaded only for an ARM CPU
	public boolean isSupported() {
		// Any listed ABI counts, so a 64-bit device that also lists armeabi-v7a passes.
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("armeabi") || abi.startsWith("arm64")) {
				return true;
			}
		}
		return false;
	}
}
