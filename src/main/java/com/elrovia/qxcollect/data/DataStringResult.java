package com.elrovia.qxcollect.data;

/**
 * Response whose payload is a single string.
 */
public class DataStringResult extends BaseResult {

    /**
     * Null when the response has no data key.
     */
    private String data;

    public String getData() {
        return data;
    }
}
