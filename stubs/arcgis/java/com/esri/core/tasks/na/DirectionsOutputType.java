// Plain stand-in for the ArcGIS Runtime: what route directions hold, printed and read by its REST name.
package com.esri.core.tasks.na;

public enum DirectionsOutputType {
    STANDARD("esriDOTStandard");

    private final String value;

    DirectionsOutputType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
