// Plain stand-in for the ArcGIS Runtime: the input features of a network analysis.
package com.esri.core.tasks.na;

public abstract class NAFeatures {

    public abstract String toJson() throws Exception;
}
