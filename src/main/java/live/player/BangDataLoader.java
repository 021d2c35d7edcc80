/*
 * Fetches one list by id on a worker thread and parses the JSON reply with the channel's Gson. It
 * then sends message 100 with the parsed object, or empty message 101 on any failure, to the
 * channel's handler.
 */
package live.player;

import android.os.Message;
import android.util.Log;

import app.http.MyApp;
import hdp.javabean.BangDataInfo;

class BangDataLoader extends Thread {

   final ManChannel channel;

   private final String bangId;

   BangDataLoader(ManChannel manChannel, String bangid) {
       channel = manChannel;
       bangId = bangid;
   }

   @Override
   public void run() {
       try {
           String result = MyApp.executeHttpGet(String.format(MyApp.BanglistUrl, bangId), true);
           BangDataInfo info = channel.gson.fromJson(result, BangDataInfo.class);
           Message m = new Message();
           m.what = 100;
           m.obj = info;
           // The id is set before sendMessage because the handler may read the object as soon as
           // it is queued.
           info.setUid(bangId);
           channel.handler.sendMessage(m);
       } catch (Exception e) {
           Log.e("error", Log.getStackTraceString(e));
           channel.handler.sendEmptyMessage(101);
       }

   }
}
