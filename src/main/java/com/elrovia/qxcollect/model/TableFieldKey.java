package com.elrovia.qxcollect.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb ="TABLE_FIELD_KEY")
public class TableFieldKey {
    @Id(autoincrement = false)
    @Property(nameInDb ="UID")
    private String Uid;

    @Property(nameInDb = "MID")
    private String Mid;
    @Property(nameInDb = "FID")
    private String Fid;
    @Property(nameInDb = "KEY_STRING")
    private String KeyString;
    @Property(nameInDb = "VALUE_STRING")
    private String ValueString;
    @Property(nameInDb = "SORT")
    private int Sort;

    @Generated(hash = 363506647)
    public TableFieldKey(String Uid, String Mid, String Fid, String KeyString,
            String ValueString, int Sort) {
        this.Uid = Uid;
        this.Mid = Mid;
        this.Fid = Fid;
        this.KeyString = KeyString;
        this.ValueString = ValueString;
        this.Sort = Sort;
    }

    @Generated(hash = 1168580507)
    public TableFieldKey() {
    }

    public String getUid() {
        return this.Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }

    public String getMid() {
        return this.Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public String getFid() {
        return this.Fid;
    }

    public void setFid(String Fid) {
        this.Fid = Fid;
    }

    public String getKeyString() {
        return this.KeyString;
    }

    public void setKeyString(String KeyString) {
        this.KeyString = KeyString;
    }

    public String getValueString() {
        return this.ValueString;
    }

    public void setValueString(String ValueString) {
        this.ValueString = ValueString;
    }

    public int getSort() {
        return this.Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

}
