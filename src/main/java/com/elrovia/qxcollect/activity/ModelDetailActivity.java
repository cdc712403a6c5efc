/*
 * Creates or edits one template and its field list, keyed by a 32-character ID that is either
 * passed in as the "DataID" extra or generated from a UUID. onCreate loads or creates the
 * TableModel, initUI binds its values to the form, and onResume reloads the fields stored under
 * that ID, so fields added or edited in FieldDetailActivity appear when this screen returns.
 * Saving validates the form, copies it back into the same TableModel, renumbers the fields and
 * writes both through DaoTools before closing.
 */
package com.elrovia.qxcollect.activity;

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
import com.elrovia.qxcollect.adapter.FieldsAdapter;
import com.elrovia.qxcollect.listener.ItemClickListener;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.viewbuilder.MXViewManager;
import com.elrovia.viewbuilder.ObjectSelectItemOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 模板详细界面
 */
public class ModelDetailActivity extends BaseTitleActivity {

    TextView text_model_name;
    TextView text_model_category;//类别
    TextView text_model_note;
    private RadioGroup public_type;

    private CheckBox checkbox_location;
    private CheckBox checkbox_track;
    private CheckBox checkbox_photo;
    private CheckBox checkbox_sensor;
    private CheckBox checkbox_feature;

    /**
     * The adapter holds this same list; loadFieldsList refills it in place and never replaces it.
     */
    private List<TableFields> dataList;
    private FieldsAdapter adapter;
    private RecyclerView listview;

    /**
     * ID of the template and also the key its fields are stored and loaded under, so fields can be
     * added to a new template before the template itself is saved.
     */
    private String dataID;
    TableModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);


        // With no extra, or an empty one, the screen is in create mode.
        dataID = getIntent().getStringExtra("DataID");
        if (TextUtils.isEmpty(dataID)){
            //新建
            dataID=UUID.randomUUID().toString().replace("-","");
            model = new TableModel();
        }else {
            //编辑
            model = DaoTools.getModelData(dataID);
        }

        // initUI needs model to be set. It must also run before onResume, because the field load
        // there calls into the adapter created in initUI.
        initUI();


        initToolBar("新建模板", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveModel();
            }
        });
    }

    private void initUI() {

        //基础信息
        text_model_name = findViewById(R.id.text_model_name);
        text_model_category = findViewById(R.id.text_model_category);
        text_model_note =  findViewById(R.id.text_model_note);

        //选择模板类别
        text_model_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog writes the chosen entry into the category text. saveModel later reads
                // the category back from that view, not from the model.
                MXViewManager.showSelectDialog(mine, ConstUtils.Categorys, text_model_category, new ObjectSelectItemOnClickListener() {
                    @Override
                    public void onDataSelectItemClickListener(AlertDialog mDialog, List<?> list, int position, TextView selectTextView) {
                        //选择
                        String itemData = (String) list.get(position);
                        selectTextView.setText(itemData);
                        mDialog.dismiss();
                    }
                });
            }
        });

        //公开、私有类型
        public_type = findViewById(R.id.public_type);
        //模板启用定位信息
        checkbox_location = findViewById(R.id.checkbox_location);
        //启用轨迹信息
        checkbox_track = findViewById(R.id.checkbox_track);
        //启用照片信息
        checkbox_photo = findViewById(R.id.checkbox_photo);
        //启用传感器设备信息
        checkbox_sensor = findViewById(R.id.checkbox_sensor);
        //启用特征信息
        checkbox_feature = findViewById(R.id.checkbox_feature);

        //数据赋值
        text_model_name.setText(model.getName());
        text_model_category.setText(model.getMcategory());
        text_model_note.setText(model.getNote());

        // Only an mtype of 1 selects public; every other value selects private.
        if (model.getMtype()==1) {
            public_type.check(R.id.rb_public);
        } else {
            public_type.check(R.id.rb_private);
        }
        // Each flag counts as on only when it is 1; any other value leaves the box unchecked.
        checkbox_location.setChecked(model.getHaslocation()==1);
        checkbox_track.setChecked(model.getHasTrack()==1);
        checkbox_photo.setChecked(model.getHasPhoto()==1);
        checkbox_sensor.setChecked(model.getHasSensor()==1);
        checkbox_feature.setChecked(model.getHasFeature()==1);
        //添加字段
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModelDetailActivity.this,FieldDetailActivity.class);
                // Only the template ID is passed. The edit path below passes a serialized field
                // instead.
                intent.putExtra("DataID", dataID);
                startActivity(intent);
            }
        });
        if (dataList==null) {
            dataList = new ArrayList<>();
        }
        listview = findViewById(R.id.list_view);
        adapter = new FieldsAdapter(mine, dataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mine);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL);
        listview.addItemDecoration(dividerItemDecoration);
        listview.setLayoutManager(layoutManager);
        //设置适配器
        listview.setAdapter(adapter);

        adapter.setListener(new ItemClickListener() {
            @Override
            public void buttonClick(int viewId, Object object) {
                // The clicked item is serialized to JSON with Gson and sent with DataNew set to
                // false.
                String ObjectData = new Gson().toJson(object);
                Intent intent = new Intent(mine, FieldDetailActivity.class);
                intent.putExtra("ObjectData",ObjectData);
                intent.putExtra("DataNew", false);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return from FieldDetailActivity, so the list shows the
        // fields saved there.
        loadFieldsList();
    }

    private void loadFieldsList() {
        List<TableFields>tableFields = DaoTools.getTableFields(dataID);
        if (dataList!=null){
            // The list is cleared and refilled in place because the adapter holds this list
            // instance.
            dataList.clear();
            dataList.addAll(tableFields);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存模板
     */
    private void saveModel() {
        //数据验证
        String text_name = text_model_name.getText().toString();
        // Checks run in order: name, category, field count. The first failure shows a toast and
        // leaves the screen open with nothing saved.
        if (TextUtils.isEmpty(text_name)){
            ToastUtils.showToast(this, "请输入模板名称");
            return;
        }
        String text_category = text_model_category.getText().toString();
        if (TextUtils.isEmpty(text_category)){
            ToastUtils.showToast(this, "请选择所属行业");
            return;
        }
        if (dataList.size()<1){
            ToastUtils.showToast(this, "请至少添加一个字段");
            return;
        }
        //开始组装数据
        model.setUid(dataID);
        model.setName(text_name);
        model.setNote(text_model_note.getText().toString());
        model.setMcategory(text_category);
        // Only an explicit private choice gives 0; public, or no selection at all, gives 1.
        model.setMtype(public_type.getCheckedRadioButtonId() == R.id.rb_private ? 0 : 1);
        model.setHasFeature(checkbox_feature.isChecked()?1:0);
        model.setHaslocation(checkbox_location.isChecked()?1:0);
        model.setHasPhoto(checkbox_photo.isChecked()?1:0);
        model.setHasSensor(checkbox_sensor.isChecked()?1:0);
        model.setHasTrack(checkbox_track.isChecked()?1:0);
        model.setOwner(CacheHelper.userId);
        // The create time is set on the first save only; the update time on every save.
        String date =  TimeUtil.getDate();
        if (TextUtils.isEmpty(model.getCreatetime()))
            model.setCreatetime(date);
        model.setUpdatetime(date);

        //更新排序
        for (int i = 0; i <dataList.size() ; i++) {
            TableFields field = dataList.get(i);
            field.setSort(i+1);
        }
        //保存数据
        DaoTools.saveModel(model);
        DaoTools.updateFields(dataList);
        ToastUtils.showToast(this, "保存成功");
        finish();
    }

}
