// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Buffering update listener: a(percent).
package com.baidu.cyberplayer.core;

public interface j {
	void a(int percent);
}
