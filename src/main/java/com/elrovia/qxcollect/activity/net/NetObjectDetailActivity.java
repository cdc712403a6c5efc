/*
 * Loads one data model's field definitions from the server, and an existing object's values when
 * one is named, and builds an editable form from them. The user can attach up to 8 photos, then
 * saves through a chain that uploads each new photo one at a time and finally posts every value as
 * one JSON array. onCreate reads the intent extras and calls loadModelData. initUI builds the row
 * list and the photo list. The toolbar button calls uploadData, which runs uploadImage and then
 * SaveBean. dataObj, objectId, mxViewClsList and photoDatalist are shared by all of these steps,
 * so SaveBean depends on state that initUI built.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.activity.MapLocationActivity;
import com.elrovia.qxcollect.adapter.ImageAdapter;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.data.ModelObjectDataResult;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.viewbuilder.ItemOnClickListener;
import com.elrovia.viewbuilder.MXSelectCls;
import com.elrovia.viewbuilder.MXViewCls;
import com.elrovia.viewbuilder.MXViewManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own click listener, but onClick reacts only to the camera_photo view.
 */
public class NetObjectDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Progress overlay shown while loading or saving; each result path of a request hides it
     * again.
     */
    View avi;
    TextView doing_text;

    /**
     * Form rows in display order: server fields first, then the location row, then the feature
     * row. buildView renders this same list and SaveBean later reads it.
     */
    List<MXViewCls> mxViewClsList;
    MXViewManager mxViewManager;

    /**
     * Taken from the "DataNew" extra, which defaults to true, so a caller that omits it, such as
     * the list screen's add button, creates a new object.
     */
    private boolean isNew;
    String modelID;
    String objectId;
    /**
     * Set only by a successful detail response; initUI and SaveBean both read it.
     */
    private ModelObjectDataResult.DataBean dataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_object_detail);

        // The toolbar's action button starts the whole save chain.
        initToolBar("采集数据", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        modelID = getIntent().getStringExtra("DataID");
        // For a new object this value is replaced by a generated id in loadModelData.
        objectId = getIntent().getStringExtra("DataID2");
        isNew = getIntent().getBooleanExtra("DataNew", true);

        avi = findViewById(R.id.avi);
        // doing_text is looked up inside the overlay, so it stays null when the overlay is absent.
        if (avi != null) doing_text = avi.findViewById(R.id.doing_text);

        loadModelData();
    }

    /**
     * On response code 0 it stores the data and builds the form; any other code or a transport
     * failure shows the message and closes the screen.
     */
    private void loadModelData() {
        avi.setVisibility(View.VISIBLE);
        doing_text.setText("获取中..");

        Map<String, Object> map = new HashMap<>();
        map.put("modelID", modelID);
        if (isNew) {
            // The id is generated before the request, so the form, local feature storage and every
            // saved value share it. A UUID's 36 characters minus its 4 dashes leave 32 hex
            // characters.
            objectId = UUID.randomUUID().toString().replace("-", "");
        } else {
            map.put("objectID", objectId);
        }
        RetrofitHelper.getInstance().getObjectDataDetail(map, new MyBaseObserver<ModelObjectDataResult>() {
            @Override
            protected void onBaseNext(ModelObjectDataResult result) {
                avi.setVisibility(View.GONE);
                if (result.getCode() == 0) {

                    dataObj = result.getData();

                    initUI();
                } else {
                    ToastUtils.showToast(result.getMsg());
                    finish();
                }
            }

            @Override
            protected void onFailed(String msg) {
                ToastUtils.showToast(msg);
                finish();
            }
        });

    }

    GridView photoGridview;
    ImageAdapter photoAdapter;
    List<TableValues> photoDatalist;

    /**
     * The adapter is built around photoDatalist itself, so later additions to that list appear
     * after notifyDataSetChanged.
     */
    private void initUI() {

        photoGridview = findViewById(R.id.photo_gridview);
        photoDatalist = new ArrayList<>();
        photoAdapter = new ImageAdapter(this, photoDatalist);
        photoGridview.setAdapter(photoAdapter);

        LinearLayout viewContent = findViewById(R.id.view_content);
        mxViewManager = new MXViewManager(this, viewContent);

        mxViewClsList = new ArrayList<>();

        // A null or empty field list yields no field rows, but the location and feature rows can
        // still be added below.
        if (dataObj.getFields() != null && dataObj.getFields().size() > 0) {
            List<ObjectDataBean> fields = dataObj.getFields();
            for (int i = 0; i < fields.size(); i++) {
                ObjectDataBean field = fields.get(i);
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(true);
                // An ismust value of 1 marks the row as required, which checkMustFields enforces
                // in SaveBean.
                mxViewCls.setMust(field.getIsmust() == 1);
                mxViewCls.setDisplayName(field.getName());
                mxViewCls.setFieldName(field.getFid());
                mxViewCls.setSort(field.getSort());
                mxViewCls.setFieldType(field.getFtype());
                mxViewCls.setFieldValue(field.getVvalue());
                // Field types 8 and 9 get a choice list: each option displays the key's value
                // string and carries the key object itself.
                if (field.getFtype() == 8 || field.getFtype() == 9) {

                    List<TableFieldKey> keysList = field.getKeysList();

                    List<MXSelectCls> selectData = new ArrayList<>();
                    for (int j = 0; j < keysList.size(); j++) {
                        TableFieldKey key = keysList.get(j);
                        MXSelectCls selectCls = new MXSelectCls();
                        selectCls.setName(key.getValueString());
                        selectCls.setObject(key);
                        selectData.add(selectCls);
                    }
                    mxViewCls.setSelectDatas(selectData);
                }
                mxViewClsList.add(mxViewCls);
            }

        }

        // The location, photo and feature sections depend on the model and are added only when a
        // model id was passed.
        if (!TextUtils.isEmpty(modelID)) {
            TableModel tableModel = dataObj.getModel();
            // The location row is read-only. It uses the server value, or else the cached position
            // at five decimals with a dot separator forced by Locale.US. For example, X
            // 116.3912345 and Y 39.9 give "116.39123,39.90000".
            if (tableModel.getHaslocation() == 1) {  //有位置信息
                TableValues location = dataObj.getLocation();
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(false);
                mxViewCls.setDisplayName("位置信息");
                mxViewCls.setFieldName("Location");
                if (location == null) {
                    //网络获取的不存在地图信息，查找缓存当前位置信息
                    if (CacheHelper.location == null) {
                        mxViewCls.setFieldValue("定位失败");
                    } else
                        mxViewCls.setFieldValue(String.format(Locale.US, "%.5f", CacheHelper.location.getX()) + "," + String.format(Locale.US, "%.5f", CacheHelper.location.getY()));
                } else {
                    mxViewCls.setFieldValue(location.getVvalue());
                }
                // A sort of size + 1 places the row after every row added so far; with 5 field
                // rows it gets sort 6.
                mxViewCls.setSort(mxViewClsList.size() + 1);
                mxViewCls.setFieldType(0);//位置
                mxViewClsList.add(mxViewCls);
            }

            // Server photos go into the same list as newly taken ones, so SaveBean sends them
            // again along with the new ones.
            if (tableModel.getHasPhoto() == 1) {  //有照片
                findViewById(R.id.view_photo).setVisibility(View.VISIBLE);
                //采集数据
                List<TableValues> photos = dataObj.getPhotos();
                photoDatalist.addAll(photos);
                photoAdapter.notifyDataSetChanged();
            }

            // Type 6 marks this placeholder row. SaveBean skips type 6 rows and instead sends the
            // features stored locally under objectId.
            if (tableModel.getHasFeature() == 1) {  //有要素信息
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(true);
                mxViewCls.setDisplayName("地理要素");
                mxViewCls.setFieldName("Feature");
                mxViewCls.setFieldValue("点击查看或采集要素信息");
                mxViewCls.setSort(mxViewClsList.size() + 1);
                mxViewCls.setFieldType(6);//要素
                mxViewClsList.add(mxViewCls);


                // Stores the server features under objectId, the same key SaveBean reads them back
                // with.
                if (dataObj.getFeatures() != null && dataObj.getFeatures().size() > 0) {
                    List<TableValues> features = dataObj.getFeatures();
                    DaoTools.saveObjectDataFeature(objectId, features);
                }
            }
        }
        // Rows are rendered only after the list is complete, because buildView takes the list as
        // it stands at this point.
        mxViewManager.buildView(mxViewClsList);
        mxViewManager.setListener(new ItemOnClickListener() {
            @Override
            public void onSelectItemListener(Object o) {

            }

            @Override
            public void onSelectItemDisableListener(Object o) {

            }

            @Override
            public void onLocationListener(Object o) {
                // The exact class comparison rejects null and any subclass of MXViewCls.
                if (o != null && o.getClass() == MXViewCls.class) {
                    // Opens the map screen with the model and object ids, under the
                    // LocationResultCode request code.
                    Intent intent = new Intent(mine, MapLocationActivity.class);
                    intent.putExtra("DataID", modelID);
                    intent.putExtra("DataID2", objectId);
                    startActivityForResult(intent, LocationResultCode);
                }
            }

            @Override
            public void onSelectCreateListener(Object o) {

            }
        });
    }

    //上传图片、位置、要素
    public void uploadData() {
        // Starts the chain at photo index 0; SaveBean runs only once every photo has been handled.
        avi.setVisibility(View.VISIBLE);
        doing_text.setText("数据提交中..");
        uploadImage(0);
    }

    //递规上传图片
    private void uploadImage(final int index) {
        // Each step recurses from inside the upload callback, so uploads run one after another in
        // list order. For example, with 3 photos where index 1 has no temp path, it uploads 0,
        // skips 1, uploads 2, and then index 3 is past the end, so SaveBean runs.
        if (photoDatalist == null || photoDatalist.size() == 0 || photoDatalist.size() <= index) {
            //全部上传结束
            SaveBean();
            return;
        }
        final TableValues tableValues = photoDatalist.get(index);
        String vvalueTemp = tableValues.getVvalueTemp();
        // An empty temp path is treated as already uploaded; only photos added through showImage
        // carry one.
        if (TextUtils.isEmpty(vvalueTemp)) {//如果路径为空(已上传),直接进行下一个上传
            uploadImage(index + 1);
            return;
        }
        File file = new File(vvalueTemp);
        if (!file.exists()) {//如果文件不存在,直接进行下一个上传
            uploadImage(index + 1);
            return;
        }
        // The upload carries the photo's model and object ids, and on success the returned value
        // becomes the photo's vvalue.
        RetrofitHelper.getInstance().uploadFile(file, tableValues.getMid(), tableValues.getOid(), new MyBaseObserver<DataStringResult>() {
            @Override
            protected void onBaseNext(DataStringResult result) {
                if (result.getCode() == 0) {
                    tableValues.setVvalue(result.getData());
                    uploadImage(index + 1);
                } else {
                    // A failed upload stops the chain: SaveBean is never reached and the progress
                    // view is hidden.
                    avi.setVisibility(View.GONE);
                    ToastUtils.showToast("文件" + index + "上传失败");
                }
            }

            @Override
            protected void onFailed(final String msg) {
                // The failure handler moves onto the UI thread before touching the overlay and
                // showing the toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                        ToastUtils.showToast("文件" + index + "上传失败," + msg);
                    }
                });
            }
        });
    }

    //保存数据到服务器
    private void SaveBean() {

        // Validation runs after the photo uploads; a missing required field hides the overlay and
        // ends the save with nothing posted.
        if (!mxViewManager.checkMustFields(mxViewClsList)) {
            avi.setVisibility(View.GONE);
            return;
        }

        // Every value in one save shares this timestamp for both its create and update times.
        List<TableValues> list = new ArrayList<>();
        String time = TimeUtil.getDate();

        //保存字段信息
        Map<String, String> valuses = mxViewManager.getViewsValuse();
        for (int i = 0; i < mxViewClsList.size(); i++) {
            MXViewCls viewCls = mxViewClsList.get(i);

            // Type 6 is the feature row added in initUI; its placeholder text is never sent.
            if (6 == viewCls.getFieldType()) //要素不做处理
                continue;
            String val = valuses.get(viewCls.getFieldName());
            TableValues obj = new TableValues();
            // Each field value gets a fresh 32-character id on every save.
            obj.setUid(UUID.randomUUID().toString().replace("-", ""));
            obj.setOid(objectId);
            obj.setMid(modelID);
            obj.setFid(viewCls.getFieldName());
            obj.setVvalue(val);
            obj.setDataType(viewCls.getFieldType());
            obj.setCreatetime(time);
            obj.setUpdatetime(time);
            list.add(obj);
        }

        //照片
        TableModel tableModel = dataObj.getModel();
        // Photo objects are changed in place: each save gives them a new uid and the fid "Photo",
        // and keeps the vvalue that the upload set.
        if (tableModel.getHasPhoto() == 1 && photoDatalist != null) {  //有照片
            for (TableValues photo : photoDatalist) {
                photo.setUid(UUID.randomUUID().toString().replace("-", ""));
                photo.setOid(objectId);
                photo.setMid(modelID);
                photo.setFid("Photo");
                photo.setDataType(0);
                photo.setCreatetime(time);
                photo.setUpdatetime(time);
                list.add(photo);
            }
        }

        //要素
        if (tableModel.getHasFeature() == 1) {
            // Reads the features stored under objectId, both those saved in initUI and any others
            // kept under that id.
            List<TableValues> features = DaoTools.getObjectFieldFeature(objectId);
            if (features != null)
                for (TableValues feature : features) {
                    feature.setUid(UUID.randomUUID().toString().replace("-", ""));
                    feature.setOid(objectId);
                    feature.setMid(modelID);
                    feature.setFid("Feature");
                    feature.setDataType(0);
                    feature.setCreatetime(time);
                    feature.setUpdatetime(time);
                    list.add(feature);
                }
        }

        // The whole list travels as one JSON array under the "json" key. Success closes the
        // screen; an error keeps the screen open so the user can save again.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        Map<String, Object> map = new HashMap<>();
        map.put("json", json);

        RetrofitHelper.getInstance().SaveObjectFields(map, new MyBaseObserver<BaseResult>() {
            @Override
            protected void onBaseNext(BaseResult result) {
                avi.setVisibility(View.GONE);
                if (result.getCode() == 0) {
                    ToastUtils.showToast("保存成功");
                    finish();
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            protected void onFailed(String msg) {
                avi.setVisibility(View.GONE);
                ToastUtils.showToast(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the camera_photo view is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.camera_photo:
                selectImage();
                break;
        }
    }

    private void selectImage() {
        // The 8-photo limit counts every entry in the list, server photos included.
        if (photoDatalist.size() >= 8) {
            Toast.makeText(NetObjectDetailActivity.this, "最多不超过8张", Toast.LENGTH_SHORT).show();
            return;
        }
        // Action sheet position 0 opens the camera and position 1 opens the gallery; cancel does
        // nothing.
        new AlertView("选择照片", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    openTakePhoto();
                } else if (position == 1) {
                    openImageFolder();
                }
            }
        }).show();
    }

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    final int TAKE_PHOTO = 0xAAA;
    final int TAKE_Image = 0xBBB;
    /**
     * Target file of the latest camera capture, remembered because the camera result carries no
     * path.
     */
    String photoPath = null;

    //打开相机
    private void openTakePhoto() {
        //最多只能拍8张
        if (photoDatalist.size() >= 8) {
            // The limit is checked again here because openTakePhoto can be called apart from
            // selectImage.
            Toast.makeText(NetObjectDetailActivity.this, "最多不超过8张", Toast.LENGTH_SHORT).show();
            return;
        }
        // A random 32-hex-character name plus ".jpg" keeps each capture in its own file in the
        // photo folder.
        String imageFileName = UUID.randomUUID().toString().replace("-", "") + ".jpg";

        File tempFile = new File(CacheUtil.getPhotoFolder(this), imageFileName);
        photoPath = tempFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 21 and above the camera gets a content URI from FileProvider under this
        // authority; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 如果在Android5.0以上,使用FileProvider获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elrovia.qxcollect.fileProvider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    public void openImageFolder() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back under the TAKE_Image request code.
        startActivityForResult(intent, TAKE_Image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked; the camera branch adds a photo only if a file exists at
        // photoPath.
        super.onActivityResult(requestCode, resultCode, data);
        String realFilePath = null;
        switch (requestCode) {
            case TAKE_PHOTO:
                if (photoPath == null)
                    return;
                File file = new File(photoPath);
                if (file.exists()) {
                    showImage(photoPath);
                }
                break;
            case TAKE_Image:
                if (data == null)
                    return;
                // If the URI's path names an existing file, that file is used as is. Otherwise the
                // content is read through the ContentResolver and written out by BitmapCompress,
                // whose returned path is shown.
                String path = data.getData().getPath();
                if (path != null) {
                    File cfile = new File(path);
                    try {
                        if (!cfile.exists()) {
                            Uri uri = data.getData();
                            ContentResolver cr = mine.getContentResolver();
                            InputStream stream = cr.openInputStream(uri);
                            realFilePath = CacheUtil.BitmapCompress(mine, stream);
                        } else {
                            realFilePath = path;
                        }
                        showImage(realFilePath);
                    } catch (FileNotFoundException e1) {
                        // When the stream cannot be opened, the trace is printed and no photo is
                        // added.
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Request code used when starting the map location screen.
     */
    final int LocationResultCode = 0xA001;

    //拍照完成或从相册中选择照片完成展示图片
    private void showImage(String path) {
        // Adds an entry with only a temp path and ids; its vvalue stays unset until uploadImage
        // uploads it. A path with no file behind it is ignored.
        File file = new File(path);
        if (file.exists()) {
            TableValues obj = new TableValues();
            obj.setVvalueTemp(path);
            obj.setMid(modelID);
            obj.setOid(objectId);

            photoDatalist.add(obj);
            photoAdapter.notifyDataSetChanged();
        }
    }

}
