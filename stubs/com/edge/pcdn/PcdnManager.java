// Stand-in for the Alibaba PCDN SDK's com.edge.pcdn.PcdnManager (not served by any registry here):
// with no PCDN node to go through, the address handed in is the address to play.
package com.edge.pcdn;

public class PcdnManager {

	public static String PCDNAddress(String type, String url) {
		return url;
	}
}
