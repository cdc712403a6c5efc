/*
 * Bundle describing a shared model: the TableModel, the sharing UserID, a DateTime string, and the
 * model's TableFields and TableFieldKey lists. It is a plain holder and is the payload type of
 * ShareModelResult.
 */
package com.elrovia.qxcollect.data;

import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;

import java.util.List;

public class ShareModelBean {
    private TableModel Model;
    private String UserID;
    /**
     * Kept as a string; no date parsing or format check is done here.
     */
    private String DateTime;

    private List<TableFields> Fields;
    /**
     * Field keys are a list separate from Fields, and nothing here keeps the two in step.
     */
    private List<TableFieldKey> FieldKeys;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public TableModel getModel() {
        return Model;
    }

    public void setModel(TableModel model) {
        Model = model;
    }

    public List<TableFields> getFields() {
        return Fields;
    }

    public void setFields(List<TableFields> fields) {
        Fields = fields;
    }

    public List<TableFieldKey> getFieldKeys() {
        return FieldKeys;
    }

    public void setFieldKeys(List<TableFieldKey> fieldKeys) {
        FieldKeys = fieldKeys;
    }
}
