// Plain stand-in for the ArcGIS Runtime: an area symbol of a colour and fill style.
package com.esri.core.symbol;

public class SimpleFillSymbol extends FillSymbol {

    public SimpleFillSymbol(int color) {
    }
}
