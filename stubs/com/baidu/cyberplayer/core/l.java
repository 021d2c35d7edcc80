// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Seek complete listener: a().
package com.baidu.cyberplayer.core;

public interface l {
	void a();
}
