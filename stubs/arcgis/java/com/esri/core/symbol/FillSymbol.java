// Plain stand-in for the ArcGIS Runtime: a symbol for areas, with an outline.
package com.esri.core.symbol;

public abstract class FillSymbol extends Symbol {

    public void setOutline(LineSymbol outline) {
    }
}
