/*
 * Plain holder for a version-check reply: a numeric code, a message of any type, a count and one
 * nested DataBean with the package and version details. Every member is a getter or setter with no
 * checks, conversion or defaults, so unset ints read 0 and unset objects read null.
 */
package com.elrovia.qxcollect.data;

public class AppVersionResult {
    private int code;
    /**
     * Typed Object, so whatever was stored comes back unchanged and callers must check or cast it
     * themselves.
     */
    private Object msg;
    private DataBean data;
    private int count;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Static nested, so a DataBean can be built and filled without an outer AppVersionResult
     * instance.
     */
    public static class DataBean {
        private String ID;
        /**
         * Name is the only Object-typed field here; every other DataBean field is a String or an
         * int.
         */
        private Object Name;
        private String PackageName;
        /**
         * The numeric version is kept apart from VersionName, and nothing in this class ties the
         * two together or compares them.
         */
        private int VersionCode;
        private String VersionName;
        private String UrlPath;
        /**
         * Both times are kept as plain strings; no parsing or format check happens here.
         */
        private String CreateTime;
        private String UpdateTime;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public Object getName() {
            return Name;
        }

        public void setName(Object Name) {
            this.Name = Name;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String PackageName) {
            this.PackageName = PackageName;
        }

        public int getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(int VersionCode) {
            this.VersionCode = VersionCode;
        }

        public String getVersionName() {
            return VersionName;
        }

        public void setVersionName(String VersionName) {
            this.VersionName = VersionName;
        }

        public String getUrlPath() {
            return UrlPath;
        }

        public void setUrlPath(String UrlPath) {
            this.UrlPath = UrlPath;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }
    }
}
