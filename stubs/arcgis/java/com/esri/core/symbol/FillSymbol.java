// Plain stand-in for the ArcGIS Runtime: a symbol for areas, with an outline.
package com.esri.core.symbol;

public abstract class FillSymbol extends Symbol {
    private static final long serialVersionUID = 1L;
    private LineSymbol outline;

    public LineSymbol getOutline() {
        return outline;
    }

    public void setOutline(LineSymbol outline) {
        this.outline = outline;
    }
}
