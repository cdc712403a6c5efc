package com.elrovia.qxcollect.utils;

import com.elrovia.qxcollect.model.TableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed lists: template industries, field types, user roles.
 */
public class ConstUtils {

    /** 所属行业 choices of a template. */
    public static final List<String> Categorys = Arrays.asList("农业", "林业", "水利", "国土资源", "环境保护",
            "城市管理", "交通运输", "电力", "通信", "教育", "医疗卫生", "公共安全", "其他");

    /**
     * Field type code -> name, in the order offered: plain text, number, date, phone, then the two
     * choice types, 8 picks one option and 9 several. (6 is the feature row, not a field type.)
     */
    public static final LinkedHashMap<Integer, String> FieldTypeMap = new LinkedHashMap<>();

    /** Role the user needs -> its name. */
    public static final Map<Integer, String> RoleMap = new HashMap<>();

    static {
        // LinkedHashMap keeps this insertion order, which is the order offered, so 8 and 9 come
        // last.
        FieldTypeMap.put(0, "文本");
        FieldTypeMap.put(1, "数字");
        FieldTypeMap.put(2, "日期");
        FieldTypeMap.put(3, "电话");
        FieldTypeMap.put(8, "单选");
        FieldTypeMap.put(9, "多选");
        RoleMap.put(0, "初级");
        RoleMap.put(1, "中级");
        RoleMap.put(2, "高级");
    }

    /**
     * The role a template needs: 2 with features, 1 with photo or location, else 0.
     */
    public static int getRoleID(TableModel model) {
        // Features outrank the rest: a template with both features and photos needs 2. Flags count
        // only when they are exactly 1.
        if (model.getHasFeature() == 1) {
            return 2;
        }
        if (model.getHasPhoto() == 1 || model.getHaslocation() == 1) {
            return 1;
        }
        return 0;
    }
}
