/*
 * Reads modelID and objectId from the DataID and DataID2 extras and fills the static
 * MapParamterCls.dataList with the object's stored features, which the adapter lists. Collecting
 * goes through CollectMapHelper in three steps: a type button starts, btn_collect adds a vertex,
 * and btn_stop returns the geometry. That geometry is turned into JSON and appended to the list.
 * Saving writes one TableValues per list entry with fresh ids and one shared time, then closes the
 * screen.
 */
package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.adapter.MapGraphicAdapter;
import com.elrovia.qxcollect.maplayer.BaseMapLayer;
import com.elrovia.qxcollect.maplayer.CollectMapHelper;
import com.elrovia.qxcollect.maplayer.MapParamterCls;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ShapeBean;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The object's features: point, line or area collected at the map centre, listed, removed, and
 * saved as the object's Feature values, which the detail screens' save reads.
 */
public class MapLocationActivity extends BaseTitleActivity implements View.OnClickListener {

    String modelID;
    String objectId;
    CollectMapHelper collectMapHelper;
    MapGraphicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        initToolBar("地理要素", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFeatures();
            }
        });
        modelID = getIntent().getStringExtra("DataID");
        objectId = getIntent().getStringExtra("DataID2");

        MapView mapView = findViewById(R.id.map_view);
        mapView.addLayer(new BaseMapLayer(BaseMapLayer.MAPLAYER_TIANDI_VECTOR));
        collectMapHelper = new CollectMapHelper(this, mapView);

        // The features already stored stay in the list, so saving keeps them.
        MapParamterCls.dataList = new ArrayList<>();
        for (TableValues value : DaoTools.getObjectFieldFeature(objectId)) {
            // Names are numbered from the list size, so the third stored value becomes 要素3.
            MapParamterCls.dataList.add(new ShapeBean("要素" + (MapParamterCls.dataList.size() + 1), value.getVvalue()));
        }
        adapter = new MapGraphicAdapter(this, MapParamterCls.dataList);
        ListView listView = findViewById(R.id.list_graphic);
        listView.setAdapter(adapter);

        findViewById(R.id.btn_point).setOnClickListener(this);
        findViewById(R.id.btn_line).setOnClickListener(this);
        findViewById(R.id.btn_area).setOnClickListener(this);
        findViewById(R.id.btn_collect).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_point:
                // The type constant picks what CollectStop builds: a point, a line or an area.
                collectMapHelper.CollectStart(CollectMapHelper.CollectPoint);
                break;
            case R.id.btn_line:
                collectMapHelper.CollectStart(CollectMapHelper.CollectLine);
                break;
            case R.id.btn_area:
                collectMapHelper.CollectStart(CollectMapHelper.CollectArea);
                break;
            case R.id.btn_collect:
                collectMapHelper.CollectMap();
                break;
            case R.id.btn_stop:
                Geometry geometry = collectMapHelper.CollectStop();
                // A null result means nothing was collected, so nothing is added.
                if (geometry == null) {
                    ToastUtils.showToast(this, "未采集到要素");
                    return;
                }
                // Written with spatial reference 3857, Web Mercator.
                String json = GeometryEngine.geometryToJson(SpatialReference.create(3857), geometry);
                // Numbering continues after the stored features; with two stored, the first new
                // feature is 要素3.
                MapParamterCls.dataList.add(new ShapeBean("要素" + (MapParamterCls.dataList.size() + 1), json));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void saveFeatures() {
        String time = TimeUtil.getDate();
        List<TableValues> values = new ArrayList<>();
        for (ShapeBean bean : MapParamterCls.dataList) {
            TableValues value = new TableValues();
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            value.setUid(UUID.randomUUID().toString().replace("-", ""));
            value.setOid(objectId);
            value.setMid(modelID);
            // Every row gets the fixed field id Feature and data type 0, whatever the geometry
            // type.
            value.setFid("Feature");
            value.setVvalue(bean.getGeoJson());
            value.setDataType(0);
            value.setCreatetime(time);
            value.setUpdatetime(time);
            values.add(value);
        }
        // The whole list is passed, including features that were already stored, so the call
        // receives every feature the screen shows.
        DaoTools.saveObjectDataFeature(objectId, values);
        ToastUtils.showToast(this, "保存成功");
        finish();
    }
}
