// Plain stand-in for the ArcGIS Runtime: the REST name of each geometry type.
package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;

public class GeometryTypeNames {

    public static String getName(Geometry.Type type) {
        switch (type) {
            case POINT:
                return "esriGeometryPoint";
            case POLYLINE:
                return "esriGeometryPolyline";
            case POLYGON:
                return "esriGeometryPolygon";
            case ENVELOPE:
                return "esriGeometryEnvelope";
            default:
                return null;
        }
    }
}
