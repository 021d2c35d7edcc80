package cn.braletor.ott.ui.andr.cibnplay.p2p;

import android.os.AsyncTask;
import android.util.Log;

import cn.braletor.carousel.Listener4Xml;
import cn.braletor.carousel.RemoteData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;

public class P2PAsyncTask extends AsyncTask<String, Integer, Void> {

    private static final String tag = "P2PAsyncTask";


    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
    
    public void removeRequest(){
		// Both listener callbacks are empty, so the reply and any error are ignored.
		RemoteData.stopP2P("http://127.0.0.1:9906/api?func=stop_all_chan",
				new Listener4Xml() {

					@Override
					public void onResponse(XmlPullParser parser) {

					}

					@Override
					public void onError(String error) {

					}
				});
	}

    /**
     * Reads the whole body line by line and adds "\n" after each line, so a body "a\r\nb" comes
     * back as "a\nb\n". Any IOException yields "" instead. The finally block closes the reader and
     * disconnects in either case.
     */
    public String sendHttpRequest(String requrl) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        
        try {
            URL url = new URL(requrl);
            StringBuffer buffStr = new StringBuffer();
            connection = (HttpURLConnection) url.openConnection();
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String tempStr = "";
            while ((tempStr = reader.readLine()) != null) {
                buffStr.append(tempStr)
                        .append("\n");
            }
            String content = buffStr.toString();
            return content;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns true once the reply has been fully read and false on an IOException; the reply body
     * is only logged. A null link or plkey becomes an empty string, but userId is concatenated as
     * is, so a null userId gives "null".
     */
    public boolean sendHttpRequest(String id, String addr, String link, String watchType, String plkey ,String userId) {

        try {
            if (link == null) {
                link = "";
            }
            // With id "7", addr "s", watchType "c", userId "u" and a null link and plkey, the
            // query is cmd=c&id=7&server=s&link=&userid=$mac=u$playkey=.
            String urlInfo = "http://127.0.0.1:9906/cmd.xml?cmd=" + watchType
                    + "&id=" + id
                    + "&server=" + addr
                    + "&link=" + link
                    + "&userid=$mac=" + userId + "$playkey=" + (plkey == null ? "" : plkey);
            Log.i(tag, "urlInfo == " + urlInfo);
            URL url = new URL(urlInfo);
            StringBuffer buffStr = new StringBuffer();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setAllowUserInteraction(false);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String tempStr = "";
            while ((tempStr = reader.readLine()) != null) {
                buffStr.append(tempStr)
                        .append("\n");
            }
            Log.i(tag, " sendHttpRequest--tempStr == " + buffStr.toString());
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
