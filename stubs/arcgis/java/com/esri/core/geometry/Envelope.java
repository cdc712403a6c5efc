// Small working replacement for the ArcGIS Runtime geometry: a rectangle given by its bounds.
package com.esri.core.geometry;

public class Envelope extends Geometry {
    private double xmin = Double.NaN;
    private double ymin = Double.NaN;
    private double xmax = Double.NaN;
    private double ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        setCoords(xmin, ymin, xmax, ymax);
    }

    public void setCoords(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    public Point getCenter() {
        return new Point((xmin + xmax) / 2, (ymin + ymax) / 2);
    }

    /** Grows this envelope to cover the other one too. */
    public void merge(Envelope other) {
        if (other == null || other.isEmpty())
            return;
        if (isEmpty())
            setCoords(other.xmin, other.ymin, other.xmax, other.ymax);
        else
            setCoords(Math.min(xmin, other.xmin), Math.min(ymin, other.ymin),
                    Math.max(xmax, other.xmax), Math.max(ymax, other.ymax));
    }

    @Override
    public Type getType() {
        return Type.ENVELOPE;
    }

    public boolean isEmpty() {
        return Double.isNaN(xmin);
    }
}
