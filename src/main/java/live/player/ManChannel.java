/*
 * Manages channels one category at a time: it lists each category's channels and lets the user
 * hide them, show them, import them, or guard custom categories with a password. onCreate gets
 * both DAO singletons, binds views and listeners, fills the share list from cached JSON, loads
 * every category and opens category "2010". showType is the central step. It finds the category's
 * index, skips some ids by calling moveType, loads the channels and sets button visibility for the
 * kind of category. It then rebuilds the adapter. moveType wraps typeIndex around the category
 * list and calls back into showType. The arrow listeners, onActivityResult and hide_show all go
 * through these two methods, while tasks and listeners receive this activity.
 */
package live.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;
import com.orm.database.dao.DaoHelper;

import app.http.MyApp;
import hdp.adapter.ManageChannelAdapter;
import hdp.channel.ChannelListModel;
import hdp.javabean.UpdateInfo;
import hdp.javabean.UpdateInfo.ShareUid;
import hdp.settings.AppConfig;
import com.galdetec.download.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ManChannel extends Activity {
	TextView countText;
	TextView deleteCountText;
	Button importButton;
	ListView channelListView;
	ImageView typeLeftButton;
	ImageView typeRightButton;
	Button nameButton;
	Button typeHideButton;
	Button typeShowButton;
	Button hideShowButton;
	Button customButton;
	private ListView shareListView;
	ManageChannelAdapter channelAdapter;

	com.google.gson.Gson gson;
	/**
	 * Holds the current category's channels. It is set to null when a custom category is locked,
	 * or when category "2003" has its display turned off, and the adapter is then built on null.
	 */
	protected List<ChannelInfo> channels = null;
	/**
	 * Names are added in the same order as shareInfos, so a row position in shareListView is also
	 * an index into shareInfos, which syncShare relies on.
	 */
	private ArrayList<String> shareNames = new ArrayList<String>();
	private ArrayList<UpdateInfo.ShareUid> shareInfos;
	private ArrayAdapter<String> shareAdapter;
	
	private List<ChannelType> channelTypes;
	/**
	 * Index into channelTypes. It defaults to 0, and moveType wraps it back into range.
	 */
	private int typeIndex;
	/**
	 * Assigned only by selectType when an id matches. Otherwise it keeps its earlier value, or
	 * null on the first call.
	 */
	String currentTid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channelmanage);
		if (channelTypeDao == null) {
			channelTypeDao = ChannelTypeDao.getInstance(this);
		}
		if (channelInfoDao == null) {
			channelInfoDao = ChannelInfoDao.getInstance(this);
		}
		bindViews();
		bindListeners();
		loadShareList();
		if(channelTypes==null){
			channelTypes = new ArrayList<>();
		}		
		channelTypes= channelTypeDao.getAllMgr();
		// If no category has the id "2010", selectType leaves typeIndex at 0, so the first
		// category's name is shown.
		showType("2010", 1);
		nameButton.requestFocus();
	}

	private void loadShareList() {
		gson=new com.google.gson.Gson();
		String json=MyApp.aCache.getAsString("json");
		// If nothing is cached under "json", the share list gets no adapter and no click listener.
		if (!StringUtils.isEmpty(json)) {
			shareInfos = gson.fromJson(json, UpdateInfo.class).sharelist;
			if (shareInfos!=null&&!shareInfos.isEmpty()) {
				for (ShareUid sinfo : shareInfos) {
				  Log.e ("name",sinfo.sharename);
				  shareNames.add(sinfo.sharename);
				}
			}else{return;}
			shareAdapter = new ArrayAdapter<String>(this, R.layout.shareitem, shareNames);
			shareListView.setAdapter(shareAdapter);
			shareListView.setOnItemClickListener(new ShareItemClickListener(this));
		}
	}
	

	/**
	 * Compares each category id as a string against tid and stops at the first match. With no
	 * match, neither field changes.
	 */
	private void selectType(String tid) {
		for (int i = 0; i < channelTypes.size(); i++) {
			if (String.valueOf(channelTypes.get(i).getId()).equals(tid)) {
				currentTid=tid;
				typeIndex=i;
				break;
			}
		}
	}	
	
	ChannelTypeDao channelTypeDao = null;
	ChannelInfoDao channelInfoDao = null;

	Handler handler = new ChannelHandler(this);

	/**
	 * Flips the hidden flag of the channel at this index and saves it. For category "2003", a
	 * second update goes through a DAO instance obtained with the base context. Any exception,
	 * such as an index outside the list, is printed and swallowed.
	 */
	final void toggleChannelHidden(int index) {
		try {
			ChannelInfo info = channels.get(index);
			if (info != null) {
				info.hide = !info.hide;
			}
			channelInfoDao.update(info);
			if (currentTid.equals("2003")) {
				ChannelInfoDao.getInstance(getBaseContext()).update(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		nameButton = (Button) findViewById(R.id.man_name_btn);
		countText = (TextView) findViewById(R.id.textall);
		deleteCountText = (TextView) findViewById(R.id.texthide);
		channelListView = (ListView) findViewById(R.id.Man_listView);
		importButton = (Button) findViewById(R.id.man_btn_daoru);
		typeHideButton = (Button) findViewById(R.id.man_btn_typehide);
		typeShowButton = (Button) findViewById(R.id.man_btn_typeshow);
		hideShowButton = (Button) findViewById(R.id.man_btn_hs);
		customButton = (Button) findViewById(R.id.man_btn_custom);
		typeLeftButton = (ImageView) findViewById(R.id.mantype_left);
		typeRightButton = (ImageView) findViewById(R.id.mantype_right);
		shareListView=(ListView) findViewById(R.id.listView_man_share);
	}

	private void bindListeners() {
		typeLeftButton.setOnClickListener(new ChannelPrevClickListener(this));

		typeRightButton.setOnClickListener(new ChannelNextClickListener(this));

		nameButton.setOnClickListener(new ChannelFocusClickListener(this));

		typeShowButton.setOnKeyListener(new UpKeyListener(this));

		typeHideButton.setOnKeyListener(new DpadUpKeyListener(this));

		importButton.setOnKeyListener(new UpKeyFocusListener(this));

		nameButton.setOnKeyListener(new LeftRightKeyListener(this));

		channelListView.setOnItemClickListener(new ManageChannelItemClickListener(
				this));
	}

	/**
	 * The positive-button listener receives the EditText so it can read the typed password.
	 * Because the dialog cannot be cancelled, only its two buttons close it.
	 */
	public void CustomPass(View v){
		final EditText et = new EditText(this);
		et.setHint(getString(R.string.man_wangji));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.man_shurumima)).setView(et).setNegativeButton(getString(R.string.cans), null);
		builder.setPositiveButton(getText(R.string.ok).toString(), new PasswordDialogClickListener(this, et));
		builder.setCancelable(false);		
		builder.show();
	}
	
	/**
	 * Passes the current category id as a string extra with request code 0, which onActivityResult
	 * checks before reloading.
	 */
	public void Daoru(View v) {
		Intent intent = new Intent(this, FileList.class);
		intent.putExtra("number", String.valueOf(channelTypes.get(typeIndex).getId()));
		startActivityForResult(intent, 0);
	}

	public void HideChannels(View v) {
		// The task gets the list reference that is current at click time, so a later reassignment
		// of channels by showType does not change which list the task was given.
		final List<ChannelInfo> list=channels;

		new Thread(new HideChannelTask(this, list)).start();

		nameButton.requestFocus();
	}

	public void ShowChannels(View v) {
		new Thread(new ShowChannelsRunnable(this)).start();
		nameButton.requestFocus();
	}

	/**
	 * Logs any exception from moveType instead of letting it propagate. For example, an empty
	 * category list makes get throw.
	 */
	final void moveTypeSafely(int number) {
		try {
			moveType(number);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
	}

	/**
	 * The local named show counts hidden channels. With 10 channels of which 3 are hidden, it
	 * shows 3, and both the show and hide buttons are visible. With 0 hidden, the show button is
	 * gone. With all 10 hidden, the name turns gray and the hide button is gone. channels must not
	 * be null here.
	 */
	final void refreshCounts() {
		int show=0;
		for (ChannelInfo info: channels) {
			if (info.hide) {
				show++;
			}
		}
		deleteCountText.setText(getString(R.string.man_shanchu) + show);
		if (show == 0) {
			typeShowButton.setVisibility(View.GONE);
		} else {
			typeShowButton.setVisibility(View.VISIBLE);
		}
		if (show==channels.size()) {
			nameButton.setTextColor(Color.GRAY);
			typeHideButton.setVisibility(View.GONE);
		}else{
			nameButton.setTextColor(Color.WHITE);
			typeHideButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps by one step past either end. For example, with 5 categories, index 4 plus 1 gives 5,
	 * which becomes 0, and index 0 minus 1 gives -1, which becomes 4. number is passed on, so a
	 * category that showType skips makes it keep moving in the same direction.
	 */
	public void moveType(int number) {
		typeIndex = typeIndex + number;
		if (typeIndex < 0) {
			typeIndex = channelTypes.size() - 1;
		}
		if (typeIndex > channelTypes.size() - 1) {
			typeIndex = 0;
		}
		showType(channelTypes.get(typeIndex).getId()+"", number);
	}

	final void syncShare(int position) {
		// position comes from the share list, whose rows line up with shareInfos, as set up in
		// loadShareList.
		final String name = shareInfos.get(position).shareid;
		new BangDataLoader(ManChannel.this, name).start();
	}

	public void showType(String tid,int number) {
		Log.i("222", "tid:"+tid);
		selectType(tid);
		Log.e("tid", tid);
		// Categories "2004" and "888888" are never shown; showType moves on to the neighbouring
		// category instead.
		if ((tid.equals("2004"))
				||
				tid.equals("888888")) {
			moveType(number);
		} else {
			nameButton.setText(channelTypes.get(this.typeIndex).getName());
			try {
				// If the DAO call throws, the exception is printed and channels keeps the previous
				// category's list.
				channels = channelInfoDao.getByChannelTypeMgr(Integer.valueOf(tid));
			} catch (Exception e2) {
				if (e2 != null) {
					e2.printStackTrace();
				}
			}
			// 自定义分类
			if (tid.contains(new StringBuilder().append(ORMDatabaseHelper.CUSTOM_TID01).toString())||tid.contains(new StringBuilder().append(ORMDatabaseHelper.CUSTOM_TID02).toString())||tid.contains(new StringBuilder().append(ORMDatabaseHelper.CUSTOM_TID03).toString())) {
				typeHideButton.setVisibility(View.GONE);
				typeShowButton.setVisibility(View.GONE);
				hideShowButton.setVisibility(View.GONE);
				importButton.setVisibility(View.VISIBLE);
				shareListView.setVisibility(View.GONE);
				if (channels==null) {
					customButton.setVisibility(View.GONE);
				}else{
					customButton.setVisibility(View.VISIBLE);
				}
				// Each custom slot works the same way. With no stored password, the button offers
				// to set one. If a password is stored and the StartActivity flag for that slot is
				// true, the button offers a reset. Otherwise the slot stays locked: channels is
				// nulled, import is hidden and a key listener is attached. Slot 1 uses
				// updateChecked, slot 2 pendingRestart and slot 3 hasPendingDownload.
				if (tid.equals(String.valueOf(ORMDatabaseHelper.CUSTOM_TID01))) {
					if (StringUtils.isEmpty(AppConfig.getConfig().getPassWord(1))) {
						customButton.setText(getString(R.string.man_shezhimima));
					}else{
						if (StartActivity.updateChecked) {
							customButton.setText(getString(R.string.man_chongmima));
						}else{
							customButton.setText(getString(R.string.man_shumima));
							channels=null;
							importButton.setVisibility(View.GONE);
							customButton.setOnKeyListener(new ChannelUpKeyListenerA(this));
						}																		
					}

				}else if (tid.equals(String.valueOf(ORMDatabaseHelper.CUSTOM_TID02))){
					if (StringUtils.isEmpty(AppConfig.getConfig().getPassWord(2))) {
						customButton.setText(getString(R.string.man_shezhimima));
					}else{
						if (StartActivity.pendingRestart) {
							customButton.setText(getString(R.string.man_chongmima));
						}else {
							customButton.setText(getString(R.string.man_shumima));
							channels=null;
							importButton.setVisibility(View.GONE);
							customButton.setOnKeyListener(new ChannelUpKeyListenerB(this));
						}
					}

				}else if (tid.equals(String.valueOf(ORMDatabaseHelper.CUSTOM_TID03))){
					if (StringUtils.isEmpty(AppConfig.getConfig().getPassWord(3))) {
						customButton.setText(getString(R.string.man_shezhimima));
					}else{
						if (StartActivity.hasPendingDownload) {
							customButton.setText(getString(R.string.man_chongmima));
						}else{
							customButton.setText(getString(R.string.man_shumima));
							channels=null;
							importButton.setVisibility(View.GONE);
							customButton.setOnKeyListener(new ChannelUpKeyListenerC(this));
						}
					}
				}
				// Runs after the slot logic and overrides it: import is shown but can be neither
				// clicked nor focused, it gets a fixed label, and the custom button is hidden.
				if(DaoHelper.getInstance().getCloseWifiDiy()){
					importButton.setVisibility(View.VISIBLE);	
					importButton.setClickable(false);
					importButton.setFocusable(false);
					importButton.setText("暂停使用");
					customButton.setVisibility(View.GONE);						
				}

			}else {
				// For example, a tid of "12" with no channels is shorter than 3 characters, so it
				// is skipped by moving on. The return means this call does not rebuild the
				// adapter.
				if (((channels == null)||channels.isEmpty()) && (tid.contains("favorite")||(tid.length() < 3) || (tid.contains("uid")))) {
					moveType(number);
					return;
				}
				// When the show-last setting is off, channels is nulled so the list shows empty.
				// The count labels are made invisible.
				if (tid.equals("2003")) {
					if (AppConfig.getConfig().getShowLast()) {
						hideShowButton.setText(R.string.manc_hidelast);
					} else {
						hideShowButton.setText(R.string.manc_showlast);
						channels = null;
					}
					importButton.setVisibility(View.GONE);
					customButton.setVisibility(View.GONE);
					hideShowButton.setVisibility(View.VISIBLE);
					typeHideButton.setVisibility(View.GONE);
					typeShowButton.setVisibility(View.GONE);
					countText.setVisibility(View.INVISIBLE);
					deleteCountText.setVisibility(View.INVISIBLE);
					shareListView.setVisibility(View.GONE);
				}else if (tid.equals("2008")) {	
					shareListView.setVisibility(View.VISIBLE);
					importButton.setVisibility(View.GONE);
					customButton.setVisibility(View.GONE);
					hideShowButton.setVisibility(View.GONE);
					typeHideButton.setVisibility(View.GONE);
					typeShowButton.setVisibility(View.GONE);
					countText.setVisibility(View.VISIBLE);
					deleteCountText.setVisibility(View.VISIBLE);
				}
				else {
					importButton.setVisibility(View.GONE);
					customButton.setVisibility(View.GONE);
					hideShowButton.setVisibility(View.GONE);
					countText.setVisibility(View.VISIBLE);
					deleteCountText.setVisibility(View.VISIBLE);
					typeHideButton.setVisibility(View.VISIBLE);
					typeShowButton.setVisibility(View.VISIBLE);
					shareListView.setVisibility(View.GONE);
				}
			}

			// A new adapter is built on every call, even when channels is null.
			channelAdapter = new ManageChannelAdapter(this, channels);
			channelListView.setAdapter(channelAdapter);
			if (channels != null) {			
				countText.setText(getString(R.string.man_jiemu) + channels.size());
				// Returns before refreshCounts, so the hidden-count label for "2003", which is
				// invisible anyway, is not updated.
				if (tid.equals("2003")) {
					return;
				}
				refreshCounts();
			}else {
				// Counts are written directly here, because refreshCounts would iterate over a
				// null list.
				countText.setText(getString(R.string.man_jiemu) + "0");
				deleteCountText.setText(getString(R.string.man_shanchu) + "0");
				nameButton.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Toggles the show-last setting, reloads the types in ChannelListModel, updates the button
	 * label and reloads the current category with a step of 0. When hiding, it first clears the
	 * list in place so the adapter shows nothing straight away.
	 */
	public void hide_show(View v) {
		if (AppConfig.getConfig().getShowLast()) {
			Log.i("hide", "hide");
			if (channels != null) {
				channels.clear();
				channelAdapter.notifyDataSetChanged();
			}
			AppConfig.getConfig().setShowLast(false);
			ChannelListModel.getInstance().reloadTypes();
			hideShowButton.setText(R.string.manc_hidelastok);
			nameButton.requestFocus();
			showType(currentTid, 0);
		} else {
			Log.i("hide", "show");
			channelAdapter.notifyDataSetChanged();
			AppConfig.getConfig().setShowLast(true);
			ChannelListModel.getInstance().reloadTypes();
			hideShowButton.setText(R.string.manc_showlastok);
			nameButton.requestFocus();
			showType(currentTid, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Result code 0 is the value of Activity.RESULT_CANCELED, which is also what arrives
			// if FileList finishes without setting a result.
			if (resultCode == 0) {
				showType(channelTypes.get(typeIndex).getId()+"",0);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The first Back press inside the channel list only moves focus to the name button. A
		// second press leaves the activity.
		if (channelListView.hasFocus()) {
			nameButton.requestFocus();
		} else {
			super.onBackPressed();
		}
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
