// Plain stand-in for the ArcGIS Runtime: a request to a service with its parameters, URL and
// credentials.
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

import java.io.Serializable;

public abstract class ServiceTask<V> implements Serializable {
    protected TaskParameters actionInput;
    protected String serviceURL;
    protected UserCredentials serviceCredentials;

    public ServiceTask(TaskParameters actionInput, String url, UserCredentials serviceCredentials,
            TaskListener<V> listener) {
        this.actionInput = actionInput;
        this.serviceURL = url;
        this.serviceCredentials = serviceCredentials;
    }

    public UserCredentials getServiceCredentials() {
        return serviceCredentials;
    }

    public abstract Object execute() throws Exception;
}
