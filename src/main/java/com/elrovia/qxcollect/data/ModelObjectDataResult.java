/*
 * Reply holding one model's full object data. It is a BaseResult with a nested DataBean that
 * groups the TableModel, a location entry, the field values as ObjectDataBean items, and separate
 * lists of photos and features. All members are plain getters and setters, and any list may be
 * null when it was never set.
 */
package com.elrovia.qxcollect.data;

import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableValues;

import java.util.List;

public class ModelObjectDataResult extends BaseResult {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Location, Photos and Features all use TableValues and are told apart only by which field
     * holds them, so a value must be placed in the right field.
     */
    public static class DataBean {
        private TableModel Model;
        private TableValues Location;
        private List<ObjectDataBean> Fields;
        private List<TableValues> Photos;
        private List<TableValues> Features;

        public TableModel getModel() {
            return Model;
        }

        public void setModel(TableModel Model) {
            this.Model = Model;
        }

        public TableValues getLocation() {
            return Location;
        }

        public void setLocation(TableValues Location) {
            this.Location = Location;
        }

        public List<ObjectDataBean> getFields() {
            return Fields;
        }

        public void setFields(List<ObjectDataBean> Fields) {
            this.Fields = Fields;
        }

        public List<TableValues> getPhotos() {
            return Photos;
        }

        public void setPhotos(List<TableValues> Photos) {
            this.Photos = Photos;
        }

        public List<TableValues> getFeatures() {
            return Features;
        }

        public void setFeatures(List<TableValues> Features) {
            this.Features = Features;
        }

    }
}
