// Plain stand-in for the ArcGIS Runtime: the base of the symbols graphics are drawn with.
package com.esri.core.symbol;

public abstract class Symbol {
}
