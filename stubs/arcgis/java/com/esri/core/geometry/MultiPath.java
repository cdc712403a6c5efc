// Small working replacement for the ArcGIS Runtime geometry: paths of vertices, the base of
// Polyline and Polygon. startPath opens a path and lineTo adds a vertex to the last path.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
    private static final long serialVersionUID = 1L;
    private final List<Point> points = new ArrayList<Point>();
    private final List<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(Point point) {
        startPath(point.getX(), point.getY());
    }

    public void startPath(double x, double y) {
        pathStarts.add(points.size());
        points.add(new Point(x, y));
    }

    public void lineTo(Point point) {
        lineTo(point.getX(), point.getY());
    }

    public void lineTo(double x, double y) {
        if (pathStarts.isEmpty())
            pathStarts.add(0);
        points.add(new Point(x, y));
    }

    public int getPointCount() {
        return points.size();
    }

    /** A copy of the vertex at the given index over all paths. */
    public Point getPoint(int index) {
        Point p = points.get(index);
        return new Point(p.getX(), p.getY());
    }

    public int getPathCount() {
        return pathStarts.size();
    }

    public int getPathStart(int pathIndex) {
        return pathStarts.get(pathIndex);
    }

    /** Index just past the last vertex of the path. */
    public int getPathEnd(int pathIndex) {
        return pathIndex + 1 < pathStarts.size() ? pathStarts.get(pathIndex + 1) : points.size();
    }
}
