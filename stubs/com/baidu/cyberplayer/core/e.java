// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Completion listener: a() when playback ends.
package com.baidu.cyberplayer.core;

public interface e {
	void a();
}
