/*
 * Room entity for the schedule_task table that pairs a channel number and name with a schedule
 * time string. It is also Parcelable, so it can pass between Android components. Equality and hash
 * use only the channel number and schedule time and ignore the generated sid and the name, so two
 * rows for the same channel and time compare equal.
 */
package com.lansatec.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "schedule_task")
public class ScheduleTaskModel implements Parcelable {
    /**
     * Room assigns this key on insert while its value is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long sid;
    private String channelName;
    private int channelNum;
    private String scheduleTime;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScheduleTaskModel) {
            ScheduleTaskModel model = (ScheduleTaskModel) obj;
            // A null scheduleTime on the other model makes this false, even when this model's time
            // is also null.
            return model.getChannelNum() == channelNum && model.getScheduleTime() != null && model.getScheduleTime().equals(scheduleTime);
        }
        // Other types and null fall through to identity comparison, which yields false.
        return super.equals(obj);
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public long getSid() {
        return sid;
    }

    @Override
    public int hashCode() {
        // Needs a non-null scheduleTime; a null one throws NullPointerException here.
        return channelNum + scheduleTime.hashCode();
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "ScheduleTaskModel{" +
                "sid=" + sid +
                ", channelName='" + channelName + '\'' +
                ", channelNum='" + channelNum + '\'' +
                ", scheduleTime='" + scheduleTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: sid, name, number,
        // time.
        dest.writeLong(sid);
        dest.writeString(channelName);
        dest.writeInt(channelNum);
        dest.writeString(scheduleTime);
    }

    public static final Creator<ScheduleTaskModel> CREATOR = new Creator<ScheduleTaskModel>() {
        @Override
        public ScheduleTaskModel createFromParcel(Parcel source) {
            return new ScheduleTaskModel(source);
        }

        @Override
        public ScheduleTaskModel[] newArray(int size) {
            return new ScheduleTaskModel[size];
        }
    };

    public ScheduleTaskModel() {
    }

    /**
     * Room ignores this constructor and builds rows through the no-argument constructor and
     * setters.
     */
    @Ignore
    public ScheduleTaskModel(Parcel in) {
        this.sid = in.readLong();
        this.channelName = in.readString();
        this.channelNum = in.readInt();
        this.scheduleTime = in.readString();
    }
}
