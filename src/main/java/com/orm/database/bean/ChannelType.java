package com.orm.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_channel_type")
public class ChannelType implements Serializable {

    /**
     * Generated row key; the id field below holds the type id used by channel itemid values.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int main;

    @DatabaseField
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    public boolean hide = false;

    /**
     * Not stored; set only at runtime, so it is 0 after loading.
     */
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public int getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public int get_id() {
        return _id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain(int main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Leaves out _id, hide and iconRes.
        return "ChannelType{" +
                "main=" + main +
                ", id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
