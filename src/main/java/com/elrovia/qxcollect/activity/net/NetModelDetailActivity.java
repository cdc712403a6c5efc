/*
 * Lets the user create a new form template, or edit one fetched from the server, and upload it. A
 * template has a name, category, note, public/private type, five feature flags and an ordered list
 * of fields. onCreate either mints a new id and an empty TableModel, or fetches the template by
 * id; both paths end in initUI, which binds the views to model and hands dataList to the adapter.
 * Fields are added or edited in NetFieldDetailActivity, launched for a result, and
 * onActivityResult merges the returned field into dataList by uid. saveModel reads the views back
 * into model, numbers the fields by position, collects every field key and posts the whole bundle
 * as one JSON string, closing the screen on success.
 */
package com.elrovia.qxcollect.activity.net;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.FieldsAdapter;
import com.elrovia.qxcollect.data.BuildModelResult;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.data.ShareModelResult;
import com.elrovia.qxcollect.listener.ItemClickListener;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.viewbuilder.MXViewManager;
import com.elrovia.viewbuilder.ObjectSelectItemOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NetModelDetailActivity extends BaseTitleActivity {

    private RecyclerView listview;
    /**
     * Shared with the adapter once initUI builds it; after that it is only changed in place, so
     * notifyDataSetChanged is enough to refresh the list.
     */
    private List<TableFields> dataList;
    private FieldsAdapter adapter;
    TextView text_model_name,text_model_category,text_model_note;
    private RadioGroup public_type;
    private CheckBox checkbox_location,checkbox_track,checkbox_photo,checkbox_sensor,checkbox_feature;
    /**
     * Null until onCreate creates one or the fetch returns one. saveModel writes into this same
     * object, so values the form never shows, such as those loaded from the server, stay in the
     * upload.
     */
    TableModel model;
    /**
     * Used for both the add and the edit launch, so onActivityResult handles both alike and tells
     * a new field from an edited one only by uid.
     */
    final int requestCodeField = 2721;
    /**
     * The template's uid: sent to the field screen when adding, used for the fetch, and written
     * into the model on save.
     */
    private String dataID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_model_detail);

        dataID = getIntent().getStringExtra("DataID");
        // An absent or empty "DataID" extra means a new template; a random UUID with its dashes
        // removed (32 hex characters) becomes its id.
        if (TextUtils.isEmpty(dataID)){
            dataID = UUID.randomUUID().toString().replace("-", "");
            model = new TableModel();
            initUI();
        }else {
            // On this path initUI runs only after a successful fetch, so the views get no values
            // or listeners until the answer arrives.
            loadNetModel();
        }

        // The toolbar is set before the fetch ends. A save tap in that window, or after a failed
        // fetch, does nothing while the model is not loaded.
        initToolBar("新建模板(网络)", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveModel();
            }
        });

    }

    private void loadNetModel() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dataID", dataID);
        RetrofitHelper.getInstance().getModelDetail(map, new MyBaseObserver<ShareModelResult>() {
            @Override
            protected void onBaseNext(ShareModelResult baseResult) {
                // Code 0 is success; any other code only shows the server's message and leaves
                // model null and the adapter unbuilt.
                if (baseResult.getCode() == 0) {
                    model = baseResult.getData().getModel();
                    // The list is created before initUI, so initUI's null check is skipped and the
                    // adapter is built around the fetched fields.
                    dataList = new ArrayList<>();
                    dataList.addAll(baseResult.getData().getFields());
                    initUI();
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showToast(baseResult.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    /**
     * Finds the views, fills them from model, and wires the category picker, the add button and
     * row taps. It reads model, so it must run only once model is non-null.
     */
    private void initUI() {

        text_model_name = findViewById(R.id.text_model_name);
        text_model_category = findViewById(R.id.text_model_category);
        text_model_note = findViewById(R.id.text_model_note);

        text_model_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists ConstUtils.Categorys and writes the chosen string straight into
                // the text view, which saveModel later reads as the category.
                MXViewManager.showSelectDialog(mine, ConstUtils.Categorys, text_model_category, new ObjectSelectItemOnClickListener() {
                    @Override
                    public void onDataSelectItemClickListener(AlertDialog customDialog, List<?> data, int pos, TextView tv) {
                        tv.setText((String) data.get(pos));
                        customDialog.dismiss();
                    }
                });
            }
        });

        public_type = findViewById(R.id.public_type);

        checkbox_location = findViewById(R.id.checkbox_location);
        checkbox_track = findViewById(R.id.checkbox_track);
        checkbox_photo = findViewById(R.id.checkbox_photo);
        checkbox_sensor = findViewById(R.id.checkbox_sensor);
        checkbox_feature = findViewById(R.id.checkbox_feature);

        //取值显示
        text_model_name.setText(model.getName());
        text_model_category.setText(model.getMcategory());
        text_model_note.setText(model.getNote());
        // An mtype of 1 shows as public and any other value as private; saveModel writes back 0
        // for private and 1 otherwise.
        if (model.getMtype() == 1){
            public_type.check(R.id.rb_public);
        }else {
            public_type.check(R.id.rb_private);
        }
        // Flags are ints and only 1 counts as checked; a stored 2, for example, shows unchecked
        // and is saved back as 0.
        checkbox_location.setChecked(model.getHaslocation() == 1);
        checkbox_track.setChecked(model.getHasTrack() == 1);
        checkbox_photo.setChecked(model.getHasPhoto() == 1);
        checkbox_sensor.setChecked(model.getHasSensor() == 1);
        checkbox_feature.setChecked(model.getHasFeature() == 1);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NetModelDetailActivity.this, NetFieldDetailActivity.class);
                // Adding passes only the template id; editing, below, instead passes the field
                // itself as JSON with "DataNew" set to false.
                intent.putExtra("DataID",dataID);
                startActivityForResult(intent, requestCodeField);
            }
        });


        if (dataList == null){
            dataList = new ArrayList<>();
        }
        listview = findViewById(R.id.list_view);
        adapter = new FieldsAdapter(mine, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mine);
        listview.addItemDecoration(new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);

        adapter.setListener(new ItemClickListener() {
            @Override
            public void buttonClick(int viewId, Object data) {
                // The tapped field is sent as a Gson string, so the detail screen works on a copy
                // and changes return only through onActivityResult.
                String objStr = new Gson().toJson(data);
                Intent intent = new Intent(mine, NetFieldDetailActivity.class);
                intent.putExtra("ObjectData", objStr);
                intent.putExtra("DataNew",false);
                startActivityForResult(intent, requestCodeField);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying an Intent is handled, whatever resultCode is; a missing or empty
        // "ObjectData" string is ignored.
        if (requestCode == requestCodeField && data != null) {

            String dataStr = data.getStringExtra("ObjectData");
            if (!TextUtils.isEmpty(dataStr)){
                TableFields field = new Gson().fromJson(dataStr,TableFields.class);
                List<TableFields> tempList = new ArrayList<>();
                boolean replaced = false;

                // replace the field with the same uid, otherwise append it
                for (int index = 0; index < dataList.size(); index++) {
                    TableFields existing = dataList.get(index);
                    // getUid is called on the returned field, so that field must carry a uid.
                    if (field.getUid().equals(existing.getUid())){
                        tempList.add(field);
                        replaced = true;
                    }else {
                        tempList.add(existing);
                    }
                }
                if (!replaced){
                    tempList.add(field);
                }
                // Clearing and refilling keeps the same list object the adapter holds.
                dataList.clear();
                dataList.addAll(tempList);
                adapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Checks the name, the category and that at least one field exists, stopping with a toast at
     * the first failure, then uploads.
     */
    private void saveModel() {
        if (model == null) return;
        String name = text_model_name.getText().toString();
        if (TextUtils.isEmpty(name)){
            ToastUtils.showToast(this,"请输入模板名称");
            return;
        }

        String mCategory = text_model_category.getText().toString();
        if (TextUtils.isEmpty(mCategory)){
            ToastUtils.showToast(this,"请选择所属行业");
            return;
        }

        if (dataList.size() < 1){
            ToastUtils.showToast(this,"请至少添加一个字段");
            return;
        }


        model.setUid(dataID);
        model.setName(name);
        model.setNote(text_model_note.getText().toString());
        model.setMcategory(mCategory);
        // Any checked id other than rb_private, including nothing checked, maps to public (1).
        model.setMtype(public_type.getCheckedRadioButtonId() == R.id.rb_private?0:1);
        model.setHasFeature(checkbox_feature.isChecked()?1:0);
        model.setHaslocation(checkbox_location.isChecked()?1:0);
        model.setHasPhoto(checkbox_photo.isChecked()?1:0);
        model.setHasSensor(checkbox_sensor.isChecked()?1:0);
        model.setHasTrack(checkbox_track.isChecked()?1:0);
        // The owner is set to the current user on every save, not only on creation.
        model.setOwner(CacheHelper.userId);
        String dateTime = TimeUtil.getDate();
        // The create time is set on the first save only; the update time on every save.
        if (TextUtils.isEmpty(model.getCreatetime()))
            model.setCreatetime(dateTime);
        model.setUpdatetime(dateTime);
        List<TableFieldKey> allKeys = new ArrayList<>();
        // Sort numbers follow list position from 1, so three fields get 1, 2 and 3. Keys from
        // every field are flattened into one list, and fields with a null key list add nothing.
        for (int index = 0; index < dataList.size();index++ ){
            dataList.get(index).setSort(index+1);
            if (dataList.get(index).getKeysList() != null){
                allKeys.addAll(dataList.get(index).getKeysList());
            }
        }

        ShareModelBean shareModelBean = new ShareModelBean();
        shareModelBean.setUserID(CacheHelper.userId);
        // The bundle's timestamp is read again rather than reusing dateTime.
        shareModelBean.setDateTime(TimeUtil.getDate());
        shareModelBean.setModel(model);
        shareModelBean.setFields(dataList);
        shareModelBean.setFieldKeys(allKeys);

        // The server receives the whole template, its fields and their keys as a single "json"
        // form value.
        String json = new Gson().toJson(shareModelBean);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("json", json);
        RetrofitHelper.getInstance().BuildShareModel(map, new MyBaseObserver<BuildModelResult>() {
            @Override
            protected void onBaseNext(BuildModelResult baseResult) {
                // On code 0 the screen closes; on any other code or failure it stays open, so the
                // user can tap save again.
                if (baseResult.getCode() == 0) {
                    ToastUtils.showToast("创建成功");
                    finish();
                }else {
                    ToastUtils.showToast(baseResult.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);

            }
        });
    }

}
