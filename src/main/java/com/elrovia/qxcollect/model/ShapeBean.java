package com.elrovia.qxcollect.model;

import com.esri.core.geometry.Geometry;

/**
 * One collected shape: its name, geometry type and geometry JSON.
 */
public class ShapeBean {

    private String name;
    private Geometry.Type geoType;
    private String geoJson;

    public ShapeBean(String name, Geometry.Type geoType, String geoJson) {
        this.name = name;
        this.geoType = geoType;
        this.geoJson = geoJson;
    }

    public String getName() {
        return name;
    }

    public Geometry.Type getGeoType() {
        return geoType;
    }

    public String getGeoJson() {
        return geoJson;
    }
}
