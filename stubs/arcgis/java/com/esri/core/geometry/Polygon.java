// Small working replacement for the ArcGIS Runtime geometry: an area of one or more rings.
package com.esri.core.geometry;

public class Polygon extends MultiPath {
    @Override
    public Type getType() {
        return Type.POLYGON;
    }
}
