package com.elrovia.qxcollect.model;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

@Entity(nameInDb ="TABLE_FIELDS")
public class TableFields {
    @Id(autoincrement = false)
    @Property(nameInDb ="UID")
    private String Uid;

    @Property(nameInDb = "MID")
    private String Mid;

    @Property(nameInDb = "NAME")
    private String Name;

    @Property(nameInDb = "FTYPE")
    private int Ftype;

    @Property(nameInDb = "ISMUST")
    private int Ismust;

    @Property(nameInDb = "DELFLAG")
    private int Delflag;

    @Property(nameInDb = "SORT")
    private int Sort;

    @Property(nameInDb = "CREATETIME")
    private String Createtime;

    @Property(nameInDb = "UPDATETIME")
    private String Updatetime;

    /** Keys of this field; not stored in the TABLE_FIELDS table. */
    @Transient
    private List<TableFieldKey> KeysList;

    @Generated(hash = 837816929)
    public TableFields(String Uid, String Mid, String Name, int Ftype,
            int Ismust, int Delflag, int Sort, String Createtime,
            String Updatetime) {
        this.Uid = Uid;
        this.Mid = Mid;
        this.Name = Name;
        this.Ftype = Ftype;
        this.Ismust = Ismust;
        this.Delflag = Delflag;
        this.Sort = Sort;
        this.Createtime = Createtime;
        this.Updatetime = Updatetime;
    }

    @Keep
    public List<TableFieldKey> getKeysList() {
        return this.KeysList;
    }

    @Keep
    public void setKeysList(List<TableFieldKey> KeysList) {
        this.KeysList = KeysList;
    }

    @Generated(hash = 1417583696)
    public TableFields() {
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

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getFtype() {
        return this.Ftype;
    }

    public void setFtype(int Ftype) {
        this.Ftype = Ftype;
    }

    public int getIsmust() {
        return this.Ismust;
    }

    public void setIsmust(int Ismust) {
        this.Ismust = Ismust;
    }

    public int getDelflag() {
        return this.Delflag;
    }

    public void setDelflag(int Delflag) {
        this.Delflag = Delflag;
    }

    public int getSort() {
        return this.Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public String getCreatetime() {
        return this.Createtime;
    }

    public void setCreatetime(String Createtime) {
        this.Createtime = Createtime;
    }

    public String getUpdatetime() {
        return this.Updatetime;
    }

    public void setUpdatetime(String Updatetime) {
        this.Updatetime = Updatetime;
    }


}
