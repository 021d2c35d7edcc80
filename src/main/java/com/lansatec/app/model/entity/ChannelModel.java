package com.lansatec.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description ： 频道Model (table channel); passed between screens as a Parcel.
 */
@Entity(tableName = "channel", indices = {@Index("itemId")})
public class ChannelModel implements Parcelable {

    /**
     * Local row id. The same channel (num) can stand under several types, one row each.
     */
    @PrimaryKey(autoGenerate = true)
    private int cid;
    // Server id, separate from the local cid primary key, so rows may share it. cid 0 means not
    // yet inserted, and Room assigns it on insert.
    private int id;
    /**
     * The sources as the server sends them, joined by '#'; the player splits them into urls.
     */
    @JsonProperty("urllist")
    @SerializedName("urllist")
    private String tmpUrls;
    private String tmpNewUserUrls;
    private int num;
    private String name;
    private String area;
    /**
     * The id of the channel type (channel_type.id) the channel stands under.
     */
    @JsonProperty("itemid")
    @SerializedName("itemid")
    private int itemId;
    private String pinyin;
    private String quality;
    @JsonProperty("epgid")
    @SerializedName("epgid")
    private String epgId;
    private int weigh;
    private String company;
    private boolean main;
    private boolean collect;
    private long collectTime;
    private boolean hidden;
    private boolean manualHide;
    /**
     * Catch-up (回播) name; empty when the channel has none.
     */
    @JsonProperty("huibo")
    @SerializedName("huibo")
    private String playback;
    /**
     * -1: no aspect ratio chosen for this channel.
     */
    private int specifyAspectRatio = -1;

    /**
     * Not stored: parsed sources, the number shown, advert and selection marks of the lists.
     */
    @Ignore
    private List<String> urls;
    @Ignore
    private String numAlias;
    @Ignore
    private boolean advert;
    @Ignore
    private boolean select;

    // Room builds rows through this constructor and the setters. The Parcel constructor is
    // @Ignore'd so Room does not pick it.
    public ChannelModel() {
    }

    public String getArea() {
        return area;
    }

    public int getCid() {
        return cid;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public String getCompany() {
        return company;
    }

    public String getEpgId() {
        return epgId;
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getNumAlias() {
        return numAlias;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPlayback() {
        return playback;
    }

    public String getQuality() {
        return quality;
    }

    public int getSpecifyAspectRatio() {
        return specifyAspectRatio;
    }

    public String getTmpNewUserUrls() {
        return tmpNewUserUrls;
    }

    public String getTmpUrls() {
        return tmpUrls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getWeigh() {
        return weigh;
    }

    public boolean isAdvert() {
        return advert;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isMain() {
        return main;
    }

    public boolean isManualHide() {
        return manualHide;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setManualHide(boolean manualHide) {
        this.manualHide = manualHide;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNumAlias(String numAlias) {
        this.numAlias = numAlias;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSpecifyAspectRatio(int specifyAspectRatio) {
        this.specifyAspectRatio = specifyAspectRatio;
    }

    public void setTmpNewUserUrls(String tmpNewUserUrls) {
        this.tmpNewUserUrls = tmpNewUserUrls;
    }

    public void setTmpUrls(String tmpUrls) {
        this.tmpUrls = tmpUrls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setWeigh(int weigh) {
        this.weigh = weigh;
    }

    @Override
    public String toString() {
        // Leaves out the source strings, so logging a channel never prints its urls.
        return "ChannelModel{cid=" + cid + ", id=" + id + ", num=" + num + ", name='" + name + "', itemId=" + itemId
                + ", collect=" + collect + ", hidden=" + hidden + '}';
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cid);
        dest.writeInt(id);
        // writeString accepts null, so a channel with no sources round-trips with null.
        dest.writeString(tmpUrls);
        dest.writeString(tmpNewUserUrls);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeString(area);
        dest.writeInt(itemId);
        dest.writeString(pinyin);
        dest.writeString(quality);
        dest.writeString(epgId);
        dest.writeInt(weigh);
        dest.writeString(company);
        // Each boolean goes as one byte (1 or 0) and is read back as != 0.
        dest.writeByte((byte) (main ? 1 : 0));
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeLong(collectTime);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (manualHide ? 1 : 0));
        dest.writeString(playback);
        dest.writeInt(specifyAspectRatio);
        // A null list is written as -1 and createStringArrayList returns null for it, so unparsed
        // urls stay null.
        dest.writeStringList(urls);
        // Some @Ignore fields travel too, keeping the shown number and advert mark between
        // screens. select is not written and arrives false.
        dest.writeString(numAlias);
        dest.writeByte((byte) (advert ? 1 : 0));
    }

    // Parcelable requires this public static field named CREATOR so the framework can find it.
    public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel source) {
            return new ChannelModel(source);
        }

        @Override
        public ChannelModel[] newArray(int size) {
            return new ChannelModel[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes.
     */
    @Ignore
    public ChannelModel(Parcel in) {
        // A new field must be added at the same position in both methods. A mismatch shifts every
        // later read.
        this.cid = in.readInt();
        this.id = in.readInt();
        this.tmpUrls = in.readString();
        this.tmpNewUserUrls = in.readString();
        this.num = in.readInt();
        this.name = in.readString();
        this.area = in.readString();
        this.itemId = in.readInt();
        this.pinyin = in.readString();
        this.quality = in.readString();
        this.epgId = in.readString();
        this.weigh = in.readInt();
        this.company = in.readString();
        this.main = in.readByte() != 0;
        this.collect = in.readByte() != 0;
        this.collectTime = in.readLong();
        this.hidden = in.readByte() != 0;
        this.manualHide = in.readByte() != 0;
        this.playback = in.readString();
        this.specifyAspectRatio = in.readInt();
        this.urls = in.createStringArrayList();
        this.numAlias = in.readString();
        this.advert = in.readByte() != 0;
    }
}
