/*
 * Builds an editing form for one collected object of a template model and saves its field values
 * and photos through DaoTools. The object is either new, with a freshly generated id, or an
 * existing one passed in as JSON. onCreate chooses between the two and fills dataObj. initUI then
 * turns the model's field definitions into MXViewCls rows, adds location, photo and feature parts
 * according to the TableModel flags, and hands the rows to MXViewManager. checkUserDate may close
 * the screen before editing starts, and SaveBean writes one TableValues row per form field and per
 * photo under a TableObject header. Camera results arrive in onActivityResult and are appended to
 * photoDatalist, which the grid adapter reads directly.
 */
package com.elrovia.qxcollect.activity;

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
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.adapter.ImageAdapter;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableObject;
import com.elrovia.qxcollect.model.TableValues;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ObjectDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    String objectId;
    String modelID;
    MXViewManager mxViewManager;
    private boolean isNew;
    ImageAdapter photoAdapter;
    List<MXViewCls> mxViewClsList;
    List<TableValues> photoDatalist;

    GridView photoGridview;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell camera,
     * gallery and location results apart.
     */
    final int TAKE_PHOTO = 0xAAA;
    final int TAKE_Image = 0xBBB;
    /**
     * Set just before the camera is launched and read again when the result arrives, because the
     * file location is chosen here rather than reported back by the camera.
     */
    String photoPath = null;
    final int LocationResultCode = 0xA001;
    /**
     * Its getDatas list holds the model's field definitions for a new object, or the stored values
     * for an existing one. initUI reads it either way.
     */
    private ObjectDataBean dataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_detail);
        initToolBar("采集数据", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveBean();
            }
        });
        // DataNew defaults to true, so a caller that passes only DataID, like the list screen's
        // add button, gets a new object.
        modelID = getIntent().getStringExtra("DataID");
        isNew = getIntent().getBooleanExtra("DataNew", true);
        if (isNew) {
            // A UUID with its dashes removed gives a 32-character id. The same format is used for
            // every value uid written in SaveBean.
            objectId = UUID.randomUUID().toString().replace("-", "");
            List<ObjectDataBean> datas = DaoTools.getObjectFields(modelID);
            dataObj = new ObjectDataBean();
            dataObj.setDatas(datas);
        } else {
            String dataStr = getIntent().getStringExtra("ObjectData");
            // objectId stays null on this path. initUI fills it, and modelID, from the first
            // stored entry.
            dataObj = new Gson().fromJson(dataStr, ObjectDataBean.class);
        }
        // initUI must run first, because for an existing object it supplies the modelID that
        // checkUserDate looks up.
        initUI();
        checkUserDate();
    }

    private void initUI() {
        //照片相关配置
        photoGridview = findViewById(R.id.photo_gridview);
        photoDatalist = new ArrayList<>();
        photoAdapter = new ImageAdapter(this, photoDatalist);
        photoGridview.setAdapter(photoAdapter);

        //配置属性数据模型
        LinearLayout viewContent = findViewById(R.id.view_content);
        mxViewManager = new MXViewManager(this, viewContent);
        mxViewClsList = new ArrayList<>();
        // With an empty or null data list, no field rows are built and an existing object keeps a
        // null objectId.
        if (dataObj.getDatas() != null && dataObj.getDatas().size() > 0) {
            //加载已存在属性数据
            if (TextUtils.isEmpty(objectId)) {
                ObjectDataBean data = dataObj.getDatas().get(0);
                objectId = data.getOid();
                modelID = data.getMid();
            }
            // Rows always follow the model's current field definitions. Stored entries only supply
            // values, matched by fid, and a field with no matching entry gets no value.
            List<ObjectDataBean> datas = DaoTools.getObjectFields(modelID);
            for (int i = 0; i < datas.size(); i++) {
                ObjectDataBean dataTemp = datas.get(i);
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(true);
                mxViewCls.setMust(dataTemp.getIsmust() == 1);
                mxViewCls.setDisplayName(dataTemp.getName());
                mxViewCls.setFieldName(dataTemp.getFid());
                mxViewCls.setSort(dataTemp.getSort());
                mxViewCls.setFieldType(dataTemp.getFtype());

                for (ObjectDataBean value : dataObj.getDatas()) {
                    if (value.getFid().equals(dataTemp.getFid())) {
                        mxViewCls.setFieldValue(value.getVvalue());
                        break;
                    }
                }

                // For field types 8 and 9, each key of the field becomes a selectable option,
                // labelled by its value string and carrying the TableFieldKey itself as its
                // object.
                if(dataTemp.getFtype()==8||dataTemp.getFtype()==9){
                    List<TableFieldKey> keylist = DaoTools.getTableFieldlKeys(dataTemp.getFid());
                    List<MXSelectCls> datalist=new ArrayList<>();
                    for (int j=0;j<keylist.size();j++){
                        TableFieldKey tfkTemp=keylist.get(j);
                        MXSelectCls selectCls=new MXSelectCls();
                        selectCls.setName(tfkTemp.getValueString());
                        selectCls.setObject(tfkTemp);
                        datalist.add(selectCls);
                    }
                    mxViewCls.setSelectDatas(datalist);
                }

                mxViewClsList.add(mxViewCls);
            }
        }
        // The extra rows need the model flags, so they are added only when a model id is known.
        // Each extra row is sorted after the rows built so far; with 5 field rows, the location
        // row gets sort 6.
        if (!TextUtils.isEmpty(modelID)) {
            TableModel tableModel = DaoTools.getModelData(modelID);
            if (tableModel.getHaslocation() == 1) {
                //加载位置信息
                TableValues data = DaoTools.getObjectFieldLocation(objectId);
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(false);
                mxViewCls.setDisplayName("位置信息");
                mxViewCls.setFieldName("Location");
                // A stored location wins. Failing that, the cached current position is shown as
                // "x,y", and with neither, a failure text is shown. The row is read-only and
                // changed only through onLocationListener.
                if (data == null) {
                    if (CacheHelper.location == null) {
                        mxViewCls.setFieldValue("定位失败");
                    } else {
                        mxViewCls.setFieldValue(CacheHelper.location.getX() + "," + CacheHelper.location.getY());
                    }
                } else {
                    mxViewCls.setFieldValue(data.getVvalue());
                }
                mxViewCls.setSort(mxViewClsList.size() + 1);
                mxViewCls.setFieldType(0);
                mxViewClsList.add(mxViewCls);
            }

            if (tableModel.getHasPhoto() == 1) {
                findViewById(R.id.view_photo).setVisibility(View.VISIBLE);
                // Photos are looked up by object id and go straight into the list the grid adapter
                // shares.
                List<TableValues> photos = DaoTools.getObjectFieldPhoto(objectId);
                // Stored photos are local files too, so the grid shows them by their path.
                for (TableValues photo : photos) {
                    photo.setVvalueTemp(photo.getVvalue());
                }
                photoDatalist.addAll(photos);
                photoAdapter.notifyDataSetChanged();
            }

            // This row has field type 6, which SaveBean skips, so it is never stored as a value.
            if (tableModel.getHasFeature() == 1) {
                //要素采集
                MXViewCls mxViewCls = new MXViewCls();
                mxViewCls.setCanEdit(true);
                mxViewCls.setDisplayName("地理要素");
                mxViewCls.setFieldName("Feature");
                mxViewCls.setFieldValue("点击查看或采集要素信息");
                mxViewCls.setSort(mxViewClsList.size() + 1);
                mxViewCls.setFieldType(6);
                mxViewClsList.add(mxViewCls);
            }
        }
        mxViewManager.buildView(mxViewClsList);
        // Only the location callback acts. The others are left empty.
        mxViewManager.setListener(new ItemOnClickListener() {
            @Override
            public void onSelectItemListener(Object obj) {

            }

            @Override
            public void onSelectItemDisableListener(Object obj) {

            }

            @Override
            public void onSelectCreateListener(Object obj) {

            }

            @Override
            public void onLocationListener(Object obj) {
                // The exact-class check rejects subclasses. The map screen receives both the model
                // id and the object id and reports back under LocationResultCode.
                if (obj != null && obj.getClass() == MXViewCls.class) {
                    Intent intent = new Intent(mine, MapLocationActivity.class);
                    intent.putExtra("DataID", modelID);
                    intent.putExtra("DataID2", objectId);
                    ObjectDetailActivity.this.startActivityForResult(intent, LocationResultCode);
                }
            }
        });
    }

    /**
     * Three checks run in order, and the first two return after showing their alert. Every alert
     * is non-cancelable, and both choosing a button and dismissing the alert finish the activity.
     */
    private void checkUserDate() {
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                mine.finish();
            }
        };
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                mine.finish();
            }
        };
        // A result of -1 from dateDiff, comparing the current time with the user's role date, is
        // treated as lapsed validity.
        int te = TimeUtil.dateDiff(TimeUtil.getCurrentTime(), CacheHelper.user.getRoledate());
        if (te == -1) {
            AlertView alertView = new AlertView("提示", "请续费用户有效期！", null, new String[]{"确定"}, null, mine, AlertView.Style.Alert, itemClickListener).setCancelable(false);
            alertView.setOnDismissListener(dismissListener);
            alertView.show();
            return;
        }


        TableModel tableModel = DaoTools.getModelData(modelID);
        // Feature templates need Role 2 or more, and photo or location templates need Role 1 or
        // more. For example, Role 1 with a feature template is stopped here, while Role 1 with a
        // photo-only template passes both checks.
        if (tableModel.getHasFeature() == 1 && CacheHelper.Role < 2) {
            AlertView alertView = new AlertView("提示", "该模板包含高级角色属性，请升级用户角色！", "取消", new String[]{"确定"}, null, mine, AlertView.Style.Alert, itemClickListener).setCancelable(false);
            alertView.setOnDismissListener(dismissListener);
            alertView.show();
            return;
        }

        if ((tableModel.getHasPhoto() == 1 || tableModel.getHaslocation() == 1) && CacheHelper.Role < 1) {
            AlertView alertView = new AlertView("提示", "该模板包含中级角色属性，请升级用户角色！", "取消", new String[]{"确定"}, null, mine, AlertView.Style.Alert, itemClickListener).setCancelable(false);
            alertView.setOnDismissListener(dismissListener);
            alertView.show();
        }
    }

    private void SaveBean() {
        // Nothing is saved while checkMustFields reports false.
        if (!mxViewManager.checkMustFields(mxViewClsList)) return;
        List<TableValues> valuses = new ArrayList<>();
        // One timestamp is shared by every row of this save, so all rows carry identical create
        // and update times.
        String time = TimeUtil.getDate();
        // Values are keyed by field name, so the location row is saved under fid "Location" with
        // whatever its view holds.
        Map<String, String> viewValues = mxViewManager.getViewsValuse();
        for (int i = 0; i < mxViewClsList.size(); i++) {
            MXViewCls viewCls = mxViewClsList.get(i);
            if (6 == viewCls.getFieldType()) {
                continue;
            }
            // A field absent from the map is saved with a null value.
            String value = viewValues.get(viewCls.getFieldName());
            //文本
            TableValues valus = new TableValues();
            // Each save gives every row a new uid, including photo rows that were loaded from the
            // database.
            valus.setUid(UUID.randomUUID().toString().replace("-", ""));
            valus.setOid(objectId);
            valus.setMid(modelID);
            valus.setFid(viewCls.getFieldName());
            valus.setVvalue(value);
            valus.setDataType(viewCls.getFieldType());
            valus.setCreatetime(time);
            valus.setUpdatetime(time);
            valuses.add(valus);
        }
        if (photoDatalist != null) {
            //多媒体
            for (TableValues temp : photoDatalist) {
                temp.setUid(UUID.randomUUID().toString().replace("-", ""));
                temp.setOid(objectId);
                temp.setMid(modelID);
                // Photo rows all share fid "Photo" and data type 0. Their vvalue already holds the
                // file path set by showImage or the database.
                temp.setFid("Photo");
                temp.setDataType(0);
                temp.setCreatetime(time);
                temp.setUpdatetime(time);
                valuses.add(temp);
            }
        }
        TableObject object = new TableObject();
        object.setUid(objectId);
        object.setMid(modelID);
        // The create time is reset to the save time too, for existing objects as well as new ones.
        object.setCreatetime(time);
        object.setUpdatetime(time);
        DaoTools.saveObjectData(object, valuses);
        ToastUtils.showToast(ObjectDetailActivity.this, "保存成功");
        // The activity closes after saving. The list screen reloads in onResume.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_photo:
                openTakePhoto();
                break;
        }
    }

    private void openTakePhoto() {
        // The cap of 8 counts stored photos and newly taken ones together.
        if (photoDatalist.size() >= 8) {
            Toast.makeText(this, "最多不超过8张", Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo gets a random name in the app's photo folder, and that path is remembered in
        // photoPath.
        String photoName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        File file = new File(CacheUtil.getPhotoFolder(this), photoName);
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 21 and above the camera receives a content Uri from FileProvider. The authority
        // string must match a provider declared in the manifest, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果在Android5.0以上,使用FileProvider获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elrovia.qxcollect.fileProvider", file));

        } else {
            //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // resultCode is not consulted. A photo counts as taken only when the file exists,
                // so a cancelled capture with no file adds nothing.
                if (photoPath != null && new File(photoPath).exists()) {
                    showImage(photoPath);
                }
                break;
            case TAKE_Image:
                if (data == null) return;
                // If the returned Uri's path is not an existing file, such as a content Uri, the
                // stream is read through the resolver and CacheUtil.BitmapCompress provides a new
                // path. If the stream can't be opened, the exception is only logged and no image
                // is added.
                String path = data.getData().getPath();
                if (path != null) {
                    File tempFile = new File(path);
                    try {
                        if (!tempFile.exists()) {
                            Uri uri = data.getData();
                            ContentResolver resolver = mine.getContentResolver();
                            InputStream is = resolver.openInputStream(uri);
                            path = CacheUtil.BitmapCompress(mine, is);
                        }
                        showImage(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Adds a photo row holding only the path, also as the local path the grid shows; ids and
     * field are filled in at save time.
     */
    private void showImage(String path) {
        File file = new File(path);
        // The file is checked again here, so a path that does not exist adds nothing.
        if (file.exists()) {
            TableValues values = new TableValues();
            values.setVvalue(path);
            values.setVvalueTemp(path);
            photoDatalist.add(values);
            photoAdapter.notifyDataSetChanged();
        }
    }


}
