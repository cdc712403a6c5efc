/*
 * Home-screen fragment. On view creation it fills a fixed grid of menu cells from two in-code
 * tables and asks the server for banner slides. Each shown cell gets a MenuClickListner that opens
 * an activity chosen by the cell's view id. When a banner reply succeeds, initBanner sets up image
 * loading, binds the BannerInfo list to XBanner and opens WebViewActivity on a tap. onResume and
 * onStop start and stop autoplay once the banner exists.
 */
package com.elrovia.qxcollect.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.ContactMeActivity;
import com.elrovia.qxcollect.activity.DataExportActivity;
import com.elrovia.qxcollect.activity.DataManagerActivity;
import com.elrovia.qxcollect.activity.ModelDetailActivity;
import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.activity.ModelShareActivity;
import com.elrovia.qxcollect.activity.UserInfoActivity;
import com.elrovia.qxcollect.activity.WeChatQunActivity;
import com.elrovia.qxcollect.activity.WebViewActivity;
import com.elrovia.qxcollect.activity.net.NetDataExportActivity;
import com.elrovia.qxcollect.activity.net.NetDataManagerActivity;
import com.elrovia.qxcollect.activity.net.NetDonationPayActivity;
import com.elrovia.qxcollect.activity.net.NetModelCollectActivity;
import com.elrovia.qxcollect.activity.net.NetModelDetailActivity;
import com.elrovia.qxcollect.activity.net.NetModelShareActivity;
import com.elrovia.qxcollect.activity.net.NetProposalActivity;
import com.elrovia.qxcollect.data.BannerInfo;
import com.elrovia.qxcollect.data.BannerResult;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class IndexFragment extends BaseFragment {

    /**
     * Stays null until the first successful banner reply reaches initBanner; the lifecycle methods
     * below test for that.
     */
    XBanner mXBanner;
    /**
     * imageLoader and imageOptions are also set in initBanner and are read by the banner adapter
     * each time a slide is drawn.
     */
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the request so the menu does not wait on the network; both initGirds and
        // initBanner need rootView, which the super call above sets.
        initGirds();
        // The reply comes back later through onBaseNext, which can be after the user has left this
        // screen.
        RetrofitHelper.getInstance().getBanners(new MyBaseObserver<BannerResult>() {
            @Override
            protected void onBaseNext(BannerResult response) {
                // Only code 0 fills the banner; any other code and all failures leave it empty.
                // An answer that arrives once the fragment is detached is dropped.
                if (response.getCode() == 0 && isAdded()) {
                    // The guard matters because initBanner uses rootView, getContext and
                    // startActivity, which need an attached fragment.
                    initBanner(response.getData());
                }
            }

            @Override
            protected void onFailed(String err) {

            }
        });
    }

    /**
     * Only called from the banner reply; it sets up the loader and options, then the data, then
     * the adapter and click listener, which read back the same BannerInfo objects passed in.
     */
    private void initBanner(List<BannerInfo> imgData) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        // The same placeholder shows while loading and on failure. RGB_565 stores two bytes per
        // pixel with no alpha, so a 1000 by 500 slide takes about 1 MB instead of 2 MB with
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_pick_no_media)
                .showImageOnFail(R.drawable.image_pick_no_media)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mXBanner = rootView.findViewById(R.id.xbanner);
        // Data goes in before the adapter and click listener, which receive items from this list
        // as their model argument.
        mXBanner.setBannerData(imgData);
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The cast holds because only BannerInfo items were passed to setBannerData.
                BannerInfo bannerInfo = (BannerInfo) model;
                imageLoader.displayImage(bannerInfo.getImageUrl(), (ImageView) view, imageOptions);
            }
        });

        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                BannerInfo bannerInfo = (BannerInfo) model;
                // Tapping a slide opens its NewsUrl in WebViewActivity with the slide title; the
                // extra names are plain strings that the target activity must read with the same
                // spelling.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URLData", bannerInfo.getNewsUrl());
                intent.putExtra("TitleData", bannerInfo.getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Resolves a view id from its resource name at run time, so the loop can build names like
     * v_1_2; Resources.getIdentifier returns 0 when no id of that name exists in the app package.
     */
    private int getIdentifier(String viewName) {
        return mContext.getResources().getIdentifier(viewName, "id", mContext.getPackageName());
    }

    /**
     * Lays out the menu grid from two parallel 6 by 4 tables, where entry [i][j] belongs to view
     * v_i_j. A cell is shown only when it has both a non-empty label and a non-zero icon;
     * otherwise it is hidden, and a row with no shown cell is removed.
     */
    private void initGirds() {
        String[][] txt_array = {
                {"模板管理", "模板定制", "模板分享", "数据管理", },
                {"数据导出", "我的任务", "数据统计", "",},
                {"模板管理", "模板定制", "模板分享", "数据管理"},
                {"数据导出", "", "", ""},
                {"会员充值", "联系客服", "捐赠", "建议留言"},
                {"微信帮助", "", "", ""},
        };
        int[][] img_array = {
                {R.drawable.grid_icon1, R.drawable.grid_icon2, R.drawable.grid_icon3, R.drawable.grid_icon4},
                {R.drawable.grid_icon5, R.drawable.icon_task, 0, 0},
                {R.drawable.grid_icon1, R.drawable.grid_icon2, R.drawable.grid_icon3, R.drawable.grid_icon4},
                {R.drawable.grid_icon5, 0, 0, 0},
                {R.drawable.grid_icon6, R.drawable.grid_icon7, R.drawable.icon_donation, R.drawable.icon_proposal},
                {R.drawable.icon_wechat_qun, 0, 0, 0},
        };
        // The bounds are fixed at 6 rows and 4 columns, so both tables must keep that shape and
        // the layout must define v_0_0 to v_5_3 and view_row_0 to view_row_5.
        for (int i = 0; i < 6; i++) {
            boolean viewVisible = false;
            for (int j = 0; j < 4; j++) {
                // For i = 2 and j = 3 this looks up the id named v_2_3.
                int viewID = getIdentifier(String.format("v_%d_%d", i, j));
                View myView = rootView.findViewById(viewID);
                String txtv = txt_array[i][j];
                int imgv = img_array[i][j];
                // Row 1, column 2 has a label but icon 0, so that cell is hidden just like an
                // empty one; both values are needed.
                if (!TextUtils.isEmpty(txtv) && imgv != 0) {
                    ImageView imageView = myView.findViewById(R.id.menu_image);
                    TextView textView = myView.findViewById(R.id.menu_text);
                    imageView.setImageResource(imgv);
                    textView.setText(txtv);
                    // Each shown cell gets its own listener, which decides what to open from the
                    // clicked view's id, not from the table entry.
                    myView.setOnClickListener(new MenuClickListner());
                    viewVisible = true;
                } else {
                    // INVISIBLE keeps the cell's space, so in row 3 only v_3_0 shows and it stays
                    // in the first column with no cells shifting.
                    myView.setVisibility(View.INVISIBLE);
                }
            }

            // A row is dropped only when all four cells were hidden; with the current tables every
            // row has at least one shown cell, so no row is removed.
            if (!viewVisible) {
                int rowId = getIdentifier(String.format("view_row_%d", i));
                rootView.findViewById(rowId).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Autoplay resumes only if a banner reply has already built mXBanner; before that there is
     * nothing to start.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        // Paired with onResume; stopping here rather than in onPause keeps slides moving while the
        // screen is only partly covered.
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
    }

    /**
     * Dispatches on the view id that initGirds set up; every cell initGirds shows has a case here,
     * and ids without a case fall to default and do nothing.
     */
    class MenuClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //模板管理（导航菜单）
                case R.id.v_0_0: {
                    // v_0_0 and v_2_0 both open ModelMangerActivity; only this one adds
                    // CollectType 1, so the two cells differ only in that extra.
                    Intent intent = new Intent(getContext(), ModelMangerActivity.class);
                    intent.putExtra("CollectType", 1);
                    startActivity(intent);
                    break;
                }
                //模板定制（导航菜单）
                case R.id.v_0_1: {
                    Intent intent = new Intent(getContext(), NetModelDetailActivity.class);
                    intent.putExtra("CollectType", 1);
                    startActivity(intent);
                    break;
                }
                //模板分享（导航菜单）
                case R.id.v_0_2: {
                    Intent intent = new Intent(getContext(), NetModelShareActivity.class);
                    intent.putExtra("CollectType", 1);
                    startActivity(intent);
                    break;
                }
                //数据管理（导航菜单）
                case R.id.v_0_3: {
                    Intent intent = new Intent(getContext(), NetDataManagerActivity.class);
                    intent.putExtra("CollectType", 1);
                    startActivity(intent);
                    break;
                }
                //数据导出（我的项目）
                case R.id.v_1_0: {
                    // Row 1 cases pass no extras.
                    Intent intent = new Intent(getContext(), NetDataExportActivity.class);
                    startActivity(intent);
                    break;
                }
                //我的任务（我的项目）
                case R.id.v_1_1: {
                    Intent intent = new Intent(getContext(), NetModelCollectActivity.class);
                    startActivity(intent);
                    break;
                }
                //模板管理（本地工具）
                case R.id.v_2_0: {
                    Intent intent = new Intent(getContext(), ModelMangerActivity.class);
                    startActivity(intent);
                    break;
                }
                //模板定制（本地工具）
                case R.id.v_2_1: {
                    Intent intent = new Intent(getContext(), ModelDetailActivity.class);
                    startActivity(intent);
                    break;
                }
                //模板分享（本地工具）
                case R.id.v_2_2: {
                    Intent intent = new Intent(getContext(), ModelShareActivity.class);
                    startActivity(intent);
                    break;
                }
                //数据管理（本地工具）
                case R.id.v_2_3: {
                    Intent intent = new Intent(getContext(), DataManagerActivity.class);
                    startActivity(intent);
                    break;
                }
                //数据导出（本地工具）
                case R.id.v_3_0: {
                    Intent intent = new Intent(getContext(), DataExportActivity.class);
                    startActivity(intent);
                    break;
                }
                //用户中心（更多功能）
                case R.id.v_4_0: {
                    Intent intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                    break;
                }
                //联系客服（更多功能）
                case R.id.v_4_1: {
                    Intent intent = new Intent(getContext(), ContactMeActivity.class);
                    startActivity(intent);
                    break;
                }
                //捐赠（更多功能）
                case R.id.v_4_2: {
                    Intent intent = new Intent(getContext(), NetDonationPayActivity.class);
                    startActivity(intent);
                    break;
                }
                // Last cell of row 4; it opens NetProposalActivity with no extras.
                case R.id.v_4_3: {
                    Intent intent = new Intent(getContext(), NetProposalActivity.class);
                    startActivity(intent);
                    break;
                }
                //微信帮助（更多功能）
                case R.id.v_5_0: {
                    Intent intent = new Intent(getContext(), WeChatQunActivity.class);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
