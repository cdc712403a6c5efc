// Plain stand-in for the ArcGIS Runtime: a user name and password for a secured service.
package com.esri.core.io;

public class UserCredentials {
}
