// Plain stand-in for the ArcGIS Runtime: the base of the symbols graphics are drawn with.
package com.esri.core.symbol;

import java.io.Serializable;

public abstract class Symbol implements Serializable {
    private static final long serialVersionUID = 1L;
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
