// Plain stand-in for the ArcGIS Runtime: the older form of a statistic a query asks for.
package com.esri.core.tasks.ags.query;

public class OutStatistics {

    public enum Type { AVG, COUNT, MAX, MIN, STDDEV, SUM, VAR }

    private Type type;
    private String onStatisticField;
    private String outStatisticFieldName;

    public Type getType() {
        return type;
    }

    public String getOnStatisticField() {
        return onStatisticField;
    }

    public String getOutStatisticFieldName() {
        return outStatisticFieldName;
    }
}
