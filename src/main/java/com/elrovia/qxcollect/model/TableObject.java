/*
 * Data holder for a TABLE_OBJECT row as mapped by TableObjectDao: a text key Uid, Mid, Delflag and
 * two time strings, each reached through a plain getter and setter.
 */
package com.elrovia.qxcollect.model;

public class TableObject {
    private String Uid;
    private String Mid;
    /**
     * Integer rather than int, so an unset or NULL Delflag stays null instead of becoming 0;
     * TableObjectDao binds and reads it only when present.
     */
    private Integer Delflag;
    private String Createtime;
    private String Updatetime;
    public TableObject(String Uid, String Mid, Integer Delflag,
            String Createtime, String Updatetime) {
        this.Uid = Uid;
        this.Mid = Mid;
        this.Delflag = Delflag;
        this.Createtime = Createtime;
        this.Updatetime = Updatetime;
    }
    public TableObject() {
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
