// Plain stand-in for the ArcGIS Runtime: an area symbol of a colour and fill style.
package com.esri.core.symbol;

public class SimpleFillSymbol extends FillSymbol {
    private static final long serialVersionUID = 1L;

    public enum STYLE { SOLID, NULL, HORIZONTAL, VERTICAL, CROSS, DIAGONAL_CROSS, FORWARD_DIAGONAL, BACKWARD_DIAGONAL }

    private final STYLE style;

    public SimpleFillSymbol(int color) {
        this(color, STYLE.SOLID);
    }

    public SimpleFillSymbol(int color, STYLE style) {
        setColor(color);
        this.style = style;
    }

    public STYLE getStyle() {
        return style;
    }
}
