/*
 * Plain data holder for one TABLE_MODEL row as mapped by TableModelDao. It carries fourteen
 * persisted fields, set either all at once through the full constructor or one by one through
 * setters, plus DataCnt, which that DAO never reads or writes. Every accessor reads or writes its
 * field directly, with no check or conversion. String fields may be null; an int field left unset
 * is 0.
 */
package com.elrovia.qxcollect.model;

public class TableModel {
    private String Uid;
    private String Name;
    private String Note;
    private int Haslocation;
    private int HasTrack;
    private int HasPhoto;
    private int HasSensor;
    private int HasFeature;
    private String Mcategory;
    private int Mtype;
    private int Delflag;
    private String Owner;
    private String Createtime;
    private String Updatetime;
    // Not persisted; -1 until a count has been set
    private int DataCnt = -1;
    public int getDataCnt() {
        return DataCnt;
    }

    public void setDataCnt(int dataCnt) {
        DataCnt = dataCnt;
    }

    /**
     * Leaves Strings null, ints 0 and DataCnt -1; TableModelDao's in-place readEntity fills such
     * an instance field by field.
     */
    public TableModel() {
    }

    /**
     * Parameters follow the column ordinals, Uid 0 through Updatetime 13, and
     * TableModelDao.readEntity passes cursor values in that order, so reordering them here means
     * reordering the reads there. Adjacent parameters of the same type, such as the five int
     * fields, still compile if swapped.
     */
    public TableModel(String Uid, String Name, String Note, int Haslocation,
                      int HasTrack, int HasPhoto, int HasSensor, int HasFeature,
                      String Mcategory, int Mtype, int Delflag, String Owner,
                      String Createtime, String Updatetime) {
        this.Uid = Uid;
        this.Name = Name;
        this.Note = Note;
        this.Haslocation = Haslocation;
        this.HasTrack = HasTrack;
        this.HasPhoto = HasPhoto;
        this.HasSensor = HasSensor;
        this.HasFeature = HasFeature;
        this.Mcategory = Mcategory;
        this.Mtype = Mtype;
        this.Delflag = Delflag;
        this.Owner = Owner;
        this.Createtime = Createtime;
        this.Updatetime = Updatetime;
    }

    public String getUid() {
        return this.Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNote() {
        return this.Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public int getHaslocation() {
        return this.Haslocation;
    }

    public void setHaslocation(int Haslocation) {
        this.Haslocation = Haslocation;
    }

    public int getHasTrack() {
        return this.HasTrack;
    }

    public void setHasTrack(int HasTrack) {
        this.HasTrack = HasTrack;
    }

    public int getHasPhoto() {
        return this.HasPhoto;
    }

    public void setHasPhoto(int HasPhoto) {
        this.HasPhoto = HasPhoto;
    }

    public int getHasSensor() {
        return this.HasSensor;
    }

    public void setHasSensor(int HasSensor) {
        this.HasSensor = HasSensor;
    }

    public int getHasFeature() {
        return this.HasFeature;
    }

    public void setHasFeature(int HasFeature) {
        this.HasFeature = HasFeature;
    }

    public String getMcategory() {
        return this.Mcategory;
    }

    public void setMcategory(String Mcategory) {
        this.Mcategory = Mcategory;
    }

    public int getMtype() {
        return this.Mtype;
    }

    public void setMtype(int Mtype) {
        this.Mtype = Mtype;
    }

    public int getDelflag() {
        return this.Delflag;
    }

    public void setDelflag(int Delflag) {
        this.Delflag = Delflag;
    }

    public String getOwner() {
        return this.Owner;
    }

    public void setOwner(String Owner) {
        this.Owner = Owner;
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
