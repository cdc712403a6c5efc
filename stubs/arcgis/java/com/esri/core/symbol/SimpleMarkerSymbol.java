// Plain stand-in for the ArcGIS Runtime: a point symbol of a colour, size and shape.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends MarkerSymbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE { CIRCLE, CROSS, DIAMOND, SQUARE, TRIANGLE, X }

    private final int size;
    private final STYLE style;

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        setColor(color);
        this.size = size;
        this.style = style;
    }

    public int getSize() {
        return size;
    }

    public STYLE getStyle() {
        return style;
    }
}
