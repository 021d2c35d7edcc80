/*
 * Starts and stops a native P2P service through the carousel JNI library and keeps a static flag
 * saying whether it runs. start() first scans netstat output for a listener on port 9906 and calls
 * the native start only when none is found. stop() calls the native stop and clears the flag.
 */
package cn.braletor.ott.ui.andr.cibnplay.p2p;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ForceTV {
  private static boolean p2pIsStart = false;

  public native static int carouselStart(int port, int timeout);
  public native static int carouselStartWithLog(int port, int timeout, byte[] logPath);
  public native static int carouselStop();

  static {
    try{
      System.loadLibrary("carousel");
    }catch (Throwable e){
      Log.i("ForceTV", "导入系统库失败");
    }
  }
  /**
   * Appending "\0" makes path.getBytes() end in a zero byte, so the native call receives a
   * NUL-terminated path.
   */
  private static String path= "/sdcard"+"\0";

  /** p2p服务是否已启动 */
  public static boolean isStarted() {
    return p2pIsStart;
  }

  /** 启动p2p服务 */
  public static void start() {
    initForceClient();
    p2pIsStart = true;
  }

  /** 停止p2p服务 */
  public static void stop() {
    carouselStop();
    p2pIsStart = false;
  }

  public static void initForceClient() {
    System.out.println("start Force P2P.........");
      p2pIsStart = false;
      BufferedReader in = null;
      try {

          Process proc = Runtime.getRuntime().exec("netstat");
          in = new BufferedReader(new InputStreamReader(proc.getInputStream()), 2048);
          String Info = null;
          while ((Info = in.readLine()) != null) {
              if (Info.contains("0.0.0.0:9906")) {
                  p2pIsStart = true;
              }
          }
      } catch (Exception e) {
          // If netstat fails, the flag stays false and the native start is still attempted.
          e.printStackTrace();
      }

      // Start the P2P service only if nothing listens on port 9906 yet.
      if (!p2pIsStart){
          int res = carouselStartWithLog(9906, 40*1024*1024, path.getBytes());
          Log.d("jni",String.valueOf(res));

      }
  }
}
