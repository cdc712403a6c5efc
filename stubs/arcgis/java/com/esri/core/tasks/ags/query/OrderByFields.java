// Plain stand-in for the ArcGIS Runtime: the older sort order of a query field.
package com.esri.core.tasks.ags.query;

public enum OrderByFields {
    ASC, DESC
}
