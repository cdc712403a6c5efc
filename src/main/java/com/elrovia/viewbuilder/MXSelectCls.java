package com.elrovia.viewbuilder;

/**
 * One choice of a pick list: the name shown and the object it stands for.
 */
public class MXSelectCls {

    /**
     * The name is also the text a pick writes into the field, and what multi-choice matching
     * compares.
     */
    private String name;
    private Object object;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
