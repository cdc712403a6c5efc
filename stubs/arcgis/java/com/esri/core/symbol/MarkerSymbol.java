// Plain stand-in for the ArcGIS Runtime: a symbol for points, with a screen offset.
package com.esri.core.symbol;

public abstract class MarkerSymbol extends Symbol {

    public void setOffsetY(float offsetY) {
    }
}
