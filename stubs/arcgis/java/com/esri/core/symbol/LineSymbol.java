// Plain stand-in for the ArcGIS Runtime: a symbol for lines, with a width.
package com.esri.core.symbol;

public abstract class LineSymbol extends Symbol {
}
