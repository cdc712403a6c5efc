// Plain stand-in for the ArcGIS Runtime: an error of a service request.
package com.esri.core.io;

public class EsriServiceException extends RuntimeException {
    public EsriServiceException(String message) {
        super(message);
    }
}
