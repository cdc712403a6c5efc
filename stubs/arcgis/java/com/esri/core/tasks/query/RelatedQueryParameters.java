// Plain stand-in for the ArcGIS Runtime: the values of a related records query.
package com.esri.core.tasks.query;

import com.esri.core.geometry.SpatialReference;

public class RelatedQueryParameters {
    private String definitionExpression;
    private String geodatabaseVersion;
    private double maxAllowableOffset = Double.NaN;
    private long[] objectIds;
    private String[] outFields;
    private SpatialReference outSpatialReference;
    private int relationshipId = -1;
    private boolean returnGeometry = true;
    private boolean returnM;
    private boolean returnZ;

    public String getDefintionExpression() {
        return definitionExpression;
    }

    public void setDefinitionExpression(String definitionExpression) {
        this.definitionExpression = definitionExpression;
    }

    public String getGeodatabaseVersion() {
        return geodatabaseVersion;
    }

    public void setGeodatabaseVersion(String geodatabaseVersion) {
        this.geodatabaseVersion = geodatabaseVersion;
    }

    public double getMaxAllowableOffset() {
        return maxAllowableOffset;
    }

    public long[] getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(long[] objectIds) {
        this.objectIds = objectIds;
    }

    public String[] getOutFields() {
        return outFields;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public SpatialReference getOutSpatialReference() {
        return outSpatialReference;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        this.outSpatialReference = outSpatialReference;
    }

    public int getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(int relationshipId) {
        this.relationshipId = relationshipId;
    }

    public boolean isReturnGeometry() {
        return returnGeometry;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public boolean isReturnM() {
        return returnM;
    }

    public boolean isReturnZ() {
        return returnZ;
    }
}
