// Plain stand-in for the ArcGIS Runtime: units of measure; EsriUnit prints the REST name.
package com.esri.core.geometry;

public abstract class Unit {

    public enum EsriUnit {
        UNKNOWN("esriUnknownUnits");

        private final String value;

        EsriUnit(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
