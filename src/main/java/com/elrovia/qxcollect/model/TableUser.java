/*
 * Data holder for a user record, reached through direct getters and setters: key Uid, two time
 * strings, Delflag, Authkey, Usertype, Roledate, Role, Mobile, Password and Username. Three fields
 * also carry MXField annotations from com.elrovia.viewbuilder, each giving a fieldType, a nameEn
 * string and a sort value. Nothing in this class reads those annotations.
 */
package com.elrovia.qxcollect.model;

import com.elrovia.viewbuilder.MXField;

public class TableUser {
    private String Uid;
    private String Updatetime;
    private String Createtime;
    private int Delflag;
    private String Authkey;
    private int Usertype;
    private String Roledate;
    private int Role;
    /**
     * Sort values run Username 1, Password 2, Mobile 3, the reverse of declaration order, so
     * anything ordering these fields by sort rather than by declaration puts Username first.
     */
    @MXField(fieldType = MXField.FeldType.PhoneType, nameEn = "电话", sort = 3)
    private String Mobile;
    @MXField(fieldType = MXField.FeldType.NormalType, nameEn = "密码", sort = 2)
    private String Password;
    @MXField(fieldType = MXField.FeldType.NormalType, nameEn = "用户名称", sort = 1)
    private String Username;


    /**
     * Takes all eleven fields positionally in declaration order. The Strings uid, updatetime and
     * createtime, and the last three Strings, can be swapped without a compile error since their
     * types match.
     */
    public TableUser(String uid, String updatetime, String createtime, int delflag, String authkey, int usertype, String roledate, int role, String mobile, String password, String username) {
        this.Uid = uid;
        this.Updatetime = updatetime;
        this.Createtime = createtime;
        this.Delflag = delflag;
        this.Authkey = authkey;
        this.Usertype = usertype;
        this.Roledate = roledate;
        this.Role = role;
        this.Mobile = mobile;
        this.Password = password;
        this.Username = username;
    }

    /**
     * Leaves Strings null and ints 0.
     */
    public TableUser() {
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        this.Uid = uid;
    }

    public String getUpdatetime() {
        return Updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.Updatetime = updatetime;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        this.Createtime = createtime;
    }

    public int getDelflag() {
        return Delflag;
    }

    public void setDelflag(int delflag) {
        this.Delflag = delflag;
    }

    public String getAuthkey() {
        return Authkey;
    }

    public void setAuthkey(String authkey) {
        this.Authkey = authkey;
    }

    public int getUsertype() {
        return Usertype;
    }

    public void setUsertype(int usertype) {
        this.Usertype = usertype;
    }

    public String getRoledate() {
        return Roledate;
    }

    public void setRoledate(String roledate) {
        this.Roledate = roledate;
    }

    public int getRole() {
        return Role;
    }

    public void setRole(int role) {
        this.Role = role;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }
}
