// Plain stand-in for the ArcGIS Runtime: a user name and password for a secured service.
package com.esri.core.io;

import java.io.Serializable;

public class UserCredentials implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    private String password;

    public void setUserAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
