package hdp.keepsocket;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.galdetec.download.util.DownloadHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 遥控器监听服务：在 CmdActionKey.SERVER_PORT 上监听手机遥控端的连接，一行一条命令。
 * 命令可以是：req_connect（回 ok）、PRAMS_KEY_* 按键名、或 BeanParamsSocket 的 JSON。
 * 按键转成按键事件并以 BROAD_ACTION 广播出去；消息以广播发出；apkUrl 交给下载服务。
 */
public class KeepSocketService extends Service implements CmdActionKey {
	private static final String TAG = "KeepSocketService";
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final Gson gson = new Gson();
	private final Instrumentation instrumentation = new Instrumentation();

	/**
	 * Both binding and starting begin listening; startListening returns at once while the accept
	 * thread is alive.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		startListening();
		return new Binder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startListening();
		// START_STICKY lets the system restart the service after killing it, and the restart calls
		// startListening again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopListening();
	}

	/**
	 * At most one accept thread runs; repeat calls return while it is alive.
	 */
	private synchronized void startListening() {
		if (acceptThread != null && acceptThread.isAlive()) {
			return;
		}
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A port already in use throws here; the thread logs it and ends, and a later
					// start tries again.
					serverSocket = new ServerSocket(SERVER_PORT);
					Log.i(TAG, "remote control listening on " + SERVER_PORT);
					while (!serverSocket.isClosed()) {
						// Each client gets its own thread so one slow client does not hold up
						// accept.
						final Socket socket = serverSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					}
				} catch (IOException e) {
					// stopListening closes serverSocket, which makes accept throw and ends the
					// loop here.
					Log.i(TAG, "remote control listener stopped: " + e.getMessage());
				}
			}
		}, TAG);
		acceptThread.start();
	}

	private synchronized void stopListening() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
		}
		serverSocket = null;
	}

	/**
	 * Reads until the client closes; every non-blank line gets exactly one reply line. The writer
	 * autoflushes, so each reply goes out at once.
	 */
	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				out.println(handleCommand(line));
			}
		} catch (IOException e) {
			Log.i(TAG, "client closed: " + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** 处理一条命令，返回回给客户端的应答 */
	String handleCommand(String line) {
		// Checked in order: handshake, then key names, then JSON. Text that is none of these
		// answers "unknown".
		if (FLAG_CONFIRM_CLIENT.equals(line)) {
			return FLAG_OK;
		}
		if (line.startsWith("PRAMS_KEY_")) {
			int keyCode = keyCodeOf(line);
			if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
				return "unknown";
			}
			sendKeyAction(line, keyCode);
			return FLAG_SUC;
		}
		BeanParamsSocket bean;
		try {
			bean = gson.fromJson(line, BeanParamsSocket.class);
		} catch (Exception e) {
			return "unknown";
		}
		if (bean == null) {
			return "unknown";
		}
		Log.i(TAG, "command " + bean);
		// A positive code is injected as an Android key code.
		if (bean.code > 0) {
			injectKey(bean.code);
		}
		// Broadcast for a new-message request or for any message text.
		if (bean.type == FLAG_GET_NEW_MSG || !TextUtils.isEmpty(bean.contentMsg) || !TextUtils.isEmpty(bean.content)) {
			Intent intent = new Intent(BROAD_ACTION);
			intent.putExtra("type", bean.type);
			intent.putExtra("id", bean.id);
			intent.putExtra("contentMsg", bean.contentMsg);
			intent.putExtra("content", bean.content);
			sendBroadcast(intent);
		}
		// Only an http or https address goes to the download service.
		if (!TextUtils.isEmpty(bean.apkUrl) && bean.apkUrl.startsWith("http")) {
			DownloadHelper.sendDownload(this, bean.apkUrl);
		}
		// Valid JSON answers FLAG_SUC even when no field led to an action.
		return FLAG_SUC;
	}

	/**
	 * Power on and power off both map to KEYCODE_POWER; any other name gives KEYCODE_UNKNOWN.
	 */
	static int keyCodeOf(String key) {
		if (PRAMS_KEY_HOME.equals(key)) {
			return KeyEvent.KEYCODE_HOME;
		} else if (PRAMS_KEY_MENU.equals(key)) {
			return KeyEvent.KEYCODE_MENU;
		} else if (PRAMS_KEY_LEFT.equals(key)) {
			return KeyEvent.KEYCODE_DPAD_LEFT;
		} else if (PRAMS_KEY_RIGHT.equals(key)) {
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		} else if (PRAMS_KEY_TOP.equals(key)) {
			return KeyEvent.KEYCODE_DPAD_UP;
		} else if (PRAMS_KEY_DOWN.equals(key)) {
			return KeyEvent.KEYCODE_DPAD_DOWN;
		} else if (PRAMS_KEY_POWER_ON.equals(key) || PRAMS_KEY_POWER_OFF.equals(key)) {
			return KeyEvent.KEYCODE_POWER;
		}
		return KeyEvent.KEYCODE_UNKNOWN;
	}

	/** 广播按键，并把方向/菜单键作为按键事件送给当前界面 */
	private void sendKeyAction(String key, int keyCode) {
		Intent intent = new Intent(BROAD_ACTION);
		intent.putExtra(BROAD_ACTION_KEY, key);
		sendBroadcast(intent);
		// Home and power are only broadcast, never injected.
		if (keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_POWER) {
			injectKey(keyCode);
		}
	}

	/**
	 * sendKeyDownUpSync blocks and must not run on the main thread; here it runs on a client
	 * thread. Failures are logged, not passed to the client.
	 */
	private void injectKey(int keyCode) {
		try {
			instrumentation.sendKeyDownUpSync(keyCode);
		} catch (Exception e) {
			Log.w(TAG, "cannot send key " + keyCode + ": " + e.getMessage());
		}
	}
}
