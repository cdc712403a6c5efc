/*
 * Holds one object's data in two shapes: a flat record joining a stored value (uid, object, model,
 * field, value text, type, delete flag, times) with its field's name, type, required flag and
 * sort, or a parent whose Datas list groups such records. DaoTools.getObjectDatas builds one
 * parent per object with only Oid and Datas set, then appends a child for each joined value row,
 * ordered by field sort. DaoTools.getObjectFields fills just the field members, with Fid holding
 * the field's uid. DaoTools never sets KeysList, so it stays null until a caller assigns it.
 */
package com.elrovia.qxcollect.model;

import java.util.List;

public class ObjectDataBean {

    /**
     * On a parent from getObjectDatas this is the same list the read loop keeps appending to, so
     * rows added after setDatas still show up here.
     */
    private List<ObjectDataBean> Datas;
    private List<TableFieldKey> KeysList;

    //TableValues
    private String Uid;
    private String Oid;
    private String Mid;
    private String Fid;
    private String Vvalue;
    /**
     * Primitive members read as 0 when never set, while Delflag can stay null.
     */
    private int DataType;
    private Integer Delflag;
    private String Createtime;
    private String Updatetime;

    //TableFields
    private String Name;
    private int Ftype;
    private int Ismust;
    private int Sort;

    public ObjectDataBean(String uid, String oid, String mid, String fid, String vvalue, int dataType, Integer delflag, String createtime, String updatetime, String name, int ftype, int ismust, int sort) {
        this.Uid = uid;
        this.Oid = oid;
        this.Mid = mid;
        this.Fid = fid;
        this.Vvalue = vvalue;
        this.DataType = dataType;
        this.Delflag = delflag;
        this.Createtime = createtime;
        this.Updatetime = updatetime;
        this.Name = name;
        this.Ftype = ftype;
        this.Ismust = ismust;
        this.Sort = sort;
    }

    /**
     * Used by DaoTools for parents and field records; anything not set afterwards stays null or 0.
     */
    public ObjectDataBean()
    {

    }

    public List<ObjectDataBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<ObjectDataBean> datas) {
        this.Datas = datas;
    }

    public List<TableFieldKey> getKeysList() {
        return KeysList;
    }

    public void setKeysList(List<TableFieldKey> keysList) {
        this.KeysList = keysList;
    }

    public String getUid() {
        return this.Uid;
    }

    public void setUid(String uid) {
        this.Uid = uid;
    }

    public String getOid() {
        return this.Oid;
    }

    public void setOid(String oid) {
        this.Oid = oid;
    }

    public String getMid() {
        return this.Mid;
    }

    public void setMid(String mid) {
        this.Mid = mid;
    }

    /**
     * In records from getObjectFields this is the field's own uid, not a value's reference to a
     * field.
     */
    public String getFid() {
        return this.Fid;
    }

    public void setFid(String fid) {
        this.Fid = fid;
    }

    public String getVvalue() {
        return this.Vvalue;
    }

    public void setVvalue(String vvalue) {
        this.Vvalue = vvalue;
    }

    public int getDataType() {
        return this.DataType;
    }

    public void setDataType(int dataType) {
        this.DataType = dataType;
    }

    public Integer getDelflag() {
        return this.Delflag;
    }

    public void setDelflag(Integer delflag) {
        this.Delflag = delflag;
    }

    public String getCreatetime() {
        return this.Createtime;
    }

    public void setCreatetime(String createtime) {
        this.Createtime = createtime;
    }

    public String getUpdatetime() {
        return this.Updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.Updatetime = updatetime;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getFtype() {
        return this.Ftype;
    }

    public void setFtype(int ftype) {
        this.Ftype = ftype;
    }

    public int getIsmust() {
        return this.Ismust;
    }

    public void setIsmust(int ismust) {
        this.Ismust = ismust;
    }

    public int getSort() {
        return this.Sort;
    }

    public void setSort(int sort) {
        this.Sort = sort;
    }
}
