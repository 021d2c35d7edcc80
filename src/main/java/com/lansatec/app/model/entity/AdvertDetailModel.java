/*
 * Holds one advert entry read from JSON by either Jackson or Gson, with paired annotations
 * renaming wire keys such as date, typeId and index onto fields, and lets the entry cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor form a pair:
 * CREATOR calls that constructor, which must read every value in exactly the order and type it was
 * written, since a Parcel carries no field names. All other members are plain accessors with no
 * checks, so any number, null string or null list is stored as given.
 */
package com.lansatec.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description ： 广告信息Model
 */
public class AdvertDetailModel implements Parcelable {

    /**
     * Starts at Integer.MAX_VALUE, so an instance made with the no-arg constructor and never given
     * a count holds the largest int rather than 0; the Parcel constructor always replaces it with
     * the written value.
     */
    private int showCount = Integer.MAX_VALUE;
    /**
     * The JSON key "date" fills beginTime under both Jackson and Gson, so renaming the field
     * leaves the wire key unchanged as long as both annotations stay in step.
     */
    @JsonProperty("date")
    @SerializedName("date")
    private long beginTime;
    private int[] channelNums;
    private long showTime;
    private long endTime;
    private String url;
    private String tips;
    private String gravity;
    /**
     * Boxed so that a missing size (null) stays distinct from 0; writeToParcel keeps that
     * difference with a flag byte.
     */
    private Integer height;
    private Integer width;
    private String downloadUrl;
    private String downloadName;
    /**
     * Read from the JSON key downloadApkName, not downloadPackage.
     */
    @JsonProperty("downloadApkName")
    @SerializedName("downloadApkName")
    private String downloadPackage;
    private int advertisingType;
    private int showType;
    private int showInterval;
    private int advertiserType;

    @JsonProperty("showNumberTimes")
    @SerializedName("showNumberTimes")
    private String showingSemantic;

    /**
     * These four fields take their JSON keys typeId, index, displayId and displayChannelName from
     * the annotations; each library only sees those names.
     */
    @JsonProperty("typeId")
    @SerializedName("typeId")
    private int channelAdvertTypeId;
    @JsonProperty("index")
    @SerializedName("index")
    private int channelAdvertIndex;
    @JsonProperty("displayId")
    @SerializedName("displayId")
    private int channelAdvertDisplayId;
    @JsonProperty("displayChannelName")
    @SerializedName("displayChannelName")
    private String channelAdvertDisplayName;

    private List<String> displayFlavor;
    private List<String> displayArea;
    private List<String> displayVersion;

    /**
     * Gives Jackson a constructor to build the object before filling fields; field initializers
     * such as showCount run here.
     */
    public AdvertDetailModel() {
    }

    public int getAdvertiserType() {
        return advertiserType;
    }

    public int getAdvertisingType() {
        return advertisingType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getChannelAdvertDisplayId() {
        return channelAdvertDisplayId;
    }

    public String getChannelAdvertDisplayName() {
        return channelAdvertDisplayName;
    }

    public int getChannelAdvertIndex() {
        return channelAdvertIndex;
    }

    public int getChannelAdvertTypeId() {
        return channelAdvertTypeId;
    }

    /**
     * Returns the stored array itself, so a caller's writes into it change this model.
     */
    public int[] getChannelNums() {
        return channelNums;
    }

    public List<String> getDisplayArea() {
        return displayArea;
    }

    public List<String> getDisplayFlavor() {
        return displayFlavor;
    }

    public List<String> getDisplayVersion() {
        return displayVersion;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public String getDownloadPackage() {
        return downloadPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGravity() {
        return gravity;
    }

    public Integer getHeight() {
        return height;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getShowType() {
        return showType;
    }

    public String getShowingSemantic() {
        return showingSemantic;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAdvertiserType(int advertiserType) {
        this.advertiserType = advertiserType;
    }

    public void setAdvertisingType(int advertisingType) {
        this.advertisingType = advertisingType;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setChannelAdvertDisplayId(int channelAdvertDisplayId) {
        this.channelAdvertDisplayId = channelAdvertDisplayId;
    }

    public void setChannelAdvertDisplayName(String channelAdvertDisplayName) {
        this.channelAdvertDisplayName = channelAdvertDisplayName;
    }

    public void setChannelAdvertIndex(int channelAdvertIndex) {
        this.channelAdvertIndex = channelAdvertIndex;
    }

    public void setChannelAdvertTypeId(int channelAdvertTypeId) {
        this.channelAdvertTypeId = channelAdvertTypeId;
    }

    public void setChannelNums(int[] channelNums) {
        this.channelNums = channelNums;
    }

    public void setDisplayArea(List<String> displayArea) {
        this.displayArea = displayArea;
    }

    public void setDisplayFlavor(List<String> displayFlavor) {
        this.displayFlavor = displayFlavor;
    }

    public void setDisplayVersion(List<String> displayVersion) {
        this.displayVersion = displayVersion;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public void setDownloadPackage(String downloadPackage) {
        this.downloadPackage = downloadPackage;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowingSemantic(String showingSemantic) {
        this.showingSemantic = showingSemantic;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands the Parcel
     * to the reading constructor and newArray returns an array of nulls of the given size.
     */
    public static final Creator<AdvertDetailModel> CREATOR = new Creator<AdvertDetailModel>() {
        @Override
        public AdvertDetailModel createFromParcel(Parcel source) {
            return new AdvertDetailModel(source);
        }

        @Override
        public AdvertDetailModel[] newArray(int size) {
            return new AdvertDetailModel[size];
        }
    };


    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor: a new field needs a
        // write here and a read at the same position there, or every later value is read wrongly.
        dest.writeLong((this.beginTime));
        // A null array is written with length -1 and createIntArray turns that back into null, so
        // null channelNums round-trips as null.
        dest.writeIntArray(this.channelNums);
        dest.writeLong((this.showTime));
        // showCount is written after showTime, not in declaration order; the reader follows this
        // same order.
        dest.writeInt(this.showCount);
        dest.writeLong((this.endTime));
        dest.writeString(this.url);
        dest.writeString(this.tips);
        dest.writeString(this.gravity);
        // Writes a presence byte first: a height of 720 becomes byte 1 then int 720, while null
        // becomes byte 0 alone with no int after it.
        if (height == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(height);
        }
        if (width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(width);
        }
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadName);
        dest.writeString(this.downloadPackage);
        dest.writeInt(this.advertisingType);
        dest.writeInt(this.showType);
        dest.writeInt(this.showInterval);
        dest.writeInt(this.advertiserType);
        dest.writeString(this.showingSemantic);

        // Null lists are written with length -1 and read back as null; an empty list stays an
        // empty list.
        dest.writeStringList(this.displayFlavor);
        dest.writeStringList(this.displayArea);
        dest.writeStringList(this.displayVersion);
        dest.writeInt(this.channelAdvertTypeId);
        dest.writeInt(this.channelAdvertIndex);
        dest.writeInt(this.channelAdvertDisplayId);
        dest.writeString(this.channelAdvertDisplayName);
    }

    /**
     * Rebuilds the model by reading values in the same sequence writeToParcel wrote them; any
     * mismatch in order or type shifts all later reads.
     */
    public AdvertDetailModel(Parcel in) {
        this.beginTime = in.readLong();
        this.channelNums = in.createIntArray();
        this.showTime = in.readLong();
        this.showCount = in.readInt();
        this.endTime = in.readLong();
        this.url = in.readString();
        this.tips = in.readString();
        this.gravity = in.readString();
        // The flag byte decides whether an int follows; reading the int without checking it would
        // misalign every later field.
        if (in.readByte() == 0) {
            height = null;
        } else {
            height = in.readInt();
        }
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
        this.downloadUrl = in.readString();
        this.downloadName = in.readString();
        this.downloadPackage = in.readString();
        this.advertisingType = in.readInt();
        this.showType = in.readInt();
        this.showInterval = in.readInt();
        this.advertiserType = in.readInt();
        this.showingSemantic = in.readString();

        // createStringArrayList builds a new ArrayList, so these lists are ArrayList after
        // unparcelling whatever list type was written.
        this.displayFlavor = in.createStringArrayList();
        this.displayArea = in.createStringArrayList();
        this.displayVersion = in.createStringArrayList();
        this.channelAdvertTypeId = in.readInt();
        this.channelAdvertIndex = in.readInt();
        this.channelAdvertDisplayId = in.readInt();
        this.channelAdvertDisplayName = in.readString();
    }
}
