/*
 * Edits one field definition (a TableFields record) and hands it back to the caller as JSON under
 * the intent extra "ObjectData". A new field gets a fresh dash-free UUID, the parent id from
 * "DataID" and sort 0; an existing one is decoded from the same "ObjectData" extra. The type is
 * picked from the display names in ConstUtils.FieldTypeMap. For types 8 and 9 a list of option
 * values (TableFieldKey rows) is shown, and each value is added through an AlertView dialog.
 * saveBean checks the input, replaces the stored option rows through DaoTools, maps the chosen
 * name back to its type key and returns the record.
 */
package com.elrovia.qxcollect.activity.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.FieldSelectAdapter;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.viewbuilder.MXViewManager;
import com.elrovia.viewbuilder.ObjectSelectItemOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Implements OnItemClickListener so that button clicks from the AlertView built in addFieldSelect
 * arrive at onItemClick.
 */
public class NetFieldDetailActivity extends BaseTitleActivity implements OnItemClickListener {
    EditText text_field_name;
    private TextView text_field_type;
    protected TableFields dataObj;
    private List<TableFieldKey> dataList;
    private RecyclerView listview;
    private FieldSelectAdapter adapter;
    private boolean isNew;
    /**
     * Built on the first addFieldSelect call and reused after that. et_val lives in this dialog's
     * extra view, so et_val stays null until the dialog exists.
     */
    private AlertView mAlertView;
    EditText et_val;
    private View view_select_list;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_field_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initToolBar("新增字段", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBean();
            }
        });

        // When the "DataNew" extra is absent the screen opens in create mode.
        isNew = getIntent().getBooleanExtra("DataNew", true);
        if (isNew) {
            String dataID = getIntent().getStringExtra("DataID");
            dataObj = new TableFields();
            // This id becomes the fid of every option added in onItemClick, which links the
            // options to the field.
            dataObj.setUid(UUID.randomUUID().toString().replace("-", ""));
            dataObj.setMid(dataID);
            dataObj.setSort(0);
        } else {
            // dataObj must be set before initUI, because initUI reads its name, type, ismust flag
            // and keysList.
            dataObj = new Gson().fromJson(getIntent().getStringExtra("ObjectData"), TableFields.class);
        }
        initUI();
    }

    private void initUI() {
        view_select_list = findViewById(R.id.view_list);
        text_field_type = findViewById(R.id.text_field_type);
        text_field_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options follow the map's keySet iteration order, which depends on the map
                // type.
                List<String> selectableOptions = new ArrayList<>();
                Set<Integer> keys = ConstUtils.FieldTypeMap.keySet();
                for (Integer key : keys) {
                    selectableOptions.add(ConstUtils.FieldTypeMap.get(key));
                }

                MXViewManager.showSelectDialog(mine,selectableOptions, text_field_type, new ObjectSelectItemOnClickListener() {
                    @Override
                    public void onDataSelectItemClickListener(AlertDialog dialog, List<?> mDatas, int position, TextView view) {
                        String selctedData = (String) mDatas.get(position);
                        view.setText(selctedData);
                        // The match is made on display text, not on the key. The option list is
                        // shown only when the name picked is the one for key 8 or key 9.
                        if (selctedData.equals(ConstUtils.FieldTypeMap.get(8))
                                || selctedData.equals(ConstUtils.FieldTypeMap.get(9)) ) {
                            view_select_list.setVisibility(View.VISIBLE);
                        } else {
                            view_select_list.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        text_field_name = findViewById(R.id.text_field_name);
        CheckBox checkbox_must = findViewById(R.id.checkbox_must);
        // The box is checked only when ismust is exactly 1; any other value leaves it unchecked.
        checkbox_must.setChecked(dataObj.getIsmust() == 1);

        findViewById(R.id.btn_add)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addFieldSelect();
                    }
                });

        // This list backs the adapter. It is only changed in place and then notified, never
        // replaced, so the adapter and saveBean always see the same rows.
        dataList = new ArrayList<>();
        listview = findViewById(R.id.list_view);
        adapter = new FieldSelectAdapter(mine, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mine);
        listview.addItemDecoration(new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);



        text_field_name.setText(dataObj.getName());
        // A type that is missing from the map gives null, which shows as empty text.
        String type_name = ConstUtils.FieldTypeMap.get(dataObj.getFtype());
        text_field_type.setText(type_name);
        // This only ever shows the list. For any other type its visibility is left as the layout
        // sets it.
        if (dataObj.getFtype() == 8 || dataObj.getFtype() == 9) {
            view_select_list.setVisibility(View.VISIBLE);
        }

        // The saved keys are copied into dataList, so edits touch only the copy until saveBean
        // sets dataList back as keysList.
        if (dataObj.getKeysList()!=null){
            dataList.addAll( dataObj.getKeysList() );
            adapter.notifyDataSetChanged();
        }
    }

    public void addFieldSelect() {
        if (mAlertView == null) {
            mAlertView = new AlertView("新增", null, "取消", null,
                    new String[]{"确定"},
                    this, AlertView.Style.Alert, this);

            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_field_select,
                    null);
            et_val = extView.findViewById(R.id.et_val);
            et_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    boolean isOpen = imm.isActive();
                    // Raises the dialog by 120 only while the keyboard is active and the input has
                    // focus; otherwise it drops back to 0.
                    mAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                }
            });

            mAlertView.addExtView(extView);
        }
        // Cleared before each show so that the previous value does not appear again.
        et_val.setText("");
        mAlertView.show();
    }


    @Override
    public void onItemClick(Object o, int position) {
        // Runs for every button, including cancel. et_val is set by then, because the dialog only
        // exists once addFieldSelect has created it.
        closeKeyboard(et_val.getWindowToken());
        if (o == mAlertView) {
            // Position -1 is AlertView's cancel button, so nothing is added for it.
            if (position != -1) {
                String val = et_val.getText().toString();
                if (val.isEmpty()) {
                    ToastUtils.showToast(this,"请输入选择值");
                    return;
                }
                TableFieldKey tableFieldKey = new TableFieldKey();
                // Keyed at once, as the field is: the row's delete removes it by its key.
                tableFieldKey.setUid(UUID.randomUUID().toString().replace("-", ""));
                tableFieldKey.setValueString(val);
                tableFieldKey.setFid(dataObj.getUid());
                // A provisional order: with two rows already present the new one gets 3. saveBean
                // renumbers all rows anyway.
                tableFieldKey.setSort(dataList.size() +1 );
                dataList.add(tableFieldKey);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void closeKeyboard(IBinder windowToken) {
        // Before the first dialog exists, as when saveBean calls this early, the keyboard is not
        // hidden here.
        if (mAlertView != null) {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(windowToken, 0);
            mAlertView.setMarginBottom(0);
        }
    }

    protected void saveBean() {
        closeKeyboard(text_field_name.getWindowToken());
        String str_field_name = text_field_name.getText().toString();
        if (TextUtils.isEmpty(str_field_name)){
            ToastUtils.showToast(this,"请输入名称");
            return;
        }

        String str_field_type_name = text_field_type.getText().toString();

        // If the shown text matches no map value, type stays 0.
        int type = 0;
        if (str_field_type_name.equals(ConstUtils.FieldTypeMap.get(8))
                || str_field_type_name.equals(ConstUtils.FieldTypeMap.get(9)) ){
            // With only one option the toast appears and nothing is saved or returned; the screen
            // stays open.
            if (dataList.size() < 2){
                ToastUtils.showToast(this, "请至少配置两个选择项");
                return;
            }
            // Renumbers the rows 1..n in list order, which closes the gaps left by deleted rows
            // before they are stored.
            for (int i = 0; i < dataList.size(); i++) {
                TableFieldKey tableFieldKey = dataList.get(i);
                tableFieldKey.setSort(i+1);
            }

            //移除旧的字段数据
            DaoTools.RemoveTableFieldKeys(dataObj.getUid(),true);

            //保存字段数据

            DaoTools.saveFieldSelect(dataList);
        } else {
            // Any other type drops the stored option rows too, so none are left from an earlier
            // select type.
            DaoTools.RemoveTableFieldKeys(dataObj.getUid(),true);
        }

        // Maps the display name back to its key; the first key whose name matches wins.
        Set<Integer> keys = ConstUtils.FieldTypeMap.keySet();
        for(Integer key: keys){
            if (str_field_type_name.equals(ConstUtils.FieldTypeMap.get(key))) {
                type = key;
                break;
            }
        }

        // Looked up again because initUI kept its checkbox only as a local variable.
        CheckBox checkbox_must = findViewById(R.id.checkbox_must);

        dataObj.setName(str_field_name);
        dataObj.setFtype( type );
        dataObj.setIsmust( checkbox_must.isChecked() ? 1:0);
        // dataObj gets the dataList object itself, with the sorts renumbered above for select
        // types.
        dataObj.setKeysList(dataList);

        // Written to the same "ObjectData" key this screen reads in edit mode, so the caller can
        // send the result straight back in.
        String tmp = new Gson().toJson(dataObj);

        Intent data = new Intent();
        data.putExtra("ObjectData",tmp);
        setResult(RESULT_OK,data);
        ToastUtils.showToast(this, "保存成功");
        finish();
    }
}
