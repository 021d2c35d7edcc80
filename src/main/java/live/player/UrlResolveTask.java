/*
 * Turns the layout's playUrl into a playable address and starts it: it shows status, prepares the
 * source, picks a resolver by scheme or host, then passes the result through processUrl. The
 * result is used only if playUrl is unchanged since the task began, so a newer request wins.
 * Success clears timeout messages 1000 and 1001 and calls playUrl with the result; an empty result
 * or any exception clears playUrl and sends 1001.
 */
package live.player;

import android.util.Log;

import app.http.MyApp;
import com.galdetec.download.util.StringUtils;

class UrlResolveTask implements Runnable {
    final VideoViewLayout layout;
    
    UrlResolveTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        // An empty playUrl ends the task at once.
        if (!StringUtils.isEmpty(this.layout.playUrl)) {
        	this.layout.showStatus(true, true, new String[0]);
            this.layout.prepareSource();
            try {
                // Captured so a replacement of playUrl while resolving can be detected below.
                final String originUrl = this.layout.playUrl;
                String parsedUrl = "";
                if (this.layout.currentType != null && "888888".equals(new StringBuilder(String.valueOf(this.layout.currentType.getId())).toString()) && this.layout.playUrl.startsWith("http://") && !this.layout.isP2pSource) {
                    parsedUrl = this.layout.playUrl;
                }
                else {
                    String urlString = this.layout.playUrl;
                    if (urlString == null) return;
                    final String[] splitString = urlString.split("://");
                    MyApp.setWebServerHeader(splitString[0], urlString);
                    // Only schemes longer than http that start with it, such as http43 or https,
                    // go to the source selector; plain http does not.
                    if (splitString[0].startsWith("http") && splitString[0].length() > 4) {
                        if (splitString[0].equals("http43")) {
                            urlString = this.layout.sourceSelector.resolveHttp43Url(this.layout.getContext(), splitString[1]);
                        }
                        else {
                            // Other such schemes use resolveUrl and also set requestHeaders, which
                            // RetryPrepareTask and SurfaceCallback later pass to buildHeaders.
                            urlString = this.layout.sourceSelector.resolveUrl(this.layout.getContext(), splitString[0], splitString[1], null);
                        	this.layout.requestHeaders = this.layout.sourceSelector.getRequestHeaders(this.layout.getContext(), splitString[0], urlString);
                        }
                        Log.i("VideoViewLayout", "part\uff1a" + splitString[0] + "-----LiveUrl:" + urlString);
                    }
                    else if (urlString.contains("livehub.example") && !urlString.contains("/data/livehub.example/")) {
                        // URLs containing the marked host but not its /data/ path go through
                        // resolveServerUrl.
                        urlString = this.layout.sourceSelector.resolveServerUrl(urlString);
                    }
                    else if (urlString.contains("youku.com") || urlString.contains("tudou.com") || urlString.contains("iqiyi.com") || (urlString.contains("sohu.com") && !urlString.contains("gslb.tv.sohu.com")) || urlString.contains("letv.com") || urlString.contains("kankan.com") || urlString.contains("1905.com") || urlString.contains("pptv.com") || (urlString.contains("qq.com") && !urlString.contains("zb.v.qq.com")) || urlString.contains("56.com") || urlString.contains("fun.tv") || urlString.contains("hunantv.com") || urlString.contains("ku6.com")) {
                        // A fixed list of video site hosts, with two subdomain exceptions, uses
                        // resolveVideoSiteUrl.
                        urlString = this.layout.sourceSelector.resolveVideoSiteUrl(urlString);
                    }
                    // Every URL outside the bypass, resolved or not, passes through processUrl
                    // last.
                    parsedUrl = this.layout.sourceSelector.processUrl(urlString);
                }
                if (originUrl.equals(this.layout.playUrl)) {
                    // A result still containing the marked host and dli, outside the /data/ path,
                    // is resolved once more with resolveServerUrl.
                    if (parsedUrl.contains("livehub.example") && parsedUrl.contains("dli") && !parsedUrl.contains("/data/livehub.example/")) {
                        parsedUrl = this.layout.sourceSelector.resolveServerUrl(parsedUrl);
                    }
                    // Both timeout messages are removed so only the outcome below is signalled.
                    this.layout.timeoutHandler.removeMessages(1000);
                    this.layout.timeoutHandler.removeMessages(1001);
                    if (!StringUtils.isEmpty(parsedUrl)) {
                    	this.layout.playUrl(parsedUrl);
                    }
                    else {
                        // An empty result clears playUrl and sends 1001, the same path an
                        // exception takes.
                        final String failedUrl = this.layout.playUrl;
                        this.layout.playUrl = null;
                        this.layout.timeoutHandler.sendEmptyMessage(1001);
                    }
                }
                else {
                    // If playUrl was replaced meanwhile, the result is discarded and no message is
                    // sent.
                    Log.d("VideoViewLayout", "drop parsed url");
                }
            }
            catch (Exception e) {
            	// Any exception, such as a failed split, clears playUrl and sends 1001.
            	this.layout.playUrl = null;
            	this.layout.timeoutHandler.sendEmptyMessage(1001);
            }
        }
    }
}
