/*
 * Scans a shared template QR code, either live from the camera or decoded from a gallery image,
 * and bookmarks the template for the current user. Both routes report to onScannerCompletion,
 * which passes the decoded display text to collectModel. collectModel accepts only text under the
 * fixed share prefix. It sends the remaining id with CacheHelper.userId to the collect request and
 * closes the activity on success. In every other case it shows a message and restarts the scanner
 * preview after a delay.
 */
package com.elrovia.qxcollect.activity.net;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描收藏
 */
public class NetQRCodeScanActivity extends BaseTitleActivity implements OnScannerCompletionListener {
    public static final String TAG = NetQRCodeScanActivity.class.getSimpleName();
    private ScannerView mScannerView;
    private TextView mContentView;

    final int TAKE_Image = 0x0bbb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the camera is scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_net_qrcode_scan);

        initToolBar("扫描分享二维码", "相册", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相册
                openImageFolder();
            }
        });

        mContentView = findViewById(R.id.content);
        mScannerView = findViewById(R.id.scanner_view);
        mScannerView.setOnScannerCompletionListener(this);

        // Only the tip text is customized; all other scanner options keep their builder defaults.
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.setTipText("请扫描分享的模板二维码");//设置提示语
        mScannerView.setScannerOptions(builder.build());

    }

    @Override
    protected void onResume() {
        // The scanner view follows the activity lifecycle, so the camera is started on resume and
        // released on pause.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    /**
     * 打开相册
     */
    public void openImageFolder() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, TAKE_Image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_Image) {
            if (data != null) {
                // A gallery result is turned into a local file path, copying a content URI through
                // BitmapCompress when needed; it is then decoded with this activity as the
                // completion listener.
                String path = data.getData().getPath();
                if (path != null) {
                    File file = new File(path);
                    try {
                        if (!file.exists()) {
                            Uri fileUri = data.getData();
                            ContentResolver cr = this.mine.getContentResolver();
                            path = CacheUtil.BitmapCompress(mine, cr.openInputStream(fileUri));
                        }
                        //decode bitmap
                        QRDecode.decodeQR(path, this);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // A null raw result means nothing was decoded, so no request is sent and the preview is
        // not restarted here.
        if (rawResult == null) {
            return;
        }

        if (null != parsedResult) {
            collectModel(parsedResult.getDisplayResult());
        }
    }

    //收藏模板
    private void collectModel(String qrText) {
        // Only text containing the share prefix is treated as a template link.
        if (qrText.contains("https://www.modelshare.example/holo/H5/")) {
            // Every occurrence of the prefix is removed, so the prefix followed by "123" yields
            // the id "123"; the bare prefix yields an empty id and falls through to the error
            // message.
            String id = qrText.replace("https://www.modelshare.example/holo/H5/", "");
            if (!TextUtils.isEmpty(id)) {
                Map<String, Object> params = new HashMap<>();
                params.put("modelID", id);
                params.put("userID", CacheHelper.userId);
                RetrofitHelper.getInstance().modelCollect(params, new MyBaseObserver<BaseResult>() {
                    @Override
                    protected void onBaseNext(BaseResult dataResult) {
                        if (dataResult.getCode() == 0) {
                            ToastUtils.showToast(mine, "收藏成功");
                            mine.finish();
                        } else {
                            ToastUtils.showToast(dataResult.getMsg());
                            // Restarting the preview after the delay lets the user scan again
                            // after a rejected or failed collect.
                            mScannerView.restartPreviewAfterDelay(1000);
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        ToastUtils.showToast(msg);
                        mScannerView.restartPreviewAfterDelay(1000);
                    }
                });
                // The return skips the parse-error message once a request has been sent, since the
                // callbacks report the outcome.
                return;
            }
        }
        // Reached for foreign QR text and for an empty id.
        ToastUtils.showToast("解析错误：非本系统生成的二维码");
        mScannerView.restartPreviewAfterDelay(1000);
    }
}
