// Plain stand-in for the ArcGIS Runtime: the base of a service request's parameters.
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

public abstract class TaskParameters implements Serializable {

    public abstract Map<String, String> generateRequestParams() throws Exception;

    public abstract boolean validate();
}
