/*
 * Plain holder for a record with a Uid, a CreateTime, a UserID, text Content and four photo
 * strings, each with a direct getter and setter and no validation. With only the implicit no-arg
 * constructor, every field starts null until set.
 */
package com.elrovia.qxcollect.model;

public class TableProposal {
    private String Uid;
    private String CreateTime;

    public void setUid(String uid){
        this.Uid = uid;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * Declared after its accessors; no constructor or mapping in this class depends on field
     * order, so the placement has no effect.
     */
    private String UserID;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;
    private String Photo1;
    private String Photo2;
    private String Photo3;
    private String Photo4;
    public String getPhoto1() {
        return Photo1;
    }

    public void setPhoto1(String photo1) {
        Photo1 = photo1;
    }

    public String getPhoto2() {
        return Photo2;
    }

    public void setPhoto2(String photo2) {
        Photo2 = photo2;
    }

    public String getPhoto3() {
        return Photo3;
    }

    public void setPhoto3(String photo3) {
        Photo3 = photo3;
    }

    public String getPhoto4() {
        return Photo4;
    }

    public void setPhoto4(String photo4) {
        Photo4 = photo4;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUid() {
        return Uid;
    }
}
