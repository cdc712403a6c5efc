// Small working replacement for the ArcGIS Runtime geometry: a line of one or more paths.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
    @Override
    public Type getType() {
        return Type.POLYLINE;
    }
}
