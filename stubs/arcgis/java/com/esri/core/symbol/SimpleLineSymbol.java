// Plain stand-in for the ArcGIS Runtime: a line symbol of a colour, width and dash style.
package com.esri.core.symbol;

public class SimpleLineSymbol extends LineSymbol {

    public enum STYLE { SOLID }

    public SimpleLineSymbol(int color, float width) {
    }

    public SimpleLineSymbol(int color, float width, STYLE style) {
    }
}
