// Plain stand-in for the ArcGIS Runtime: Jackson 1 helpers for writing and reading JSON.
package com.esri.core.internal.util;

import java.io.IOException;
import java.io.Writer;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JsonUtil {
    private static final JsonFactory FACTORY = new JsonFactory();

    public static JsonGenerator createGenerator(Writer writer) throws IOException {
        return FACTORY.createJsonGenerator(writer);
    }

    /** Moves a fresh parser to its first token; true when the current token opens an object. */
    public static boolean isStartObject(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() == null)
            parser.nextToken();
        return parser.getCurrentToken() == JsonToken.START_OBJECT;
    }
}
