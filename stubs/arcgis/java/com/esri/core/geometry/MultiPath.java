// Small working replacement for the ArcGIS Runtime geometry: paths of vertices, the base of
// Polyline and Polygon. startPath opens a path and lineTo adds a vertex to the last path.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
    private final List<Point> points = new ArrayList<Point>();
    private final List<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(Point point) {
        pathStarts.add(points.size());
        points.add(point);
    }

    public void startPath(double x, double y) {
        startPath(new Point(x, y));
    }

    public void lineTo(Point point) {
        points.add(point);
    }

    public void lineTo(double x, double y) {
        lineTo(new Point(x, y));
    }

    /** The vertex at the given index over all paths. */
    public Point getPoint(int index) {
        return points.get(index);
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
