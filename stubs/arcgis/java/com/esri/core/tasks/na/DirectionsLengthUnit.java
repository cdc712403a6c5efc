// Plain stand-in for the ArcGIS Runtime: the length unit of route directions, printed and read by its REST name.
package com.esri.core.tasks.na;

public enum DirectionsLengthUnit {
    FEET("esriNAUFeet"), KILOMETERS("esriNAUKilometers"), METERS("esriNAUMeters"), MILES("esriNAUMiles"), NAUTICAL_MILES("esriNAUNauticalMiles"), YARDS("esriNAUYards");

    private final String value;

    DirectionsLengthUnit(String value) {
        this.value = value;
    }

    /** The constant with the given REST name, or null. */
    public static DirectionsLengthUnit get(String value) {
        for (DirectionsLengthUnit v : values())
            if (v.value.equals(value))
                return v;
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
