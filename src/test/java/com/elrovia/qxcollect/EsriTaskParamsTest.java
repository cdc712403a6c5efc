/*
 * Checks, on the plain JVM with no Android, how the Esri SDK's request-parameter classes turn
 * their settings into request maps, JSON and validation results. It covers WMS and WCS requests,
 * folder, query and related-records parameters, and route parameters. One QxServer is started
 * before all tests and stopped after them, and only the OGC test sends a real request to it,
 * through a WmsGetMapTask built on server.root(). Most checks compare a whole generated map
 * through its toString, so the asserted key order is part of what is tested.
 */
package com.elrovia.qxcollect;

import com.elrovia.qxcollect.server.QxServer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ags.query.QueryTaskParams;
import com.esri.core.internal.tasks.ags.query.RelatedRecordsParams;
import com.esri.core.internal.tasks.folder.FolderRequestParams;
import com.esri.core.internal.tasks.route.RouteParameters;
import com.esri.core.internal.tasks.wcs.WcsRequest;
import com.esri.core.internal.tasks.wms.WmsGetMapRequest;
import com.esri.core.internal.tasks.wms.WmsGetMapTask;
import com.esri.core.io.EsriServiceException;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.Graphic;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.DirectionsLengthUnit;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAFeaturesAsFeature;
import com.esri.core.tasks.na.NAFeaturesAsLayer;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.UTurnRestriction;
import com.esri.core.tasks.query.Order;
import com.esri.core.tasks.query.OutStatistics;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.RelatedQueryParameters;

import org.codehaus.jackson.JsonFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 24: the com.esri.core.internal.tasks parameter classes, one test a family. Plain JUnit: they
 * need no Android; the WMS fetch goes to the server replacement.
 */
public class EsriTaskParamsTest {
    /**
     * Shared by every test in the class: set once in startServer and read through root() when
     * building task URLs.
     */
    private static QxServer server;

    /**
     * Runs once before any test, so the fetch test can build its URL from server.root().
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = QxServer.start(0);
    }

    /**
     * Runs once after all tests have finished.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a GetMap request that differs only in the arguments the tests vary; the fixed 256 is
     * the HEIGHT the first test expects.
     */
    private static WmsGetMapRequest wms(String version, String[] layers, String srs, Envelope env, int w) {
        return new WmsGetMapRequest(version, layers, srs, env, w, 256, null, true);
    }

    /**
     * Every validate() false case below breaks one requirement at a time: null version, no layers,
     * null SRS, null envelope or negative width.
     */
    @Test
    public void ogcRequestsParamsValidationAndFetch() throws Exception {
        Envelope env = new Envelope(0, 0, 10, 10);
        WmsGetMapRequest req = wms("1.1.1", new String[]{"roads"}, "EPSG:3857", env, 512);
        req.setCustomParams(Collections.singletonMap("MAP", "base"));
        // The custom MAP entry lands in the same map as the standard keys; SERVICE comes out empty
        // and FORMAT is image/png although neither was set.
        Map<String, String> p = req.generateRequestParams();
        assertEquals("1.1.1", p.get("VERSION"));
        assertEquals("", p.get("SERVICE"));
        assertEquals("GetMap", p.get("REQUEST"));
        assertEquals("roads", p.get("LAYERS"));
        assertEquals("512", p.get("WIDTH"));
        assertEquals("256", p.get("HEIGHT"));
        assertEquals("TRUE", p.get("TRANSPARENT"));
        assertEquals("image/png", p.get("FORMAT"));
        assertEquals("", p.get("STYLES"));
        assertEquals("base", p.get("MAP"));
        assertTrue(req.validate());
        // STYLES holds one empty entry per layer joined by commas, so three layers give two commas
        // and a single layer gives an empty string.
        assertEquals(",,", wms("1.3.0", new String[]{"a", "b", "c"}, "EPSG:4326", env, 1).generateRequestParams().get("STYLES"));
        // A null version is left out of the map rather than sent as empty, and the same request
        // also fails validation.
        assertFalse(wms(null, new String[]{"a"}, "EPSG:4326", env, 1).generateRequestParams().containsKey("VERSION"));
        assertFalse(wms(null, new String[]{"a"}, "EPSG:4326", env, 1).validate());
        assertFalse(wms("1.1.1", new String[0], "EPSG:4326", env, 1).validate());
        assertFalse(wms("1.1.1", new String[]{"a"}, null, env, 1).validate());
        assertFalse(wms("1.1.1", new String[]{"a"}, "EPSG:4326", null, 1).validate());
        assertFalse(wms("1.1.1", new String[]{"a"}, "EPSG:4326", env, -1).validate());

        // An anonymous subclass supplies validate, so generateRequestParams can be checked on its
        // own.
        WcsRequest wcs = new WcsRequest("DescribeCoverage") {
            @Override
            public boolean validate() {
                return true;
            }
        };
        assertEquals("DescribeCoverage", wcs.generateRequestParams().get("Request"));
        // Without setVersion the request carries 1.0.0; setting an empty version drops the key
        // from the map instead of sending it blank.
        assertEquals("1.0.0", wcs.generateRequestParams().get("Version"));
        wcs.setVersion("");
        assertFalse(wcs.generateRequestParams().containsKey("Version"));

        // A null request and one that fails validation both make the task constructor throw
        // EsriServiceException; fail() is reached only if construction succeeds.
        for (WmsGetMapRequest bad : new WmsGetMapRequest[]{null, wms("1.1.1", new String[0], "EPSG:4326", env, 1)}) {
            try {
                new WmsGetMapTask(bad, server.root(), null);
                fail();
            } catch (EsriServiceException expected) {
            }
        }
        // The service URL's own query parameters are sent with the request's, also for a task built
        // with a listener: without action=getBanners the server would refuse the call.
        WmsGetMapTask task = new WmsGetMapTask(req, server.root() + "WebServices.ashx?action=getBanners", null, null);
        assertTrue(new String((byte[]) task.execute(), UTF_8).startsWith("{\"code\":0,"));
    }

    /**
     * The map is copied into a TreeMap so its printed order is alphabetical whatever order the
     * class uses; outSR holds the spatial reference's JSON and folder holds the single folder
     * name.
     */
    @Test
    public void folderRequestParams() throws Exception {
        FolderRequestParams f = new FolderRequestParams("services", new String[]{"Base"}, SpatialReference.create(4326));
        assertEquals("{folder=Base, outSR={\"wkid\":4326}, url=services}",
                new TreeMap<>(f.generateRequestParams()).toString());
        assertTrue(f.validate());
        // An empty URL with no folders and no spatial reference produces no entries at all and
        // fails validation, as does the all-null form.
        FolderRequestParams empty = new FolderRequestParams("", new String[0], null);
        assertTrue(empty.generateRequestParams().isEmpty());
        assertFalse(empty.validate());
        assertFalse(new FolderRequestParams(null, null, null).validate());
    }

    @Test
    public void queryAndRelatedRecordsParams() throws Exception {
        QueryTaskParams q = new QueryTaskParams();
        // A fresh QueryTaskParams already sends the four boolean flags, while toJson writes
        // nothing until fields are set.
        assertEquals("{returnGeometry=true, returnIdsOnly=false, returnZ=false, returnM=false}", q.generateRequestParams().toString());
        assertEquals("{}", q.toJson());
        Point pt = new Point(1, 2);
        q.setWhere("pop > 10").setText("city").setOutSpatialReference(SpatialReference.create(4326))
                .setReturnIdsOnly(true).setOutFields(new String[]{"name", "pop"});
        q.setGeometry(pt);
        q.setMaxAllowableOffset(0.5);
        q.setObjectIds(new long[]{7, 8});
        q.setTime(new TimeExtent(1, 2));
        Map<String, Order> order = new LinkedHashMap<>();
        // An order entry with an empty field name is dropped and a null order writes the bare
        // name, so name DESC followed by pop gives "name desc,pop".
        order.put("", Order.ASC);
        order.put("name", Order.DESC);
        order.put("pop", null);
        q.setOrderByFields(order);
        // The statistic with no type is left out: only the SUM entry appears in the expected
        // outStatistics array.
        q.setOutStatistics(new OutStatistics[]{new OutStatistics(null, "x", null),
                new OutStatistics(OutStatistics.Type.SUM, "pop", "total")});
        q.setDynamicLayerInfo(new DynamicLayerInfo(3));
        q.setGdbVersion("v1");
        q.setMaxFeatures(50);
        q.setReturnZ(true);
        // The expected geometry string comes from the same engine call with a null spatial
        // reference, so the test does not depend on the exact point JSON.
        String g = GeometryEngine.geometryToJson(null, pt);
        String stat = "[{\"statisticType\":\"sum\",\"onStatisticField\":\"pop\",\"outStatisticFieldName\":\"total\"}]";
        Map<String, String> expected = new LinkedHashMap<>();
        // Key and expected value pairs, in the order generateRequestParams emits them; the
        // LinkedHashMap makes the toString comparison check that order too. Array values come out
        // joined with no separator: outFields name and pop become namepop, objectIds 7 and 8
        // become 78, while the TimeExtent(1, 2) becomes 1,2.
        String[] kv = {"layer", "{\"id\":3}", "text", "city", "where", "pop > 10", "geometry", g,
                "geometryType", "esriGeometryPoint", "spatialRel", "esriSpatialRelIntersects", "outSR", "4326",
                "maxAllowableOffset", "0.5", "returnGeometry", "true", "returnIdsOnly", "true", "outFields", "namepop",
                "objectIds", "78", "time", "1,2", "orderByFields", "name desc,pop", "outStatistics", stat,
                "returnZ", "true", "returnM", "false", "gdbVersion", "v1", "maxFeatures", "50"};
        for (int i = 0; i < kv.length; i += 2) expected.put(kv[i], kv[i + 1]);
        assertEquals(expected.toString(), q.generateRequestParams().toString());
        // toJson writes a narrower set than the request map, with no layer, text,
        // maxAllowableOffset, returnGeometry, time, returnZ, returnM or gdbVersion; outSR is a
        // bare number, and returnIdsOnly and maxFeatures are JSON values rather than strings.
        assertEquals("{\"where\":\"pop > 10\",\"geometry\":" + g + ",\"geometryType\":\"esriGeometryPoint\","
                + "\"spatialRel\":\"esriSpatialRelIntersects\",\"outSR\":4326,\"returnIdsOnly\":true,\"maxFeatures\":50,"
                + "\"outFields\":\"namepop\",\"objectIds\":\"78\",\"orderByFields\":\"name desc,pop\",\"outStatistics\":" + stat + "}",
                q.toJson());

        QueryParameters qp = new QueryParameters();
        qp.setWhere("a = 1");
        qp.setOutFields(new String[]{"*"});
        // fromParameters copies where and outFields into a QueryTaskParams equal to one set
        // directly, and maps a null source to null.
        QueryTaskParams copy = QueryTaskParams.fromParameters(qp);
        assertEquals(new QueryTaskParams().setWhere("a = 1").setOutFields(new String[]{"*"}), copy);
        assertNull(QueryTaskParams.fromParameters(null));

        RelatedRecordsParams r = new RelatedRecordsParams();
        // By default RelatedRecordsParams sends only returnGeometry=true and writes empty JSON.
        assertEquals("{returnGeometry=true}", r.generateRequestParams().toString());
        assertEquals("{}", r.toJson());
        RelatedQueryParameters rq = new RelatedQueryParameters();
        rq.setObjectIds(new long[]{7, 8});
        rq.setOutFields(new String[]{"name", "pop"});
        rq.setRelationshipId(2);
        rq.setReturnGeometry(false);
        rq.setDefinitionExpression("x > 1");
        rq.setOutSpatialReference(SpatialReference.create(4326));
        rq.setGeodatabaseVersion("v2");
        r = RelatedRecordsParams.fromParameters(rq);
        // The definition expression is sent as definitionExpression in the map but written as
        // where in the JSON, which also leaves out outSR and gdbVersion.
        assertEquals("{objectIds=78, outFields=namepop, relationshipId=2, returnGeometry=false, outSR=4326, "
                + "definitionExpression=x > 1, gdbVersion=v2}", r.generateRequestParams().toString());
        assertEquals("{\"objectIds\":\"78\",\"outFields\":\"namepop\",\"relationshipId\":2,\"returnGeometry\":false,\"where\":\"x > 1\"}",
                r.toJson());
        // A definition expression made only of blanks is dropped from the map, and the newly set
        // offset is written as its decimal string.
        r.setDefinitionExpression("  ");
        r.setMaxAllowableOffset(0.25);
        assertFalse(r.generateRequestParams().containsKey("definitionExpression"));
        assertEquals("0.25", r.generateRequestParams().get("maxAllowableOffset"));
    }

    /**
     * Wraps each shape in a Graphic with no attributes; called with no shapes it returns an empty
     * feature set.
     */
    private static NAFeaturesAsFeature stops(Geometry... shapes) {
        NAFeaturesAsFeature f = new NAFeaturesAsFeature();
        for (Geometry s : shapes) f.addFeature(new Graphic(s, null));
        return f;
    }

    /**
     * True when generateRequestParams rejects the stops with IllegalArgumentException, false when
     * the map is built; any other exception passes up to the test.
     */
    private static boolean refused(NAFeatures stops) throws Exception {
        RouteParameters rp = new RouteParameters();
        rp.setStops(stops);
        try {
            rp.generateRequestParams();
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Test
    public void routeParamsStopsRulesParamsAndJson() throws Exception {
        Polyline line = new Polyline();
        line.startPath(0, 0);
        line.lineTo(1, 1);
        NAFeaturesAsFeature byUrl = stops();
        byUrl.setURL("stops");
        // Null stops, a single point, a point plus a polyline and an empty layer are each refused,
        // while an empty feature set that names a URL is accepted even though it holds no
        // features.
        assertTrue(refused(null));
        assertTrue(refused(stops(new Point(0, 0))));
        assertTrue(refused(stops(new Point(0, 0), line)));
        assertTrue(refused(new NAFeaturesAsLayer()));
        assertFalse(refused(byUrl));

        NAFeaturesAsFeature two = stops(new Point(0, 0), new Point(5, 5));
        RouteParameters rp = new RouteParameters();
        rp.setStops(two);
        // The null entry is skipped: the attributeParameterValues JSON holds only the Time/Speed
        // entry.
        rp.setAttributeParameterValues(new AttributeParameterValue[]{new AttributeParameterValue("Time", "Speed", "60"), null});
        rp.setOutSpatialReference(SpatialReference.create(102100));
        rp.setUTurnRestriction(UTurnRestriction.NO_BACKTRACK);
        rp.setOutputLine(NAOutputLine.TRUE_SHAPE);
        rp.setRestrictionAttributeNames(new String[]{"Oneway"});
        rp.setDirectionsLengthUnits(DirectionsLengthUnit.KILOMETERS);
        Map<String, String> p = rp.generateRequestParams();
        // The exact key order is checked. Unset values such as impedance and startTime are absent,
        // while defaults appear, like returnDirections=true, returnStops=false and
        // outputGeometryPrecisionUnits=esriUnknownUnits.
        assertEquals(Arrays.asList("attributeParameterValues", "returnBarriers", "returnPolylineBarriers",
                "returnPolygonBarriers", "outSR", "restrictionAttributeNames", "restrictUTurns",
                "outputGeometryPrecisionUnits", "returnZ", "stops", "returnDirections", "returnRoutes", "returnStops",
                "outputLines", "directionsOutputType", "directionsLengthUnits"), Arrays.asList(p.keySet().toArray()));
        String apv = "[{\"attributeName\":\"Time\",\"parameterName\":\"Speed\",\"value\":\"60\"}]";
        assertEquals(apv, p.get("attributeParameterValues"));
        assertEquals(two.toJson(), p.get("stops"));
        assertEquals("102100", p.get("outSR"));
        assertEquals("esriNFSBNoBacktrack", p.get("restrictUTurns"));
        assertEquals("esriNAOutputLineTrueShape", p.get("outputLines"));
        assertEquals("esriDOTStandard", p.get("directionsOutputType"));
        assertEquals("esriUnknownUnits", p.get("outputGeometryPrecisionUnits"));
        assertEquals("true", p.get("returnDirections"));
        assertEquals("false", p.get("returnStops"));

        // fromJson maps impedance to impedanceAttributeName, restrictions to
        // restrictionAttributeNames and outputSpatialReference to outSR. The unknown other object
        // is skipped, and the null directionsLanguage leaves that key out of the map.
        RouteParameters read = RouteParameters.fromJson(new JsonFactory().createJsonParser(
                "{\"impedance\":\"Time\",\"restrictions\":[\"Oneway\"],\"restrictUTurns\":\"esriNFSBNoBacktrack\","
                        + "\"startTime\":5,\"outputSpatialReference\":{\"wkid\":3857},\"attributeParameterValues\":" + apv + ","
                        + "\"other\":{\"a\":[1]},\"findBestSequence\":true,\"directionsLengthUnits\":\"esriNAUKilometers\","
                        + "\"directionsLanguage\":null}"));
        // The JSON carries no stops and null stops are refused, so the two-point set is given
        // before generating.
        read.setStops(two);
        p = read.generateRequestParams();
        assertEquals("Time", p.get("impedanceAttributeName"));
        assertEquals("Oneway", p.get("restrictionAttributeNames"));
        assertEquals("esriNFSBNoBacktrack", p.get("restrictUTurns"));
        assertEquals("5", p.get("startTime"));
        assertEquals("3857", p.get("outSR"));
        assertEquals(apv, p.get("attributeParameterValues"));
        assertEquals("true", p.get("findBestSequence"));
        assertEquals("esriNAUKilometers", p.get("directionsLengthUnits"));
        assertFalse(p.containsKey("directionsLanguage"));
        // A JSON array instead of an object yields null rather than an exception.
        assertNull(RouteParameters.fromJson(new JsonFactory().createJsonParser("[1]")));
    }
}
