/*
 * Shows replay lists for a name and a type taken from the Intent extras "huibo" and "type".
 * onCreate binds a date list and a programme list, puts the type in the title and calls
 * loadBackList. loadBackList appends the name to a fixed prefix, stores the result in requestUrl
 * and runs loadRunnable on a new thread. The list-load, detail-load and rules-load runnables, the
 * handler and both item-click listeners are each built with this activity as their only argument.
 */
package live.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import hdp.javabean.HuiboDataInfo;
import hdp.javabean.HuiboDataInfo.Lable_id;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 回播列表
 */
public class HuiboList extends Activity {

	private String huiboName;
	ListView backListView;
	ListView programListView;
	TextView backNameView;
	ProgressBar progressBar;
	String listType;
	String selectedProgramLabel;	
	String selectedLabel;

	/**
	 * The caller's value is appended to this prefix as is, with no URL encoding.
	 */
	private String urlPrefix = "http://live.tvstream.example/tvback.php?key=";

	String requestUrl = null;
	String livePreUrl = null;
	String backPreUrl = null;

	int pageState = 0;

	/**
	 * The two lists are declared as null and are not filled anywhere in this class.
	 */
	ArrayList<Lable_id> backNameItems = null;
	ArrayList<Lable_id> programItems = null;

	JSONArray programJson = null;

	com.google.gson.Gson gson;

	String[] rules = null;

	String selectedId = null;

	String selectedProgramId = null;

	/**
	 * Starts at zero. This class never changes it.
	 */
	int retryCount = 0;

	int selectedIndex;

	boolean exiting = false;

	Handler handler = new HuiboListHandler(this);

	
	SimpleAdapter backNameAdapter;
	
	SimpleAdapter programAdapter;	
	
	/** 更新回播列表的后台任务 */
	Runnable loadRunnable = new HuiboListLoadTask(this);

	Runnable refreshRunnable = new HuiboDetailLoadTask(this);

	HuiboDataInfo backInfo;

	HuiboDataInfo liveInfo;

	Runnable updateRunnable = new HuiboRulesLoadTask(this);

	/**
	 * 更换数据源然后装载回播列表
	 */
	public void loadBackList(String url) {
		// requestUrl is written before the thread starts, so the new task sees the new value. A
		// second call made while a load is running overwrites the same field.
		requestUrl = urlPrefix + url;
		new Thread(loadRunnable).start();
	}

	@Override
	public void onBackPressed() {
		// This is the only place in this class that sets exiting to true, and it happens just
		// before finish().
		exiting = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlist);
		Intent intent = getIntent();
		huiboName = intent.getStringExtra("huibo");
		listType = intent.getStringExtra("type");
		gson = new com.google.gson.Gson();

		backNameView = (TextView) findViewById(R.id.back_name);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_b);
		backListView = (ListView) findViewById(R.id.back_lsit);
		programListView = (ListView) findViewById(R.id.back_jiemu);
		backListView.setOnItemClickListener(new HuiboDateClickListener(this));

		programListView.setOnItemClickListener(new HuiboItemClickListener(this));

		// The title shows the type extra, while the list is loaded from the name extra.
		backNameView.setText(listType);
		loadBackList(huiboName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.a.e.a(this);
	}

}
