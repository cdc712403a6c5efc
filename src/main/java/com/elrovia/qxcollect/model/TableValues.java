/*
 * Plain holder for one stored value: the Uid key, three string ids, the value text, an int data
 * type, a nullable delete flag and creation and update times. TableValuesDao stores and loads
 * every field except VvalueTemp.
 */
package com.elrovia.qxcollect.model;

public class TableValues {
    private String Uid;
    /*组织机构ID*/
    private String Oid;
    /*手机ID*/
    private String Mid;
    /*要素ID*/
    private String Fid;
    /**
     * VvalueTemp is not among the columns TableValuesDao binds or reads, so it never reaches the
     * database; an entity built by the DAO has it null, and the in-place readEntity leaves it
     * untouched.
     */
    private String VvalueTemp;

    public String getVvalueTemp() {
        return VvalueTemp;
    }

    public void setVvalueTemp(String vvalueTemp) {
        VvalueTemp = vvalueTemp;
    }

    /*值*/
    private String Vvalue;
    /*数据类型，整型*/
    private int DataType;
    /*删除标志*/
    private Integer Delflag;
    /*创建时间*/
    private String Createtime;
    /*更新时间*/
    private String Updatetime;
    //数据类型
    public static final String LocationTag = "Location";//定位
    /**
     * These tag strings are separate from the int DataType field; TableValuesDao stores neither
     * them nor any link between the two.
     */
    public static final String SensorTag = "Sensor";//传感器
    public static final String FeatureTag = "Feature";//要素
    public static final String PhotoTag = "Photo";//照片

    /**
     * Parameter order is the order TableValuesDao.readEntity passes cursor columns 0 to 8, so
     * reordering here breaks loading; VvalueTemp is not a parameter.
     */
    public TableValues(String Uid, String Oid, String Mid, String Fid, String Vvalue,
                       int DataType, Integer Delflag, String Createtime, String Updatetime) {
        this.Uid = Uid;
        this.Oid = Oid;
        this.Mid = Mid;
        this.Fid = Fid;
        this.Vvalue = Vvalue;
        this.DataType = DataType;
        this.Delflag = Delflag;
        this.Createtime = Createtime;
        this.Updatetime = Updatetime;
    }

    /**
     * Leaves every reference field null and DataType 0 until setters fill them.
     */
    public TableValues() {
    }

    public String getUid() {
        return this.Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }

    public String getOid() {
        return this.Oid;
    }

    public void setOid(String Oid) {
        this.Oid = Oid;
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

    public String getVvalue() {
        return this.Vvalue;
    }

    public void setVvalue(String Vvalue) {
        this.Vvalue = Vvalue;
    }

    public int getDataType() {
        return this.DataType;
    }

    public void setDataType(int DataType) {
        this.DataType = DataType;
    }

    /**
     * May return null, so a caller that unboxes it into an int gets a NullPointerException.
     */
    public Integer getDelflag() {
        return this.Delflag;
    }

    public void setDelflag(Integer Delflag) {
        this.Delflag = Delflag;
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
