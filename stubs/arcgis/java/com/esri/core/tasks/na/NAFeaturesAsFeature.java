// Plain stand-in for the ArcGIS Runtime: network analysis input given as a URL ({"url":..}) or as
// features ({"features":[{"geometry":..,"attributes":{..}}]}).
package com.esri.core.tasks.na;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

public class NAFeaturesAsFeature extends NAFeatures {
    private String url;
    private final List<Graphic> features = new ArrayList<Graphic>();

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public List<Graphic> getFeatures() {
        return features;
    }

    public void addFeature(Graphic feature) {
        features.add(feature);
    }

    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator generator = JsonUtil.createGenerator(writer);
        generator.writeStartObject();
        if (url != null && url.length() > 0) {
            generator.writeStringField("url", url);
        } else {
            generator.writeArrayFieldStart("features");
            for (Graphic feature : features) {
                generator.writeStartObject();
                if (feature.getGeometry() != null) {
                    generator.writeFieldName("geometry");
                    generator.writeRawValue(GeometryEngine.geometryToJson(null, feature.getGeometry()));
                }
                generator.writeObjectFieldStart("attributes");
                for (Map.Entry<String, Object> e : feature.getAttributes().entrySet()) {
                    Object value = e.getValue();
                    generator.writeFieldName(e.getKey());
                    if (value == null)
                        generator.writeNull();
                    else if (value instanceof Number)
                        generator.writeNumber(value.toString());
                    else if (value instanceof Boolean)
                        generator.writeBoolean((Boolean) value);
                    else
                        generator.writeString(value.toString());
                }
                generator.writeEndObject();
                generator.writeEndObject();
            }
            generator.writeEndArray();
        }
        generator.writeEndObject();
        generator.close();
        return writer.toString();
    }
}
