// Plain stand-in for the ArcGIS Runtime: a line symbol of a colour, width and dash style.
package com.esri.core.symbol;

public class SimpleLineSymbol extends LineSymbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE { SOLID, DASH, DOT, DASHDOT, DASHDOTDOT, NULL }

    private final STYLE style;

    public SimpleLineSymbol(int color, float width) {
        this(color, width, STYLE.SOLID);
    }

    public SimpleLineSymbol(int color, float width, STYLE style) {
        setColor(color);
        setWidth(width);
        this.style = style;
    }

    public STYLE getStyle() {
        return style;
    }
}
