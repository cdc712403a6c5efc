// Plain stand-in for the ArcGIS Runtime: there is no licence to set, so the client id is not used.
package com.esri.android.runtime;

public class ArcGISRuntime {

    public static void setClientId(String id) {
    }
}
