/*
 * BaseResult whose payload is a list of UserPriceCls rows, stored and returned as given.
 */
package com.elrovia.qxcollect.data;

import java.util.List;

public class UserPriceResult extends BaseResult {

    private List<UserPriceCls> data;

    public List<UserPriceCls> getData() {
        return data;
    }

    public void setData(List<UserPriceCls> data) {
        this.data = data;
    }
}
