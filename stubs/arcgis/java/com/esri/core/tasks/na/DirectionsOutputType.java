// Plain stand-in for the ArcGIS Runtime: what route directions hold, printed and read by its REST name.
package com.esri.core.tasks.na;

public enum DirectionsOutputType {
    STANDARD("esriDOTStandard"), COMPLETE("esriDOTComplete"), COMPLETE_NO_EVENTS("esriDOTCompleteNoEvents"), INSTRUCTIONS_ONLY("esriDOTInstructionsOnly"), SUMMARY_ONLY("esriDOTSummaryOnly");

    private final String value;

    DirectionsOutputType(String value) {
        this.value = value;
    }

    /** The constant with the given REST name, or null. */
    public static DirectionsOutputType get(String value) {
        for (DirectionsOutputType v : values())
            if (v.value.equals(value))
                return v;
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
