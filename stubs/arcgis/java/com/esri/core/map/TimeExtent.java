// Plain stand-in for the ArcGIS Runtime: a time span in epoch milliseconds, printed as the REST
// "time" value "start,end".
package com.esri.core.map;

import java.io.Serializable;

public class TimeExtent implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long start;
    private final long end;

    public TimeExtent(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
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
