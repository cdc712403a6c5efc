/*
 * One banner slide for XBanner. It extends SimpleBannerInfo so the banner can ask for an image URL
 * and title, and it also keeps an ID and a NewsUrl that IndexFragment opens when a slide is
 * tapped.
 */
package com.elrovia.qxcollect.data;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class BannerInfo extends SimpleBannerInfo {

    private int ID;
    private String Title;
    private String ImageUrl;
    private String NewsUrl;

    @Override
    public String getXBannerUrl() {
        return ImageUrl;
    }

    @Override
    public String getXBannerTitle() {
        return Title;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }
}
