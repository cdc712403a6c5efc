/*
 * Describes one form field for MXViewManager. fieldName is the key its value is read back under,
 * displayName is the label (with "*" added when must is true), and sort sets its position in
 * ascending order. fieldType is the code that picks the input kind, fieldValue is the initial
 * text, canEdit says whether it can be edited, and selectDatas holds the choices for types 8 and
 * 9.
 */
package com.elrovia.viewbuilder;

import java.util.List;

/**
 * One form field as MXViewManager builds it.
 */
public class MXViewCls {

    /**
     * When false, the row becomes a plain text view whose taps go to onLocationListener, whatever
     * its type.
     */
    private boolean canEdit;
    private boolean must;
    private String displayName;
    private String fieldName;
    /**
     * Fields with equal sort values keep their list order, because Collections.sort is stable.
     */
    private int sort;
    private int fieldType;
    private String fieldValue;
    /**
     * Read only for types 8 and 9, where the dialogs take its size, so it must be set for those
     * types.
     */
    private List<MXSelectCls> selectDatas;

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public List<MXSelectCls> getSelectDatas() {
        return selectDatas;
    }

    public void setSelectDatas(List<MXSelectCls> selectDatas) {
        this.selectDatas = selectDatas;
    }
}
