package com.elrovia.qxcollect.data;

import com.elrovia.qxcollect.model.TableModel;

import java.util.List;

/**
 * Response carrying a list of templates; the list is null if absent.
 */
public class ModelListResult extends BaseResult {

    /**
     * Gson fills this from the response's data array.
     */
    private List<TableModel> data;

    public List<TableModel> getData() {
        return data;
    }
}
