// Plain stand-in for the ArcGIS Runtime: told the result or the error of a service task.
package com.esri.core.internal.tasks;

public interface TaskListener<V> {
}
