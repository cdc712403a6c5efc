package com.elrovia.qxcollect.data;

/**
 * One cell of the home menu: its label and image resource (0 for none).
 */
public class MenuCls {

    private String name;
    /**
     * Android resource ids are never 0, which is why 0 means none.
     */
    private int rid;

    public String getName() {
        return name;
    }

    public int getRid() {
        return rid;
    }
}
