// Plain stand-in for the ArcGIS Runtime: a dynamic layer of a map service given by its id, as
// {"id":n}.
package com.esri.core.map;

public class DynamicLayerInfo {
    private final int id;

    public DynamicLayerInfo(int id) {
        this.id = id;
    }

    public String toJson() {
        return "{\"id\":" + id + "}";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DynamicLayerInfo && ((DynamicLayerInfo) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
