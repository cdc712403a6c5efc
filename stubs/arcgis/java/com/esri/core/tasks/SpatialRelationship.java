// Plain stand-in for the ArcGIS Runtime: spatial relations of a query, with their REST names.
package com.esri.core.tasks;

public enum SpatialRelationship {
    INTERSECTS("esriSpatialRelIntersects"), CONTAINS("esriSpatialRelContains"),
    CROSSES("esriSpatialRelCrosses"), ENVELOPE_INTERSECTS("esriSpatialRelEnvelopeIntersects"),
    OVERLAPS("esriSpatialRelOverlaps"), TOUCHES("esriSpatialRelTouches"), WITHIN("esriSpatialRelWithin");

    private final String value;

    SpatialRelationship(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
