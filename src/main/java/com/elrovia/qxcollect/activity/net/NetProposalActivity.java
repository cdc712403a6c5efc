/*
 * Collects a text message and up to four photos, then submits them as a proposal. Photos come from
 * the camera or the gallery, and showImage appends each one to photoDatalist, which ImageAdapter
 * renders in the grid. Pressing the toolbar action runs uploadData. That uploads the photos one
 * after another through uploadImage, storing each server value on its TableValues. Once the last
 * photo is done, SaveBean builds a TableProposal from the text and those values and posts it as
 * JSON. The overlay view avi stays visible from the start of submission until a failure or the
 * final response hides it.
 */
package com.elrovia.qxcollect.activity.net;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.ImageAdapter;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.model.TableProposal;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 建议或留言
 */
public class NetProposalActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Progress overlay for submission; doing_text is looked up inside it, so it stays null when
     * the layout has no avi view.
     */
    View avi;
    TextView doing_text;

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    final int TAKE_PHOTO = 0x0aaa;
    final int TAKE_Image = 0x0bbb;

    ImageAdapter photoAdapter;
    List<TableValues> photoDatalist;
    GridView photoGridview;

    /**
     * Target file of the pending camera capture, set before the camera starts so onActivityResult
     * can find the image the camera wrote.
     */
    String photoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_net_proposal);

        // The toolbar action is the only submit trigger here and starts the upload chain.
        initToolBar("留言或建议", "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        initUI();
    }

    private void initUI() {
        avi = findViewById(R.id.avi);
        if (avi != null) {
            doing_text = avi.findViewById(R.id.doing_text);
        }
        photoGridview = findViewById(R.id.photo_gridview);
        // The adapter shares this same list, so adding to it and calling notifyDataSetChanged is
        // enough to refresh the grid.
        photoDatalist = new ArrayList<>();
        photoAdapter = new ImageAdapter(this, photoDatalist);
        photoGridview.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_photo:
                selectImage();
                break;
        }
    }

    /**
     * 选择照片的选择
     */
    private void selectImage() {
        // Four matches the four photo slots that SaveBean fills, so the picker refuses to open at
        // that count.
        if (photoDatalist.size() >= 4) {
            Toast.makeText(NetProposalActivity.this, "最多不超过4张", Toast.LENGTH_SHORT).show();
        } else {
            AlertView alertView = new AlertView("选择照片", null, "取消", null,
                    new String[]{"拍照", "从相册中选择"}, NetProposalActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Sheet positions follow the items array: 0 opens the camera and 1 opens the
                    // gallery.
                    if (position == 0) {
                        openTakePhoto();
                    } else if (position == 1) {
                        openImageFolder();
                    }
                }
            });
            alertView.show();
        }
    }

    /**
     * 打开相机
     */
    private void openTakePhoto() {
        if (photoDatalist.size() >= 4) {
            Toast.makeText(NetProposalActivity.this, "最多不超过4张", Toast.LENGTH_SHORT).show();
            return;
        }
        //下面这句指定调用相机拍照后的照片存储的路径
        String filename = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        File file = new File(CacheUtil.getPhotoFolder(NetProposalActivity.this), filename);
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 21 on, the file is shared as a FileProvider content URI, whose authority must
        // match the provider declared in the manifest; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.elrovia.qxcollect.fileProvider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        intent.putExtra("android.intent.extra.videoQuality", 0.5);
        startActivityForResult(intent, TAKE_PHOTO);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // resultCode is not checked, so a photo is added only if the camera actually wrote
                // the file at photoPath.
                if (photoPath != null && new File(photoPath).exists()) {
                    showImage(photoPath);
                }
                break;
            case TAKE_Image:
                if (data != null) {
                    // The URI path is first tried as a local file path; content URIs usually don't
                    // map to a real file.
                    String path = data.getData().getPath();
                    if (path != null) {
                        File file = new File(path);
                        try {
                            // When no such file exists, the image is read through the
                            // ContentResolver and CacheUtil.BitmapCompress writes a local copy,
                            // whose returned path is used instead.
                            if (!file.exists()) {
                                Uri fileUri = data.getData();
                                ContentResolver cr = this.mine.getContentResolver();
                                path = CacheUtil.BitmapCompress(mine, cr.openInputStream(fileUri));
                            }
                            showImage(path);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private void showImage(String path) {
        File file = new File(path);
        // Only existing files are listed, and only the local path is stored; the server value
        // (Vvalue) is filled in later by uploadImage.
        if (file.exists()) {
            TableValues values = new TableValues();
            values.setVvalueTemp(path);
            photoDatalist.add(values);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void uploadData() {
        avi.setVisibility(View.VISIBLE);
        doing_text.setText("数据提交中..");

        //1.上传图片，2.上传数据
        uploadImage(0);
    }

    /**
     * Uploads run one after another: each success starts the next index, and once index passes the
     * end of the list SaveBean runs exactly once. A failed upload stops the chain and hides the
     * overlay, so SaveBean is not called.
     */
    private void uploadImage(final int index) {
        // The base case covers an empty list and an index past the end. For example, with two
        // photos, uploadImage(2) lands here and proceeds to saving.
        if (photoDatalist == null || photoDatalist.size() == 0 || photoDatalist.size() <= index) {
            SaveBean();
            return;
        }
        final TableValues tableValues = photoDatalist.get(index);
        String value = tableValues.getVvalueTemp();
        // An entry with no local path, or one whose file has gone missing, is skipped without an
        // upload and keeps an unset Vvalue.
        if (TextUtils.isEmpty(value)) {
            uploadImage(index + 1);
            return;
        }
        File file = new File(value);
        if (file.exists()) {
            RetrofitHelper.getInstance().uploadFile(file, "", "", new MyBaseObserver<DataStringResult>() {
                @Override
                protected void onBaseNext(DataStringResult dataStringResult) {
                    // Only code 0 counts as success; the returned data becomes the photo value
                    // that SaveBean later copies into the proposal.
                    if (dataStringResult.getCode() == 0) {
                        tableValues.setVvalue(dataStringResult.getData());
                        uploadImage(index + 1);
                    } else {
                        avi.setVisibility(View.GONE);
                        ToastUtils.showToast("文件" + index + "上传失败");
                    }
                }

                @Override
                protected void onFailed(final String msg) {
                    // The view changes are posted to the UI thread before the overlay is touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avi.setVisibility(View.GONE);
                            ToastUtils.showToast("文件" + index + "上传失败," + msg);
                        }
                    });
                }
            });
        } else {
            uploadImage(index + 1);
        }
    }

    private void SaveBean() {
        //判断输入数据
        String content = ((EditText) findViewById(R.id.tv_content)).getText().toString();
        // A proposal is rejected only when both the text and the photo list are empty; either one
        // alone is enough to submit.
        if (TextUtils.isEmpty(content) && photoDatalist.size() == 0) {
            avi.setVisibility(View.GONE);
            ToastUtils.showToast(mine, "提交失败,请至少输入内容或照片");
            return;
        }
        TableProposal proposal = new TableProposal();
        proposal.setUid(UUID.randomUUID().toString());
        proposal.setContent(content);
        proposal.setUserID(CacheHelper.userId);
        //photos
        if (photoDatalist != null) {
            // List position decides the slot, so index 0 maps to photo1 through index 3 to photo4,
            // and any later entries are ignored.
            for (int i = 0; i < photoDatalist.size(); i++) {
                TableValues values = photoDatalist.get(i);
                switch (i) {
                    case 0:
                        proposal.setPhoto1(values.getVvalue());
                        break;
                    case 1:
                        proposal.setPhoto2(values.getVvalue());
                        break;
                    case 2:
                        proposal.setPhoto3(values.getVvalue());
                        break;
                    case 3:
                        proposal.setPhoto4(values.getVvalue());
                        break;
                    default:
                        break;
                }
            }
        }

        // The whole proposal is serialized and sent as the single "json" parameter.
        Gson gson = new Gson();
        String json = gson.toJson(proposal);
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", json);

        RetrofitHelper.getInstance().AddProposal(params, new MyBaseObserver<BaseResult>() {
            @Override
            protected void onBaseNext(BaseResult result) {
                avi.setVisibility(View.GONE);
                // On success the activity closes; on any other code it stays open so the user can
                // retry.
                if (result.getCode() == 0) {
                    ToastUtils.showToast(mine, "提交成功");
                    mine.finish();
                } else {
                    ToastUtils.showToast(mine, "提交失败");
                }
            }

            @Override
            protected void onFailed(String msg) {
                avi.setVisibility(View.GONE);
                ToastUtils.showToast(mine, msg);
            }
        });

    }
}
