// Small working replacement for the ArcGIS Runtime geometry: a spatial reference given by a well-known
// id (getText() is then null) or by well-known text (getID() is then -1).
package com.esri.core.geometry;

import com.esri.core.internal.util.JsonUtil;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SpatialReference {
    private final int id;
    private final String text;

    private SpatialReference(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid, null);
    }

    public static SpatialReference create(String wktext) {
        return new SpatialReference(-1, wktext);
    }

    public int getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** Reads {"wkid":n} or {"wkt":"..."}; null when the parser is not at an object. */
    public static SpatialReference fromJson(JsonParser parser) throws Exception {
        if (!JsonUtil.isStartObject(parser))
            return null;
        int wkid = -1;
        String wkt = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if ("wkid".equals(name))
                wkid = parser.getIntValue();
            else if ("wkt".equals(name))
                wkt = parser.getText();
            else
                parser.skipChildren();
        }
        return wkid >= 0 ? create(wkid) : create(wkt);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SpatialReference))
            return false;
        SpatialReference other = (SpatialReference) obj;
        return id == other.id && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return 31 * id + (text == null ? 0 : text.hashCode());
    }
}
