// Plain stand-in for the ArcGIS Runtime: a statistic a query asks for, in REST JSON
// {"statisticType":"sum","onStatisticField":..,"outStatisticFieldName":..}.
package com.esri.core.tasks.query;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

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

    /** True when the type or the field is missing. */
    public boolean isEmpty() {
        return type == null || onStatisticField == null || onStatisticField.length() == 0;
    }

    public String toJson() {
        StringWriter writer = new StringWriter();
        try {
            JsonGenerator generator = JsonUtil.createGenerator(writer);
            generator.writeStartObject();
            generator.writeStringField("statisticType", type.toString().toLowerCase());
            generator.writeStringField("onStatisticField", onStatisticField);
            if (outStatisticFieldName != null)
                generator.writeStringField("outStatisticFieldName", outStatisticFieldName);
            generator.writeEndObject();
            generator.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return writer.toString();
    }
}
