// Plain stand-in for the ArcGIS Runtime: a value for a parameter of a network attribute.
package com.esri.core.tasks.na;

import com.esri.core.internal.util.JsonUtil;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class AttributeParameterValue {
    private String attributeName;
    private String parameterName;
    private String value;

    public AttributeParameterValue(String attributeName, String parameterName, String value) {
        this.attributeName = attributeName;
        this.parameterName = parameterName;
        this.value = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getValue() {
        return value;
    }

    /** Reads {"attributeName":..,"parameterName":..,"value":..}; null when not at an object. */
    public static AttributeParameterValue fromJson(JsonParser parser) throws Exception {
        if (!JsonUtil.isStartObject(parser))
            return null;
        AttributeParameterValue result = new AttributeParameterValue(null, null, null);
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            JsonToken token = parser.nextToken();
            String text = token == JsonToken.VALUE_NULL ? null : parser.getText();
            if ("attributeName".equals(name))
                result.attributeName = text;
            else if ("parameterName".equals(name))
                result.parameterName = text;
            else if ("value".equals(name))
                result.value = text;
            else
                parser.skipChildren();
        }
        return result;
    }
}
