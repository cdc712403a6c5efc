// Plain stand-in for the ArcGIS Runtime: the values of a feature query.
package com.esri.core.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.tasks.SpatialRelationship;

/**
 * Only where and outFields can be set here; the ArcGIS class has setters for each value, so the
 * others keep their defaults: returnGeometry true, the rest null, false or zero.
 */
public class QueryParameters {
    private String where;
    private String text;
    private Geometry geometry;
    private SpatialRelationship spatialRelationship;
    private SpatialReference inSpatialReference;
    private SpatialReference outSpatialReference;
    private boolean returnGeometry = true;
    private String[] outFields;
    private long[] objectIds;
    private boolean returnIdsOnly;
    private double maxAllowableOffset;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getText() {
        return text;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public SpatialRelationship getSpatialRelationship() {
        return spatialRelationship;
    }

    public SpatialReference getInSpatialReference() {
        return inSpatialReference;
    }

    public SpatialReference getOutSpatialReference() {
        return outSpatialReference;
    }

    public boolean isReturnGeometry() {
        return returnGeometry;
    }

    public String[] getOutFields() {
        return outFields;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public long[] getObjectIds() {
        return objectIds;
    }

    public boolean isReturnIdsOnly() {
        return returnIdsOnly;
    }

    public double getMaxAllowableOffset() {
        return maxAllowableOffset;
    }
}
