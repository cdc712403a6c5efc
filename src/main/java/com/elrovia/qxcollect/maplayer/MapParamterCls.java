/*
 * Carries map parameters: a geometry type, new-layer and single-selection flags, and a result
 * string, plus OK/NO tag constants and a static ShapeBean list shared by all instances.
 */
package com.elrovia.qxcollect.maplayer;

import com.esri.core.geometry.Geometry;
import com.elrovia.qxcollect.model.ShapeBean;

import java.util.List;

public class MapParamterCls {

    public static final String OKTag="OK";
    public static final String NOTag="NO";
    public static List<ShapeBean> dataList;

    public Geometry.Type geoType;
    /**
     * 是否为新图层，如果新图层需要重新加载地图
     */
    public boolean isNew=false;
    /**
     * 是否为单选
     */
    public boolean isSingle=true;

    public String result; //返回结果


}
