// Plain stand-in for the ArcGIS Runtime: where a route may turn back, printed and read by its REST name.
package com.esri.core.tasks.na;

public enum UTurnRestriction {
    ALLOW_BACKTRACK("esriNFSBAllowBacktrack"), AT_DEAD_ENDS_ONLY("esriNFSBAtDeadEndsOnly"), AT_DEAD_ENDS_AND_INTERSECTIONS("esriNFSBAtDeadEndsAndIntersections"), NO_BACKTRACK("esriNFSBNoBacktrack");

    private final String value;

    UTurnRestriction(String value) {
        this.value = value;
    }

    /** The constant with the given REST name, or null. */
    public static UTurnRestriction get(String value) {
        for (UTurnRestriction v : values())
            if (v.value.equals(value))
                return v;
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
