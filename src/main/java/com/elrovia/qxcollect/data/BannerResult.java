package com.elrovia.qxcollect.data;

import java.util.List;

/**
 * Response carrying the home banners; the list is null if absent.
 */
public class BannerResult extends BaseResult {

    /**
     * Gson fills this from the response's data array.
     */
    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }
}
