/*
 * BaseResult whose payload is a list of ObjectDataBean items, stored and returned as given and
 * possibly null.
 */
package com.elrovia.qxcollect.data;

import com.elrovia.qxcollect.model.ObjectDataBean;

import java.util.List;

public class ObjectDataResult extends BaseResult {

    private List<ObjectDataBean> data;

    public List<ObjectDataBean> getData() {
        return data;
    }

    public void setData(List<ObjectDataBean> data) {
        this.data = data;
    }
}
