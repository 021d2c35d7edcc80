// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer.core, obfuscated names), not
// served by any registry here. Info listener: a(what, extra), true when handled.
package com.baidu.cyberplayer.core;

public interface h {
	boolean a(int what, int extra);
}
