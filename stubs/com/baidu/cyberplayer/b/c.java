// Stand-in for Baidu CyberPlayer's CPU type enum (com.baidu.cyberplayer.b.c, obfuscated name),
// which is not on Maven Central. Only the constants the app uses.
package com.baidu.cyberplayer.b;

public enum c {
	UNKNOWN, ARMV5_NORMAL, ARMV5_VFP, ARMV6_NORMAL, ARMV6_VFP, ARMV7_VFP, ARMV7_VFPV3, ARMV7_NEON, X86_NORMAL
}
