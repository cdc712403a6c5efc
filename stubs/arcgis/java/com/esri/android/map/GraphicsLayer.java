// Plain stand-in for the ArcGIS Runtime: a layer that keeps graphics by the id addGraphic returns;
// it draws nothing.
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private int nextId = 1;

    public GraphicsLayer() {
        nativeHandle = create();
    }

    public synchronized int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public synchronized void removeAll() {
        graphics.clear();
    }
}
