// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Prepared listener: a() once the source is ready.
package com.baidu.cyberplayer.core;

public interface k {
	void a();
}
