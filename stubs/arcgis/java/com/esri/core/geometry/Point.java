// Small working replacement for the ArcGIS Runtime geometry: a point with x and y.
package com.esri.core.geometry;

public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }
}
