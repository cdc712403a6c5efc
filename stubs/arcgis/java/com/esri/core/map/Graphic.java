// Plain stand-in for the ArcGIS Runtime: a geometry with its symbol, attributes and draw order.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
    private final Geometry geometry;
    private final Map<String, Object> attributes;

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, symbol, null, 0);
    }

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes, int drawOrder) {
        this.geometry = geometry;
        // Symbol and draw order are dropped here; the ArcGIS Graphic keeps both.
        this.attributes = attributes != null ? attributes : new HashMap<String, Object>();
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
