package com.elrovia.qxcollect.model;

/**
 * One collected shape: its name and geometry JSON.
 */
public class ShapeBean {

    private String name;
    private String geoJson;

    /**
     * Both fields are set only here; the bean has no setters.
     */
    public ShapeBean(String name, String geoJson) {
        this.name = name;
        this.geoJson = geoJson;
    }

    public String getName() {
        return name;
    }

    public String getGeoJson() {
        return geoJson;
    }
}
