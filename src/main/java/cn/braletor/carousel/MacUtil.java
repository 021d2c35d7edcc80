/*
 * Finds a MAC address string for the device by trying sources in turn. getLocalMacAddress first
 * reads the hardware address of the interface named eth0, then the eth0 address file under
 * /sys/class/net, then the Wi-Fi connection info. It moves on whenever a source yields null or
 * empty. The result's letter case depends on the source: bytes are formatted in lower case, the
 * sysfs text is upper-cased, and Wi-Fi text is passed through.
 */
package cn.braletor.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class MacUtil {
	// 将字节数组转换为以冒号分隔的十六进制字符串
	private static String convertToMac(byte[] mac) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			for (int i = 0; i < mac.length; i++) {
				if (mac[i] < 0 && mac[i] >= -128) {
					stringBuilder.append(Integer.toHexString(mac[i] + 256));
				} else if (mac[i] >= 0 && mac[i] < 16) {
					stringBuilder.append("0" + Integer.toHexString(mac[i]));
				} else if (mac[i] >= 16) {
					stringBuilder.append(Integer.toHexString(mac[i]));
				}
				if (i != mac.length - 1) {
					stringBuilder.append(":");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	private String getEth0MacAddress() {
		return null;
	}

	/**
	 * 挨个访问网络接口，查找并获取名称为eth0/wlan0对应接口的inetAddress信息
	 *
	 */
	@SuppressLint("DefaultLocale")
	private static String getEthMacAddress() {
        String macAddr = null;
		try {  
            Enumeration<NetworkInterface> allNetInterfaces =NetworkInterface.getNetworkInterfaces();
            NetworkInterface netInterface = null;
            while (allNetInterfaces.hasMoreElements()){
                netInterface = allNetInterfaces.nextElement();
                if(netInterface.getName().toLowerCase().equals("eth0") ||
                        netInterface.getName().toLowerCase().equals("wlan0")) {
                    Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress ip = addresses.nextElement();
                        if (!ip.isLoopbackAddress()) {
                            macAddr = ip.getHostAddress().toString();
                            if (-1 != macAddr.indexOf("::")) {
                                continue;
                            } else {
                                return macAddr;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {  
            e.printStackTrace();  
        }
		return macAddr;  
	}

    @SuppressLint("DefaultLocale")
    private static String getEthMacAddress2() {
        String mac = "";

        // A missing or unreadable file yields "", never null, so the caller falls through to
        // Wi-Fi.
        mac = loadFileAsString("/sys/class/net/eth0/address");
        if(mac == null) {
            mac = "";
        }else{
            mac = mac.toUpperCase();
            // Keeping 17 characters, six two-digit groups plus five colons, drops anything after
            // the address, such as a trailing line break.
            if(mac.length() > 17) {
                mac = mac.substring(0, 17);
            }
        }

        return mac;
    }
	
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private static String getLocalEthernetMacAddress() {
		String mac = null;
		try {  
            Enumeration<NetworkInterface> netInterfaces=(Enumeration<NetworkInterface>) NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {  
                NetworkInterface ni=netInterfaces.nextElement();
				 // Only the first interface whose display name is exactly eth0 is used. A null
				 // hardware address makes convertToMac return "", which the caller treats as not
				 // found.
				 if(ni.getDisplayName() != null && ni.getDisplayName().equals("eth0")) {
					byte[] macAddr = ni.getHardwareAddress();
					mac = convertToMac(macAddr);
					if (mac == null)
						break;
					/*
					 * 针对有些系统的mac地址获取为0:13:45:4C:D2:F5 特殊处理下
					 */
					if (mac.startsWith("0:"))
						mac = "0" + mac;
					break;
				}
            }  
        } catch (SocketException e) {  
            e.printStackTrace();
        }  
		return mac;
	}
	
	@SuppressLint("NewApi")
	public static String getLocalMacAddress(Context context) {
		String mac = null;
		try {
			mac = getLocalEthernetMacAddress();

			if(TextUtils.isEmpty(mac)) {
				mac = getEthMacAddress2();
				if (mac != null && mac.startsWith("0:"))
					mac = "0" + mac;
			}

			// Both eth0 sources give "" on failure rather than null, so this empty check is what
			// moves the search on to Wi-Fi.
			if (mac == null || mac.isEmpty()) {
				mac = getWifiMacAddr(context);
				/*
				 * 针对有些系统的mac地址获取为0:13:45:4C:D2:F5 特殊处理下
				 */
				if (mac != null && mac.startsWith("0:"))
					mac = "0" + mac;
			}

			if (mac != null) {
				return mac;
			}
			// No source gave an address, so the caller gets "" rather than null.
			mac = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * Returns null when the Wi-Fi service, its connection info or the address is missing, or when
	 * a call throws.
	 */
	private static String getWifiMacAddr(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				String wifiAddr = info.getMacAddress();
				if (wifiAddr != null) {
					return wifiAddr;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the whole file in 1024-character chunks; returns null when the file does not exist or
	 * reading throws.
	 */
	private static String loadFileAsString(String fileName){
		String res = null;
		try{
			File file = new File(fileName);
			if(file.exists()) {
				int len;
				char[] buff = new char[1024];
				StringBuffer stringBuff = new StringBuffer(1000);
				BufferedReader fileReader = new BufferedReader(new FileReader(fileName));
				
				while((len = fileReader.read(buff)) != -1){
					stringBuff.append(String.valueOf(buff,0,len));
				}
				
				fileReader.close();
				res = stringBuff.toString();
			}
		}catch (Exception e){
			res = null;
		}

		return res;
	}

}
