package com.lansatec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lansatec.app.event.BlockCheckEvent;
import com.lansatec.app.frame.Injector;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.util.ChannelChecker;
import com.lansatec.app.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Watches the copyright block rules for the playing channel (given as "intent_params_channel"):
 * every minute it checks them and posts a BlockCheckEvent when the channel's state changes, so the
 * player blocks it when a rule starts to hold and plays it again when the rule ends.
 */
public class BlockScheduleService extends Service {

    public static final String TAG = Logger.tag("BlockScheduleService");

    public ChannelChecker checker;
    public ChannelModel channel;
    public boolean restricted;
    public boolean blocked;
    /**
     * Null until the first start that carries a channel.
     */
    public Disposable schedule;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service, and reused for every channel.
        checker = Injector.provide(ChannelChecker.class, this, null, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a channel keeps the running schedule and state as they are; this covers
        // a null intent and an intent with no extra.
        ChannelModel model = intent == null ? null : intent.getParcelableExtra("intent_params_channel");
        if (model != null) {
            channel = model;
            // The player checked the rules when it started this channel.
            restricted = false;
            blocked = false;
            // A new channel replaces the old timer, so only one check loop runs at a time.
            if (schedule != null) {
                schedule.dispose();
            }
            // The first check runs one minute after the start, not at once; it runs on the main
            // thread, like onStartCommand, so the two never overlap.
            schedule = Observable.interval(1, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> check());
            Logger.info(TAG, "[Block] 开始检查频道屏蔽: " + channel.getNum());
        }
        // The service is not recreated after being killed, so the player must start it again with
        // a channel.
        return START_NOT_STICKY;
    }

    /**
     * Either the plain rule or the EPG rule is enough to set each state.
     */
    public void check() {
        boolean nowRestricted = checker.isRestricted(channel.getNum())
                || checker.isRestrictedByEpg(channel.getNum(), null);
        boolean nowBlocked = checker.isBlocked(channel.getNum())
                || checker.isBlockedByEpg(channel.getNum(), null);
        // Posts only on a change, so a minute with the same state sends no event.
        if (nowRestricted != restricted || nowBlocked != blocked) {
            restricted = nowRestricted;
            blocked = nowBlocked;
            Logger.info(TAG, "[Block] 频道 " + channel.getNum() + " 屏蔽状态: " + restricted + "/" + blocked);
            EventBus.getDefault().post(new BlockCheckEvent(restricted, blocked));
        }
    }

    @Override
    public void onDestroy() {
        // Null when the service never received a channel.
        if (schedule != null) {
            schedule.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
