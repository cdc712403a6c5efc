// Small working replacement for the ArcGIS Runtime geometry engine: geometry to ArcGIS JSON
// ({"x","y"}, {"paths"}, {"rings"}, with "spatialReference").
package com.esri.core.geometry;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public class GeometryEngine {
    public static String geometryToJson(SpatialReference spatialReference, Geometry geometry) {
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = JsonUtil.createGenerator(writer);
            generator.writeStartObject();
            if (geometry instanceof Point) {
                Point p = (Point) geometry;
                generator.writeNumberField("x", p.getX());
                generator.writeNumberField("y", p.getY());
            } else if (geometry instanceof MultiPath) {
                MultiPath path = (MultiPath) geometry;
                generator.writeArrayFieldStart(geometry instanceof Polygon ? "rings" : "paths");
                for (int i = 0; i < path.getPathCount(); i++) {
                    generator.writeStartArray();
                    for (int j = path.getPathStart(i); j < path.getPathEnd(i); j++) {
                        generator.writeStartArray();
                        generator.writeNumber(path.getPoint(j).getX());
                        generator.writeNumber(path.getPoint(j).getY());
                        generator.writeEndArray();
                    }
                    generator.writeEndArray();
                }
                generator.writeEndArray();
            }
            // An Envelope gets no xmin, ymin, xmax or ymax fields in this stub, only the spatial
            // reference, while the ArcGIS Runtime writes all four bounds.
            if (spatialReference != null) {
                generator.writeObjectFieldStart("spatialReference");
                generator.writeNumberField("wkid", spatialReference.getID());
                generator.writeEndObject();
            }
            generator.writeEndObject();
            generator.close();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
