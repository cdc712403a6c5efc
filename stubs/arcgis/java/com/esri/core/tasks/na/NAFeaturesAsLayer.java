// Plain stand-in for the ArcGIS Runtime: network analysis input named by a layer of the service,
// as {"type":"layer","layerName":..}.
package com.esri.core.tasks.na;

import com.esri.core.internal.util.JsonUtil;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public class NAFeaturesAsLayer extends NAFeatures {
    /**
     * No setter exists in this stub, unlike the Runtime class, so layerName stays null when
     * written.
     */
    private String layerName;

    public String getLayerName() {
        return layerName;
    }

    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator generator = JsonUtil.createGenerator(writer);
        generator.writeStartObject();
        generator.writeStringField("type", "layer");
        generator.writeStringField("layerName", layerName);
        generator.writeEndObject();
        generator.close();
        return writer.toString();
    }
}
