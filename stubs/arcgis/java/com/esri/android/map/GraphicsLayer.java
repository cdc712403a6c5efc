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

    public synchronized Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public synchronized void removeGraphic(int id) {
        graphics.remove(id);
    }

    public synchronized void removeAll() {
        graphics.clear();
    }

    /** The ids of the graphics, in the order they were added. */
    public synchronized int[] getGraphicIDs() {
        int[] ids = new int[graphics.size()];
        int i = 0;
        for (Integer id : graphics.keySet())
            ids[i++] = id;
        return ids;
    }
}
