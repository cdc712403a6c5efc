// Small working replacement for the ArcGIS Runtime geometry: a line of one or more paths.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
    private static final long serialVersionUID = 1L;

    @Override
    public Type getType() {
        return Type.POLYLINE;
    }
}
