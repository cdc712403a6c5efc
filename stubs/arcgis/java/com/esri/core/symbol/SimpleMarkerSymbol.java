// Plain stand-in for the ArcGIS Runtime: a point symbol of a colour, size and shape.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends MarkerSymbol {

    public enum STYLE { CIRCLE }

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
    }
}
