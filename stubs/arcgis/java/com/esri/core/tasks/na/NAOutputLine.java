// Plain stand-in for the ArcGIS Runtime: the shape of solved route lines, printed and read by its REST name.
package com.esri.core.tasks.na;

public enum NAOutputLine {
    NONE("esriNAOutputLineNone"), STRAIGHT("esriNAOutputLineStraight"), TRUE_SHAPE("esriNAOutputLineTrueShape"), TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure");

    private final String value;

    NAOutputLine(String value) {
        this.value = value;
    }

    /** The constant with the given REST name, or null. */
    public static NAOutputLine get(String value) {
        for (NAOutputLine v : values())
            if (v.value.equals(value))
                return v;
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
