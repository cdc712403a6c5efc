// A small working replacement for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner), written for this project.
package com.stx.xhb.xbanner.entity;

/** One banner item: its image address and caption. */
public abstract class SimpleBannerInfo {
    public abstract String getXBannerUrl();

    public abstract String getXBannerTitle();
}
