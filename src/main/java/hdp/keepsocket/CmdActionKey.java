/*
 * Shared constants: a server port, message and scan flag codes, reply strings, broadcast action
 * names and key names for home, power, menu and arrow commands. Interface fields are implicitly
 * public static final.
 */
package hdp.keepsocket;

public interface CmdActionKey {

     int SERVER_PORT = 12345;

     int FLAG_GET_NEW_MSG = 0x04;

     int SCAN_BEGIN = 0x51;
     int SCAN_END = 0x52;
     int SCAN_HAVE_DEVICE = 0x53;
     /**
      * 0x3e7 is 999 in decimal, unlike the 0x5x scan codes.
      */
     int SCAN_CONFIRM_OK_SERVER = 0x3e7;


     String FLAG_SUC = "success";
     String FLAG_OK = "ok";
     String FLAG_CONFIRM_CLIENT = "req_connect";

     String BROAD_ACTION = "BROAD_ACTION";
     String BROAD_ACTION_KEY = "BROAD_ACTION_KEY";

     String PRAMS_KEY_HOME = "PRAMS_KEY_HOME";
     String PRAMS_KEY_POWER_ON = "PRAMS_KEY_POWER_ON";
     String PRAMS_KEY_POWER_OFF = "PRAMS_KEY_POWER_OFF";
     String PRAMS_KEY_MENU = "PRAMS_KEY_MENU";
     String PRAMS_KEY_LEFT = "PRAMS_KEY_LEFT";
     String PRAMS_KEY_RIGHT = "PRAMS_KEY_RIGHT";
     String PRAMS_KEY_TOP = "PRAMS_KEY_TOP";
     String PRAMS_KEY_DOWN = "PRAMS_KEY_DOWN";

}
