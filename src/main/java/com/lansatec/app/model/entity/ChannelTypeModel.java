package com.lansatec.app.model.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * Description ： 频道分类Model (table channel_type)
 */
@Entity(tableName = "channel_type")
public class ChannelTypeModel {

    /**
     * The server's type id; channels point at it through their itemId.
     */
    @PrimaryKey
    private int id;
    private String name;
    private boolean hidden;
    private int weigh;

    /**
     * Not stored: the sub types a list shows under this type, and the list's selection mark.
     */
    @Ignore
    private List<ChannelTypeModel> extendChannelType;
    @Ignore
    private boolean select;

    public ChannelTypeModel() {
    }

    /**
     * Leaves hidden false and extendChannelType null until their setters run.
     */
    @Ignore
    public ChannelTypeModel(int id, String name, int weigh) {
        this.id = id;
        this.name = name;
        this.weigh = weigh;
    }

    /**
     * Null until setExtendChannelType is called, and Room never fills it.
     */
    public List<ChannelTypeModel> getExtendChannelType() {
        return extendChannelType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWeigh() {
        return weigh;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelect() {
        return select;
    }

    public void setExtendChannelType(List<ChannelTypeModel> extendChannelType) {
        this.extendChannelType = extendChannelType;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setWeigh(int weigh) {
        this.weigh = weigh;
    }

    @Override
    public String toString() {
        // Leaves out the @Ignore fields, so the selection mark and sub types are not shown.
        return "ChannelTypeModel{id=" + id + ", name='" + name + "', hidden=" + hidden + ", weigh=" + weigh + '}';
    }
}
