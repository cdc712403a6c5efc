/*
 * Login reply that adds a TableUser payload to BaseResult through a plain getter and setter.
 */
package com.elrovia.qxcollect.data;

import com.elrovia.qxcollect.model.TableUser;

public class LoginResult extends BaseResult {

    private TableUser data;

    public TableUser getData() {
        return data;
    }

    public void setData(TableUser data) {
        this.data = data;
    }
}
