// Plain stand-in for the ArcGIS Runtime: a request to a service with its parameters, URL and
// credentials.
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

import java.io.Serializable;

public abstract class ServiceTask<V> implements Serializable {
    private static final long serialVersionUID = 1L;
    protected TaskParameters actionInput;
    protected String serviceURL;
    protected UserCredentials serviceCredentials;
    protected TaskListener<V> listener;

    public ServiceTask(TaskParameters actionInput, String url, UserCredentials serviceCredentials,
            TaskListener<V> listener) {
        this.actionInput = actionInput;
        this.serviceURL = url;
        this.serviceCredentials = serviceCredentials;
        this.listener = listener;
    }

    public UserCredentials getServiceCredentials() {
        return serviceCredentials;
    }

    public abstract Object execute() throws Exception;
}
