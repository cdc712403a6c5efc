// Plain stand-in for the ArcGIS Runtime: the sort order of a query field.
package com.esri.core.tasks.query;

public enum Order {
    ASC, DESC
}
