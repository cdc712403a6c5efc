// Plain stand-in for the ArcGIS Runtime: a geometry with its symbol, attributes and draw order.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
    private final Geometry geometry;
    private final Symbol symbol;
    private final Map<String, Object> attributes;
    private final int drawOrder;

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, symbol, null, 0);
    }

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
        this(geometry, symbol, attributes, 0);
    }

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes, int drawOrder) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.attributes = attributes != null ? attributes : new HashMap<String, Object>();
        this.drawOrder = drawOrder;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public int getDrawOrder() {
        return drawOrder;
    }
}
