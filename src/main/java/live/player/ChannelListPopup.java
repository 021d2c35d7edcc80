/*
 * Channel list popup for the live player, showing the channels of one type at a time from the
 * ChannelListModel singleton. Arrows, left/right keys and its listeners move between types.
 * switchType and reloadTypeAt move the model's type index and call loadChannelType, which picks
 * the layout for that type, fills or reuses the list adapter and selects a row. Timers run on the
 * owner's handler, which also receives channel clicks. Showing the popup, and focus, selection or
 * scrolling inside it, restart a six-second auto-dismiss.
 */
package live.player;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelCollectionDao;
import com.orm.database.dao.ChannelInfoDao;

import hdp.adapter.ChannelListAdapter;
import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;
import hdp.util.HdpLog;

import java.util.List;

public class ChannelListPopup extends PopupWindow {
	/**
	 * Shared by all instances; loadChannelType clears it each time it runs.
	 */
	public static boolean pendingTypeChange = false;
	/**
	 * Shared by all instances. When set, the next loadChannelType that finds channels discards the
	 * adapter so a new one is built, then clears the flag.
	 */
	public static boolean adapterStale = false;
	/**
	 * Used to build views, toasts, dialogs and DAOs, and by the listeners to start activities.
	 */
	Context context;
	private LinearLayout hintsLayout;
	/** 最近信息*/
	private LinearLayout lastLayout;
    /**声明一个Handler*/
	Handler               handler;
    /** 选项卡切换的标题  */
    private TextView                typeTitle;
    /** 管理模块 */
    private LinearLayout            manageLayout;
    /** 管理上的具体按钮.*/
    private Button                  moreButton;
    /**
     * Package-visible so the hide and show click listeners can swap these two buttons. Exactly one
     * of them is visible at a time.
     */
    Button                  deleteButton;
    Button                  showButton;
    /** 当前类型id  */
    String                  currentTypeId = "";
    /** true:正在隐藏或显示*/
    boolean hideInProgress;
    
    /** 视频列表适配器*/
    ChannelListAdapter   channelAdapter;
    /** 列表.*/
	ListView             channelList;
	
	/**
	 * Holds the inflate result. Because inflate with a parent returns that parent, this is the
	 * KeyInterceptLayout that contains the inflated layout.
	 */
	private View rootView;
	
	/**自动隐藏的时间*/
	private final int autoHideDelay=6*1000;
	
	/**是否需要重新加载频道列表*/
	public boolean needsReload = true;
	
	/**是否是筛选出来的*/
	boolean filteredView;
	
	/** 自动隐藏  */
	Runnable dismissTask = new DismissRunnable(this);
	
	/**
	 * Posted 10 ms after a refill to switch the adapter into list mode. A load that finds channels
	 * cancels any earlier pending post first.
	 */
	Runnable adapterRefresh = new ChannelAdapterRefresher(this);
    
    /**
     * Views and listeners are built here, so AppConfig.getConfig() must already return a config
     * whose getTvSize() is non-null.
     */
    public ChannelListPopup(Context context,Handler handler){
		super(context);
		this.context=context;
		filteredView = false;
		this.handler=handler;
		initViews();
    }
    
	/**
	 * 初始化视图
	 */
	public void initViews(){
		// A PopupWindow handles back-key and outside-touch dismissal only when it has a
		// background, hence the empty drawable.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		// Width wraps the content and height fills the window.
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Custom root that turns left and right key presses into type switches before its children
        // handle them.
        LinearLayout contentView = new KeyInterceptLayout(this,context);
        
        // The small and large sizes pick their own layouts; any other size value falls back to the
        // middle layout.
        if(AppConfig.getConfig().getTvSize().equals("small")){
        	rootView= LayoutInflater.from(context).inflate(R.layout.live_channel_list_layout_small,contentView);
        }else if(AppConfig.getConfig().getTvSize().equals("large")){
        	rootView= LayoutInflater.from(context).inflate(R.layout.live_channel_list_layout_large,contentView);      
        }else{
        	rootView= LayoutInflater.from(context).inflate(R.layout.live_channel_list_layout_middle,contentView);
        }
        setContentView(contentView);
        setAnimationStyle(R.style.popwin_anim_style);
        
        typeTitle=(TextView) rootView.findViewById(R.id.live_channellist_layout_channeltype_txt);
        ImageView changeLeft=(ImageView) rootView.findViewById(R.id.changetype_left);
        ImageView changeRight=(ImageView) rootView.findViewById(R.id.changetype_right);
        channelList=(ListView) rootView.findViewById(R.id.live_channellist_layout_channel_list);
        manageLayout = (LinearLayout)rootView.findViewById(R.id.channel_list_manage);
        moreButton=(Button) rootView.findViewById(R.id.btn_more);
        deleteButton=(Button) rootView.findViewById(R.id.btn_more_del);
        showButton=(Button) rootView.findViewById(R.id.btn_more_show);

        // When getHBWSJM is false only the delete button shows, and when true only the show
        // button. The click listeners flip the buttons and the setting together.
        if(!AppConfig.getConfig().getHBWSJM()){
        	deleteButton.setVisibility(View.VISIBLE);
        	showButton.setVisibility(View.GONE);
        }else{
        	deleteButton.setVisibility(View.GONE);
        	showButton.setVisibility(View.VISIBLE);
        }
        
        hintsLayout=(LinearLayout) rootView.findViewById(R.id.channel_list_hints);
        lastLayout=(LinearLayout) rootView.findViewById(R.id.channel_list_last);
        
        // The focus, selection and scroll listeners below each restart the six-second
        // auto-dismiss, so the popup stays open while in use.
        moreButton.setOnFocusChangeListener(new ButtonMoreFocusListener(this));
        
        deleteButton.setOnFocusChangeListener(new DeleteFocusListener(this));
        showButton.setOnFocusChangeListener(new ShowFocusListener(this));
        moreButton.setOnClickListener(new ManageClickListener(this));
        deleteButton.setOnClickListener(new HideShengWaiClickListener(this));
        showButton.setOnClickListener(new ShowShengWaiClickListener(this));
        changeLeft.setOnClickListener(new PreviousTypeClickListener(this));
        changeRight.setOnClickListener(new ChangeTypeNextListener(this));
        channelList.setOnItemClickListener(new ChannelItemClickListener(this));
        channelList.setOnItemSelectedListener(new ChannelItemSelectedListener(this));
        channelList.setOnItemLongClickListener(new ChannelItemLongClickListener(this));
		channelList.setOnKeyListener(new ChannelKeyListener(this));
		channelList.setOnScrollListener(new ChannelScrollListener(this));
	}
	
	/**
	 * 切换类型
	 * @param direction -1:向左 1向右
	 */
	public void switchType(int direction) {
		try {
			// The model index moves first so getCurrentType returns the new type. Any exception,
			// such as a null type, is swallowed here.
			ChannelListModel.getInstance().moveTypeIndex(direction);
			ChannelType type = ChannelListModel.getInstance().getCurrentType();
			int tid = type.getId();
			// Forces loadChannelType to refill the adapter even if one already exists.
			needsReload = true;
			// Row 0 is requested. The direction is passed on so an empty type is skipped by moving
			// the same way again.
			loadChannelType(tid + "", 0, direction);

			handler.removeCallbacks(dismissTask);
			handler.postDelayed(dismissTask, autoHideDelay);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 收藏切换
	 */
	public void toggleFavorite(ChannelInfo ci) {
		// Channels whose itemid is CUSTOM_TID01 or 2011 cannot be favourited; only a toast is
		// shown.
		if (ci.getItemid() == ORMDatabaseHelper.CUSTOM_TID01|| ci.getItemid() == 2011) {
			Toast.makeText(context, context.getString(R.string.notfav),
			Toast.LENGTH_SHORT).show();
		} else if (ci.getItemid() == 2003) {
			// 清空最近播放的动作
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle(R.string.shanchuzuijin);

			// Deletion runs only if the user confirms; the negative button just closes the dialog.
			b.setPositiveButton(R.string.ok, new ClearRecentDialogListener(this));
			b.setNegativeButton(R.string.cans,null);

			b.create().show();
			// The popup closes at once, while the dialog stays open on its own.
			this.dismiss();

		} else {
			// The flipped flag is saved under the channel's own itemid before the collection is
			// checked.
			ci.favorite = !ci.favorite;
			ChannelInfoDao.getInstance(context).update(ci);
			int oldTid = ci.getItemid();
			ci.setItemid(2010);// 我的收藏的id
			// The collection is looked up with itemid 2010, so ci must carry that id during
			// isCollection, delete and insert.
			boolean fav = ChannelCollectionDao.getInstance(context).isCollection(ci);
			if (fav) {
				// A channel opened from the 2010 list is updated with id 2010. Otherwise its row
				// is updated under its own id before the 2010 copy is removed.
				if(oldTid==2010){
					// 收藏频道中
					ChannelInfoDao.getInstance(context).update(ci);
					ChannelCollectionDao.getInstance(context).delete(ci);
				}else{
					ci.setItemid(oldTid);
					ChannelInfoDao.getInstance(context).update(ci);
					ci.setItemid(2010);
					ChannelCollectionDao.getInstance(context).delete(ci);
				}
			} else {
				// 没有收藏
				ChannelCollectionDao.getInstance(context).insert(ci);
			}
			// Restores the caller's itemid. For example, an uncollected type-5 channel is inserted
			// under 2010 and leaves here with id 5 and favorite true.
			ci.setItemid(oldTid);
		}
	}
	
	/**
	 * Shows type tid with row startRunningIndex selected; direction is used only to move on when
	 * the type has no channels. A nonzero start, such as the -1 from reloadTypeAt, skips the early
	 * return for 2004 and keeps that type's previous layout. It also makes empty types skip
	 * through reloadTypeAt.
	 */
	public void loadChannelType(String tid, int startRunningIndex, int direction) {
		try {
			Log.e("--change--directin-flag---->"+direction, "--tid:"+tid);
			filteredView = false;
			if (pendingTypeChange) {
				pendingTypeChange = false;
			}

			ChannelType curtype = ChannelListModel.getInstance().getCurrentType();
			// A null tid keeps the current type. Otherwise the model's index is moved to tid and
			// the type is re-read, so the title and id match it.
			if (tid == null && curtype != null) {
				tid = curtype.getId() + "";
			} else {
				ChannelListModel.getInstance().setTypeIndexById(tid);
				curtype = ChannelListModel.getInstance().getCurrentType();
			}

			Log.e("tid为----", tid);
			// 切换后当前列表类型名
			if (curtype != null && !TextUtils.isEmpty(curtype.getName())) {
				Log.e("-set--info----" + curtype.getId(), curtype.getName());
				typeTitle.setText(curtype.getName());
				// currentTypeId, which the hide and show tasks read, is updated only when the type
				// has a non-empty name.
				currentTypeId=curtype.getId()+"";
			}

			// Loads the type's channels into the model; hasChannelInfos and getChannelInfos below
			// read that result.
			ChannelListModel.getInstance().loadChannels(tid);

			// Type 2003 gets the last-played area only when getShowLast is on; otherwise it falls
			// to the general branch with hints.
			if (tid.equals("2003") && AppConfig.getConfig().getShowLast()) {
				manageLayout.setVisibility(View.GONE);
				hintsLayout.setVisibility(View.GONE);
				lastLayout.setVisibility(View.VISIBLE);
				channelList.setVisibility(View.VISIBLE);
				// The 2003 list always opens at its top row, so an empty 2003 list is also skipped
				// with switchType.
				startRunningIndex = 0;
			} else if (tid.equals("2004")) {
				// 管理模块相关布局
				if (startRunningIndex == 0) {
					// With start 0, type 2004 shows only the manage area, with focus on
					// moreButton, and returns before the list adapter is touched.
					moreButton.requestFocus();
					manageLayout.setVisibility(View.VISIBLE);
					hintsLayout.setVisibility(View.GONE);
					lastLayout.setVisibility(View.GONE);
					channelList.setVisibility(View.GONE);
					return;
				}
			} else if (tid.equals("2010")){
				manageLayout.setVisibility(View.GONE);
				hintsLayout.setVisibility(View.GONE);
				lastLayout.setVisibility(View.GONE);
				channelList.setVisibility(View.VISIBLE);
			} else {
				manageLayout.setVisibility(View.GONE);
				lastLayout.setVisibility(View.GONE);
				hintsLayout.setVisibility(View.VISIBLE);
				channelList.setVisibility(View.VISIBLE);
			}

			// tid 888888 is treated like an empty type and skipped, even if the model holds
			// channels for it.
			if (ChannelListModel.getInstance().hasChannelInfos()
					&& !tid.equals("888888")) {
				// Drops a still-pending list-mode switch from an earlier load.
				handler.removeCallbacks(adapterRefresh);
				if (adapterStale) {
					// 重新创建适配器
					channelAdapter=null;
					adapterStale=false;
				}
				//如果频道列表没有加载过，才加载
				if (needsReload||channelAdapter==null) {
					needsReload = false;
					List<ChannelInfo> list = ChannelListModel.getInstance()
							.getChannelInfos();
					if (channelAdapter == null) {
						// Created once and attached to the ListView; later loads clear and refill
						// it.
						channelAdapter = new ChannelListAdapter(context,null);
						channelList.setAdapter(channelAdapter);
					}
					channelAdapter.clearChannels();
					channelAdapter.setEpgHidden(filteredView);
					channelAdapter.setChannels(list);
					channelAdapter.notifyDataSetChanged();
					// Switches to list mode 10 ms later on the same handler, not during this
					// refill.
					handler.postDelayed(adapterRefresh, 10);
				}
				channelAdapter.notifyDataSetChanged();
				channelList.requestFocus();
				// Selects the requested row; for example, switchType requests 0, so a new type
				// opens on its first channel.
				channelList.setSelection(startRunningIndex);
			} else {
				//如果一个分类中没有频道
				if (startRunningIndex == 0) {
					// An empty type is skipped in the same direction. switchType restarts at row
					// 0, so right on an empty type moves on to the one after it.
					switchType(direction);
				} else {
					// With a nonzero start, skipping goes through reloadTypeAt, which passes -1
					// again.
					reloadTypeAt(direction);
				}
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}
	
	/**
	 * 移动类型索引并重新加载该类型
	 * @param idx 移动的方向
	 */
	public void reloadTypeAt(int idx) {
		// Unlike switchType, this passes start -1 and leaves the auto-dismiss timer as it is.
		try {
			ChannelListModel.getInstance().moveTypeIndex(idx);
			ChannelType type = ChannelListModel.getInstance().getCurrentType();
			needsReload = true;
			loadChannelType(type.getId() + "", -1, idx);
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}

	@Override
	public void dismiss() {
		// Drops the pending auto-dismiss so it cannot fire after the popup has been closed.
		handler.removeCallbacks(dismissTask);
		super.dismiss();
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// The timer starts only after the window is shown; showAtLocation does the same.
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask,autoHideDelay);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		handler.removeCallbacks(dismissTask);
		handler.postDelayed(dismissTask,autoHideDelay);
	}
	
}
