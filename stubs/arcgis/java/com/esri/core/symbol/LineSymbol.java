// Plain stand-in for the ArcGIS Runtime: a symbol for lines, with a width.
package com.esri.core.symbol;

public abstract class LineSymbol extends Symbol {
    private static final long serialVersionUID = 1L;
    private float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
