// Plain stand-in for the ArcGIS Runtime: WMS helpers.
package com.esri.core.internal.tasks.wms;

public class WmsUtil {

    /**
     * WMS 1.3.0 orders a geographic EPSG CRS (EPSG:4000 to 4999) latitude first, so its bounding
     * box gives y before x.
     */
    public static boolean isAxisOrderSwapped(String version, String srs) {
        if (!"1.3.0".equals(version) || srs == null || !srs.toUpperCase().startsWith("EPSG:"))
            return false;
        try {
            int code = Integer.parseInt(srs.substring(5).trim());
            return code >= 4000 && code < 5000;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
