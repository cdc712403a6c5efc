// Plain stand-in for the ArcGIS Runtime: a symbol for points, with a screen offset.
package com.esri.core.symbol;

public abstract class MarkerSymbol extends Symbol {
    private static final long serialVersionUID = 1L;
    private float offsetX;
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
