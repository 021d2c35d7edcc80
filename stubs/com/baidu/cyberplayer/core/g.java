// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Error listener: a(what, extra), true when handled.
package com.baidu.cyberplayer.core;

public interface g {
	boolean a(int what, int extra);
}
