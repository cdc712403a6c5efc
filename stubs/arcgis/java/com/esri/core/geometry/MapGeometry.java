// Small working replacement for the ArcGIS Runtime geometry: a geometry with its spatial reference,
// as GeometryEngine.jsonToGeometry returns it.
package com.esri.core.geometry;

public class MapGeometry {
    private final Geometry geometry;
    private final SpatialReference spatialReference;

    public MapGeometry(Geometry geometry, SpatialReference spatialReference) {
        this.geometry = geometry;
        this.spatialReference = spatialReference;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
