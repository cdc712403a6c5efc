// A small working replacement for XBanner (com.stx.xhb.xbanner), written for this project:
// a support ViewPager with one ImageView a banner item, filled by the XBannerAdapter, turning every 3 s.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's XBanner, a RelativeLayout that holds its own ViewPager, this stub is the
 * ViewPager itself, each page is a bare center-cropped ImageView, and auto play wraps from the
 * last page back to the first.
 */
public class XBanner extends ViewPager {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long DELAY = 3000;
    private final List<SimpleBannerInfo> data = new ArrayList<>();
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) setCurrentItem((getCurrentItem() + 1) % data.size());
            postDelayed(this, DELAY);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerData(List<? extends SimpleBannerInfo> models) {
        data.clear();
        data.addAll(models);
        showPages();
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        showPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    private void showPages() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final Object model = data.get(position);
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setContentDescription(data.get(position).getXBannerTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                });
                if (bannerAdapter != null) bannerAdapter.loadBanner(XBanner.this, model, view, position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
