// Plain stand-in for the ArcGIS Runtime: spatial relations of a query, with their REST names.
package com.esri.core.tasks;

public enum SpatialRelationship {
    INTERSECTS("esriSpatialRelIntersects");

    private final String value;

    SpatialRelationship(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
