// Small working replacement for the ArcGIS Runtime geometry: the base of every shape.
package com.esri.core.geometry;

public abstract class Geometry {

    public enum Type { POINT, ENVELOPE, POLYLINE, POLYGON }

    public abstract Type getType();
}
