// Plain stand-in for the ArcGIS Runtime: a time span in epoch milliseconds, printed as the REST
// "time" value "start,end".
package com.esri.core.map;

public class TimeExtent {
    private final long start;
    private final long end;

    public TimeExtent(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return start + "," + end;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeExtent && ((TimeExtent) obj).start == start && ((TimeExtent) obj).end == end;
    }

    @Override
    public int hashCode() {
        return (int) (31 * start + end);
    }
}
