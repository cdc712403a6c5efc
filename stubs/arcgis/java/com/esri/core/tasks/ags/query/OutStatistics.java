// Plain stand-in for the ArcGIS Runtime: the older form of a statistic a query asks for.
package com.esri.core.tasks.ags.query;

public class OutStatistics {

    public enum Type { AVG, COUNT, MAX, MIN, STDDEV, SUM, VAR }

    private final Type type;
    private final String onStatisticField;
    private final String outStatisticFieldName;

    public OutStatistics(Type type, String onStatisticField, String outStatisticFieldName) {
        this.type = type;
        this.onStatisticField = onStatisticField;
        this.outStatisticFieldName = outStatisticFieldName;
    }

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
