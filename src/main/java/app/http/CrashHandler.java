/*
 * Installs itself as the process-wide uncaught-exception handler and turns a crash into a report
 * plus a restart prompt. init stores the context and the previous default handler.
 * uncaughtException passes the throwable to handleException, which fills deviceInfo and starts a
 * CrashReportThread. That thread builds the crash text from deviceInfo and getStackTrace, then
 * calls showErrorDialog. The dialog posts the text in the background through sendCrashReport and
 * offers either to send it again or to wipe app data and relaunch through restartProcess. The
 * singleton's context and deviceInfo must be set by init and collectDeviceInfo before the report
 * thread reads them.
 */
package app.http;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import com.cpsoft.youjiao.cc01.R;

import hdp.settings.ScreenCache;
import hdp.util.DensityUtils;
import com.galdetec.download.util.FileUtils;
import hdp.util.HdpLog;
import hdp.util.TimeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was the default before init ran; it receives the crash only when
     * handleException declines it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private int maxLogSize = 256;

    private CrashHandler() {
    }

    /**
     * Lazily created on the first call and reused afterwards, so every caller shares the same
     * context and deviceInfo.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Relaunches the app's launcher activity and does nothing when the app is null or the package
     * has no launch intent. NEW_TASK is needed because the start comes from an Application rather
     * than an activity. CLEAR_TOP drops any activities above an existing instance.
     */
    private void restartApp(Application app) {
        if (app != null) {
            PackageManager pm = app.getBaseContext().getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(app.getBaseContext().getPackageName());
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(i);
            }
        }
    }

    private String crashFileName = "crash.log";
    Context context;
    /**
     * Filled by collectDeviceInfo and read by CrashReportThread, whose report text begins with
     * this map's toString.
     */
    Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    @Override
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
        // The previous handler runs only when handleException returns false, that is, for a null
        // throwable or before init has set a context. Otherwise it is not called, and the report
        // thread is left to show its dialog.
        if (!handleException(paramThrowable) && defaultHandler != null) {
            defaultHandler.uncaughtException(paramThread, paramThrowable);
        }
    }

    /**
     * Runs on the CrashReportThread after Looper.prepare, so the dialog's callbacks arrive on that
     * thread's looper. The report is queued on AsyncTask's serial executor before the user chooses
     * anything. The negative button sends it again and restarts the ServiceManager; the positive
     * button and cancelling both go to restartProcess. TYPE_SYSTEM_ALERT lets the window appear
     * without an activity, which Android allows only with the system-alert-window permission.
     */
    final void showErrorDialog(final Context context, final String errorInfo) {

        AsyncTask.execute(new LogErrorTask(this, errorInfo));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_error);
        builder.setMessage(R.string.app_error_message);
        builder.setNegativeButton(R.string.submit_report, new ReportClickListener(this, errorInfo));
        builder.setPositiveButton(R.string.clear_reboot, new RestartClickListener(this, context));
        builder.setOnCancelListener(new RestartCancelListener(this, context));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Blocks on the network, and in this code it is only called from background runnables. It
     * posts the crash text as a UTF-8 form together with the time, app version, device string and
     * a fixed platform value. Any failure, including timeouts set in createHttpClient, is printed
     * and swallowed. The response body is read only on status 200; for any other status the log
     * shows a null result next to the code.
     */
    void sendCrashReport(String errorInfo) {
        HttpPost httpPost = new HttpPost("http://box.example/logerror.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The token is the MD5 of the current time in milliseconds as decimal text, so it differs
        // on each send.
        final String token = System.currentTimeMillis() + "";
        params.add(new BasicNameValuePair("time", TimeUtils.getNow()));
        params.add(new BasicNameValuePair("version", DensityUtils.getVersionName(context)));
        params.add(new BasicNameValuePair("exception", "" + errorInfo));
        params.add(new BasicNameValuePair("device", DensityUtils.getDeviceInfo(context)));
        params.add(new BasicNameValuePair("platform", "tv"));
        params.add(new BasicNameValuePair("token", MD5Util.getMD5String(token)));

        for (NameValuePair pair : params) {
            System.out.println("name-->" + pair.getName() + "value->" + pair.getValue());

        }

        HttpResponse response = null;

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = createHttpClient();
            response = httpClient.execute(httpPost);
            int rpCode = response.getStatusLine().getStatusCode();
            String result = null;
            if (rpCode == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
            HdpLog.printErrorMessage("send--crash---info--" + result + "code-->" + rpCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns false without doing anything for a null throwable or when init has not stored a
     * context, which lets the previous handler take over. Otherwise it refreshes deviceInfo on the
     * crashing thread before starting the report thread, so the thread finds the map already
     * filled. It then reports the crash as handled.
     */
    private boolean handleException(Throwable paramThrowable) {
        if (paramThrowable == null || this.context == null) {
            return false;
        }

        if (HdpLog.debug) {
            paramThrowable.printStackTrace();
        }

        collectDeviceInfo(this.context);

        Thread thread = new CrashReportThread(this, paramThrowable);
        thread.start();
        return true;
    }

    /**
     * printStackTrace already prints the whole "Caused by" chain, and the loop then prints each
     * cause again as its own full trace. For A caused by B caused by C, the text holds A's trace
     * with B and C, then B's with C, then C's alone.
     */
    String getStackTrace(Throwable paramThrowable) {

        StringWriter writer = new StringWriter();

        PrintWriter pw = new PrintWriter(writer);

        paramThrowable.printStackTrace(pw);

        Throwable cause = paramThrowable.getCause();

        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();

        return writer.toString();
    }

    /**
     * Connecting may take up to 15 s, and each read may wait up to 10 s, before a timeout
     * exception is thrown; sendCrashReport swallows it.
     */
    private HttpClient createHttpClient() {
        HttpParams myHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myHttpParams, 15 * 1000);
        HttpConnectionParams.setSoTimeout(myHttpParams, 10 * 1000);
        HttpClient httpClient = new DefaultHttpClient(myHttpParams);
        return httpClient;
    }

    /**
     * Clears the app's data directory through FileUtils.deleteFiles, calls MyApp.stopServer,
     * relaunches the launcher activity and ends the process with exit code 0. If any step throws,
     * the later steps are skipped and the process keeps running.
     */
    final void restartProcess(Context context) {

        try {
            String pkg = context.getPackageName();
            String f = "/data/data/" + pkg + "/";
            FileUtils.deleteFiles(f, false);


            MyApp.stopServer();

            restartApp(MyApp.getApp());

            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run once with a live context before any crash can be handled. A second call would read
     * this handler back as the default and store it as its own previous handler.
     */
    public void init(Context context2) {

        this.context = context2;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Overwrites the same four keys on each call, so the map never grows. ScreenCache's path is
     * stored under versionName, with null written as the text "null", and its index as a decimal
     * string under versionCode.
     */
    public void collectDeviceInfo(Context context) {
        String versionName = ScreenCache.getInstance().getPath() ;
        String versionCode = ScreenCache.getInstance().getIndex() + "";
        if (versionName == null) {
            versionName = "null";
        }

        deviceInfo.put("versionName", versionName);
        deviceInfo.put("versionCode", versionCode);
        deviceInfo.put("Device", android.os.Build.MODEL);
        deviceInfo.put("Os", Build.VERSION.RELEASE);

    }

}
