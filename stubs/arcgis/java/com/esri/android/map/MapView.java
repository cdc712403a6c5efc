// Plain stand-in for the ArcGIS Runtime: the map view. It keeps its layers and a centre point and
// draws nothing. The centre is the one last set by centerAt, else the middle of the layers' full
// extents, else 0,0.
package com.esri.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final List<Layer> layers = new ArrayList<Layer>();
    private Point center;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Adds the layer on top and returns its index. */
    public int addLayer(Layer layer) {
        layers.add(layer);
        return layers.size() - 1;
    }

    public Point getCenter() {
        if (center != null)
            return center;
        Envelope extent = new Envelope();
        for (Layer layer : layers)
            extent.merge(layer.getFullExtent());
        return extent.isEmpty() ? new Point(0, 0) : extent.getCenter();
    }

    /**
     * The animated flag is ignored here; the ArcGIS MapView animates the pan when it is true.
     */
    public void centerAt(Point point, boolean animated) {
        center = point;
    }
}
