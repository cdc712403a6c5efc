package com.elrovia.qxcollect.data;

/**
 * Response to saving a template; the payload is the saved template id.
 */
public class BuildModelResult extends BaseResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
