// Small working replacement for the ArcGIS Runtime geometry engine: geometry to and from ArcGIS JSON
// ({"x","y"}, {"paths"}, {"rings"}, {"xmin",...}, with "spatialReference").
package com.esri.core.geometry;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GeometryEngine {
    public static String geometryToJson(SpatialReference spatialReference, Geometry geometry) {
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = JsonUtil.createGenerator(writer);
            generator.writeStartObject();
            if (geometry instanceof Point) {
                Point p = (Point) geometry;
                generator.writeFieldName("x");
                writeNumber(generator, p.getX());
                generator.writeFieldName("y");
                writeNumber(generator, p.getY());
            } else if (geometry instanceof MultiPath) {
                MultiPath path = (MultiPath) geometry;
                boolean polygon = geometry instanceof Polygon;
                generator.writeArrayFieldStart(polygon ? "rings" : "paths");
                for (int i = 0; i < path.getPathCount(); i++) {
                    generator.writeStartArray();
                    int start = path.getPathStart(i);
                    int end = path.getPathEnd(i);
                    for (int j = start; j < end; j++)
                        writeVertex(generator, path.getPoint(j));
                    // ArcGIS JSON rings end on their first vertex
                    Point first = path.getPoint(start);
                    Point last = path.getPoint(end - 1);
                    if (polygon && (first.getX() != last.getX() || first.getY() != last.getY()))
                        writeVertex(generator, first);
                    generator.writeEndArray();
                }
                generator.writeEndArray();
            } else if (geometry instanceof Envelope) {
                Envelope e = (Envelope) geometry;
                generator.writeFieldName("xmin");
                writeNumber(generator, e.getXMin());
                generator.writeFieldName("ymin");
                writeNumber(generator, e.getYMin());
                generator.writeFieldName("xmax");
                writeNumber(generator, e.getXMax());
                generator.writeFieldName("ymax");
                writeNumber(generator, e.getYMax());
            }
            if (spatialReference != null) {
                generator.writeObjectFieldStart("spatialReference");
                if (spatialReference.getID() >= 0)
                    generator.writeNumberField("wkid", spatialReference.getID());
                else
                    generator.writeStringField("wkt", spatialReference.getText());
                generator.writeEndObject();
            }
            generator.writeEndObject();
            generator.close();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeNumber(JsonGenerator generator, double value) throws IOException {
        if (Double.isNaN(value))
            generator.writeNull();
        else
            generator.writeNumber(value);
    }

    private static void writeVertex(JsonGenerator generator, Point p) throws IOException {
        generator.writeStartArray();
        writeNumber(generator, p.getX());
        writeNumber(generator, p.getY());
        generator.writeEndArray();
    }

    /**
     * Reads one ArcGIS JSON geometry object; the geometry is null when the object is none of the
     * kinds above.
     */
    @SuppressWarnings("unchecked")
    public static MapGeometry jsonToGeometry(JsonParser parser) throws Exception {
        if (!JsonUtil.isStartObject(parser))
            return null;
        Map<String, Object> json = (Map<String, Object>) readValue(parser);
        Geometry geometry = null;
        if (json.containsKey("x")) {
            geometry = new Point(toDouble(json.get("x")), toDouble(json.get("y")));
        } else if (json.containsKey("paths") || json.containsKey("rings")) {
            boolean polygon = json.containsKey("rings");
            MultiPath path = polygon ? new Polygon() : new Polyline();
            for (Object part : (List<Object>) json.get(polygon ? "rings" : "paths")) {
                List<Object> vertices = (List<Object>) part;
                for (int i = 0; i < vertices.size(); i++) {
                    List<Object> xy = (List<Object>) vertices.get(i);
                    if (i == 0)
                        path.startPath(toDouble(xy.get(0)), toDouble(xy.get(1)));
                    else
                        path.lineTo(toDouble(xy.get(0)), toDouble(xy.get(1)));
                }
            }
            geometry = path;
        } else if (json.containsKey("xmin")) {
            geometry = new Envelope(toDouble(json.get("xmin")), toDouble(json.get("ymin")),
                    toDouble(json.get("xmax")), toDouble(json.get("ymax")));
        }
        SpatialReference sr = null;
        Map<String, Object> srJson = (Map<String, Object>) json.get("spatialReference");
        if (srJson != null) {
            if (srJson.get("wkid") != null)
                sr = SpatialReference.create((int) toDouble(srJson.get("wkid")));
            else if (srJson.get("wkt") != null)
                sr = SpatialReference.create((String) srJson.get("wkt"));
        }
        return new MapGeometry(geometry, sr);
    }

    private static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    /** The JSON value at the parser's current token as maps, lists, numbers, strings and booleans. */
    private static Object readValue(JsonParser parser) throws IOException {
        JsonToken token = parser.getCurrentToken();
        if (token == JsonToken.START_OBJECT) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();
                map.put(name, readValue(parser));
            }
            return map;
        } else if (token == JsonToken.START_ARRAY) {
            List<Object> list = new ArrayList<Object>();
            while (parser.nextToken() != JsonToken.END_ARRAY)
                list.add(readValue(parser));
            return list;
        } else if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
            return parser.getDoubleValue();
        } else if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return parser.getBooleanValue();
        } else if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        return parser.getText();
    }
}
