// Small working replacement for the ArcGIS Runtime geometry: the base of every shape.
package com.esri.core.geometry;

import java.io.Serializable;

public abstract class Geometry implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type { UNKNOWN, POINT, LINE, ENVELOPE, MULTIPOINT, POLYLINE, POLYGON }

    public abstract Type getType();
}
