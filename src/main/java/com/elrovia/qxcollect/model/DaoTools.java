package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.TimeUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 *  data manager tool
 */
public class DaoTools {

    public static final int GeoMultiple = 10000000;

    //Track
    public static void saveTrack(double lon, double lat) {
        Date date = new Date();
        String time = TimeUtil.getDate();
        TrackData trackData = new TrackData();
        // The id is the insert time in milliseconds, so the time range query in getTrackDatas
        // filters on this id. Two saves in the same millisecond have the same key, and the second
        // insert fails.
        trackData.setId(date.getTime());
        // Coordinates are stored as integers scaled by 10^7, so 116.3912345 becomes 1163912345.
        // The cast truncates, and values above about 214.7 degrees overflow an int.
        trackData.setLon((int)(lon*GeoMultiple));
        trackData.setLat((int)(lat*GeoMultiple));
        trackData.setCreateTime(time);
        long ret = DaoGreen.getDaoSession().getTrackDataDao().insert(trackData);
        Log.e("track",ret+"");
    }

    public static List<TrackData> getTrackDatas(long sTime, long eTime){
        TrackDataDao dao = DaoGreen.getDaoSession().getTrackDataDao();
        List<TrackData> trackDatas;
        // An end time of 0 or -1 means no upper bound. Both bounds are exclusive.
        if (eTime==0||eTime==-1){
            trackDatas = dao.queryBuilder().where(TrackDataDao.Properties.Id.gt(sTime)).list();
        }
        else {
            trackDatas = dao.queryBuilder().where(TrackDataDao.Properties.Id.gt(sTime), TrackDataDao.Properties.Id.lt(eTime)).list();
        }
        return trackDatas;
    }

    //Save select field key
    public static void saveFieldSelect(TableFieldKey bean)
    {
        TableFieldKeyDao dao = DaoGreen.getDaoSession().getTableFieldKeyDao();
        // An empty uid gets a new 32-character uid with no dashes. A uid that is set but not
        // stored is inserted under that uid, so records coming from elsewhere keep their ids.
        if (TextUtils.isEmpty(bean.getUid())) {
            bean.setUid(UUID.randomUUID().toString().replace("-",""));
            dao.insert(bean);
        }
        else {
            TableFieldKey old = dao.load(bean.getUid());
            if (old == null)
                dao.insert(bean);
            else
                dao.update(bean);
        }
    }

    //Save select field key list
    public static void saveFieldSelect(List<TableFieldKey> beans)
    {
        TableFieldKeyDao dao = DaoGreen.getDaoSession().getTableFieldKeyDao();
        for (TableFieldKey bean : beans) {
            if (TextUtils.isEmpty(bean.getUid())) {
                bean.setUid(UUID.randomUUID().toString().replace("-",""));
                dao.insert(bean);
            }
            else {
                TableFieldKey old = dao.load(bean.getUid());
                if (old == null)
                    dao.insert(bean);
                else
                    dao.update(bean);
            }
        }
    }

    //Get information about Fid as the option information of a field
    public static List<TableFieldKey> getTableFieldlKeys(String Fid)
    {
        TableFieldKeyDao dao = DaoGreen.getDaoSession().getTableFieldKeyDao();

        QueryBuilder<TableFieldKey> qb = dao.queryBuilder();
        qb.where(TableFieldKeyDao.Properties.Fid.eq(Fid)).orderAsc(TableFieldKeyDao.Properties.Sort);
        return qb.list();
    }

    //Get the field keys of all fields of a model
    public static List<TableFieldKey> getTableFieldKeysByModelID(String mid)
    {
        List<TableFieldKey> keys = new ArrayList<>();
        TableFieldsDao dao = DaoGreen.getDaoSession().getTableFieldsDao();

        //Find the model fields first
        List<TableFields> fields = dao.queryBuilder().where(TableFieldsDao.Properties.Mid.eq(mid)).list();

        if (fields != null && fields.size() > 0)
        {
            List<String> Fids = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++)
            {
                Fids.add(fields.get(i).getUid());
            }
            TableFieldKeyDao fkDao = DaoGreen.getDaoSession().getTableFieldKeyDao();
            keys = fkDao.queryBuilder().where(TableFieldKeyDao.Properties.Fid.in(Fids)).list();
            return keys;
        }
        return keys;
    }

    //Delete field key value
    public static void deleteTableFieldKey(TableFieldKey key)
    {
        DaoGreen.getDaoSession().getTableFieldKeyDao().delete(key);
    }

    //Remove the field keys of Fid, always when isInit is set, otherwise only if no corresponding model field exists
    public static void RemoveTableFieldKeys(String Fid, boolean isInit)
    {
        TableFieldKeyDao dao = DaoGreen.getDaoSession().getTableFieldKeyDao();
        if (isInit)
        {
            List<TableFieldKey> list = dao.queryBuilder().where(TableFieldKeyDao.Properties.Fid.eq(Fid)).list();
            dao.deleteInTx(list);
        }
        else
        {
            TableFieldsDao fDao = DaoGreen.getDaoSession().getTableFieldsDao();
            TableFields field = fDao.load(Fid);
            if (field == null)
            {
                List<TableFieldKey> list = dao.queryBuilder().where(TableFieldKeyDao.Properties.Fid.eq(Fid)).list();
                dao.deleteInTx(list);
            }
        }
    }

    //Save Model field info
    public static void saveField(TableFields bean)
    {
        TableFieldsDao dao = DaoGreen.getDaoSession().getTableFieldsDao();
        if (TextUtils.isEmpty(bean.getUid())) {
            bean.setUid(UUID.randomUUID().toString().replace("-",""));
            dao.insert(bean);
        }
        else {
            TableFields old = dao.load(bean.getUid());
            if (old == null)
                dao.insert(bean);
            else
                dao.update(bean);
        }
    }

    //Delete model field information
    public static void deleteTableField(TableFields field)
    {
        DaoGreen.getDaoSession().getTableFieldsDao().delete(field);
    }

    //Update field information
    public static void updateFields(List<TableFields> fields) {
        DaoGreen.getDaoSession().getTableFieldsDao().updateInTx(fields);
    }

    //Get field information according to mid
    public static List<TableFields> getTableFields(String mid)
    {
        TableFieldsDao dao = DaoGreen.getDaoSession().getTableFieldsDao();
        QueryBuilder<TableFields> qb = dao.queryBuilder();
        qb.where(TableFieldsDao.Properties.Mid.eq(mid)).orderAsc(TableFieldsDao.Properties.Sort);
        return qb.list();
    }

    //Save Model information
    public static void saveModel(TableModel bean)
    {
        TableModelDao dao = DaoGreen.getDaoSession().getTableModelDao();
        if (TextUtils.isEmpty(bean.getUid())) {
            bean.setUid(UUID.randomUUID().toString().replace("-",""));
            dao.insert(bean);
        }
        else {
            TableModel old = dao.load(bean.getUid());
            if (old == null)
                dao.insert(bean);
            else
                dao.update(bean);
        }
    }

    //Get a page of the owner's models
    public static List<TableModel> getMineModelDatas(String uid, int page, int size)
    {
        TableModelDao dao = DaoGreen.getDaoSession().getTableModelDao();
        QueryBuilder<TableModel> qb = dao.queryBuilder();
        qb.where(TableModelDao.Properties.Owner.eq(uid)).orderDesc(TableModelDao.Properties.Createtime);
        // Page numbers start at 0. The offset is page times size, so page 3 with size 10 skips 30
        // rows.
        qb.offset(page * size).limit(size);
        return qb.list();
    }

    //Get a page of the owner's models of the given type
    public static List<TableModel> getMineModelDatas(String uid, int type, int page, int size)
    {
        TableModelDao dao = DaoGreen.getDaoSession().getTableModelDao();
        QueryBuilder<TableModel> qb = dao.queryBuilder();
        qb.where(TableModelDao.Properties.Mtype.eq(type), TableModelDao.Properties.Owner.eq(uid)).orderDesc(TableModelDao.Properties.Createtime);
        qb.offset(page * size).limit(size);
        return qb.list();
    }

    //Obtain model information according to mid
    public static TableModel getModelData(String uid)
    {
        TableModelDao dao = DaoGreen.getDaoSession().getTableModelDao();
        return dao.load(uid);
    }

    //Delete model information
    public static boolean deleteModelData(String uid) {
        SQLiteDatabase db = DaoGreen.getDb();
        // The model, its fields, objects and values and their keys are deleted in one transaction,
        // so a failure rolls all of them back and false is returned.
        try {
            db.beginTransaction();
            //Delete model
            DaoGreen.getDaoSession().getTableModelDao().deleteByKey(uid);

            //Delete model fields
            TableFieldsDao dao = DaoGreen.getDaoSession().getTableFieldsDao();
            List<TableFields> fields = dao.queryBuilder().where(TableFieldsDao.Properties.Mid.eq(uid)).list();
            dao.deleteInTx(fields);

            //Delete model data
            TableObjectDao oDao = DaoGreen.getDaoSession().getTableObjectDao();
            List<TableObject> objects = oDao.queryBuilder().where(TableObjectDao.Properties.Mid.eq(uid)).list();
            oDao.deleteInTx(objects);

            //Delete model data value
            TableValuesDao vDao = DaoGreen.getDaoSession().getTableValuesDao();
            List<TableValues> list = vDao.queryBuilder().where(TableValuesDao.Properties.Mid.eq(uid)).list();
            vDao.deleteInTx(list);

            //Delete the field keys whose Fid is one of the deleted field uids
            if (fields != null && fields.size() > 0) {
                List<String> Fids = new ArrayList<>();
                for (int i = 0; i < fields.size(); i++) {
                    Fids.add(fields.get(i).getUid());
                }
                TableFieldKeyDao fdkDao = DaoGreen.getDaoSession().getTableFieldKeyDao();
                List<TableFieldKey> infos = fdkDao.queryBuilder().where(TableFieldKeyDao.Properties.Fid.in(Fids)).list();
                fdkDao.deleteInTx(infos);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (Exception e) {
            db.endTransaction();
            return false;
        }
    }

    //Get object data
    public static List<ObjectDataBean> getObjectDatas(String mid, String search, int page, int size)
    {
        List<ObjectDataBean> objects = new ArrayList<>();
        //get the query row id value of objects
        ObjectDataBeanDao beanDao = DaoGreen.getDaoSession().getObjectDataBeanDao();
        // The outer query picks one page of distinct object uids, so limit and offset count
        // objects rather than value rows; with size 20 and page 2 it skips 40 objects and takes
        // the next 20. Only values whose fid is 32 characters long are searched, which matches the
        // length of a UUID with its dashes removed as generated in the save methods here.
        String objectSQL = String.format("SELECT distinct obj.uid FROM %s obj,%s val " +
                        "WHERE obj.mid = ? and val.oid = obj.uid and val.VVALUE like ?  and length(val.FID) =32 LIMIT %s offset %s ",
                        "TABLE_OBJECT", "TABLE_VALUES", size, page*size);

        // Every value row of the selected objects is joined to its field definition, so the
        // fixed-name values such as Location, Photo and Feature, whose fid is not a field uid,
        // drop out of the result.
        String parentSQL = String.format("SELECT  val.*,field.name,field.ftype,field.isMust,field.sort " +
                        " FROM %s field, %s val WHERE val.fid = field.uid AND val.oid IN " +
                        " ( SELECT uid FROM  (%s) obj ) ORDER BY val.oid,field.sort", "TABLE_FIELDS", "TABLE_VALUES", objectSQL);
        // A null mid or search becomes an empty string; an empty search gives the pattern "%%",
        // which matches every non-null value.
        String[] args = new String[]{mid == null ? "" : mid, "%" + (search == null ? "" : search) + "%"};

        try {
            SQLiteDatabase db = DaoGreen.getDb();
            Cursor cursor = db.rawQuery(parentSQL, args);
            String oid = null;
            ObjectDataBean object = null;
            List<ObjectDataBean> datas = null;
            while (cursor.moveToNext()) {
                // The entity reader maps the columns from index 0 in the order of val.* followed
                // by name, ftype, isMust and sort, so the select list has to keep that order.
                ObjectDataBean data = beanDao.readEntity(cursor, 0);
                //Rows are ordered by oid; start a new group whenever the oid changes
                if (TextUtils.isEmpty(oid) || !data.getOid().equals(oid)) {
                    oid = data.getOid();
                    object = new ObjectDataBean();
                    datas = new ArrayList<>();
                    object.setOid(oid);
                    object.setDatas(datas);
                    objects.add(object);
                }
                datas.add(data);
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    //Get the total data volume of the object
    public static int getObjectDataCount(String mid)
    {
        TableObjectDao dao = DaoGreen.getDaoSession().getTableObjectDao();
        // The count covers every object of the model, while getObjectDatas counts only objects
        // with a matching value, so the two can differ during a search.
        return (int)dao.queryBuilder().where(TableObjectDao.Properties.Mid.eq(mid)).count();
    }

    //Get object field information
    public static List<ObjectDataBean> getObjectFields(String mid)
    {
        List<ObjectDataBean> list = new ArrayList<>();
        String parentSQL = String.format("SELECT  uid,mid, name, ftype, isMust, sort " +
                " FROM  %s field where  mid = ? ORDER BY sort asc", "TABLE_FIELDS");
        try {
            SQLiteDatabase db = DaoGreen.getDb();
            Cursor cursor = db.rawQuery(parentSQL, new String[]{mid == null ? "" : mid});
            while (cursor.moveToNext()) {
                ObjectDataBean data = new ObjectDataBean();
                int index = 0;
                data.setFid(cursor.isNull(index) ? null : cursor.getString(index));
                index++;
                data.setMid(cursor.isNull(index) ? null : cursor.getString(index));
                index++;
                data.setName(cursor.isNull(index) ? null : cursor.getString(index));
                index++;
                data.setFtype(cursor.getInt(index++));
                data.setIsmust(cursor.getInt(index++));
                data.setSort(cursor.getInt(index++));
                list.add(data);
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //Save object data
    public static void saveObjectData(TableObject object, List<TableValues> values) {
        //Save object
        TableObjectDao dao = DaoGreen.getDaoSession().getTableObjectDao();
        // The object row is inserted or updated by its uid before its values are replaced.
        TableObject old = dao.load(object.getUid());
        if (old == null) dao.insert(object);
        else dao.update(object);

        //Save object information, keeping the feature values
        TableValuesDao vDao = DaoGreen.getDaoSession().getTableValuesDao();
        // All values except those with fid Feature are deleted and the given list is inserted, so
        // the list has to contain every non-feature value of the object. Feature values are kept
        // and are replaced only through saveObjectDataFeature. The screens hand loaded values back
        // under new uids, so the cached entities are dropped first: the query then reads the rows'
        // own uids, and the delete finds them.
        vDao.detachAll();
        List<TableValues> localVals = vDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(object.getUid()),
                TableValuesDao.Properties.Fid.notEq("Feature")).list();
        vDao.deleteInTx(localVals);
        vDao.insertInTx(values);
    }
    //Delete object data
    public static void deleteObjectData(String oid) {
        //Delete object
        DaoGreen.getDaoSession().getTableObjectDao().deleteByKey(oid);

        //Delete object information
        TableValuesDao vDao = DaoGreen.getDaoSession().getTableValuesDao();
        List<TableValues> localVals = vDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid)).list();
        vDao.deleteInTx(localVals);
    }
    //Get object position information
    public static TableValues getObjectFieldLocation(String oid)
    {
        TableValuesDao valuesDao = DaoGreen.getDaoSession().getTableValuesDao();
        List<TableValues> values = valuesDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid),
                TableValuesDao.Properties.Fid.eq("Location")).list();
        // Only the first Location value is used, and null is returned when there is none.
        if (values != null && values.size() > 0) return values.get(0);
        else
            return null;
    }
    //Get photo information
    public static List<TableValues> getObjectFieldPhoto(String oid)
    {
        TableValuesDao valuesDao = DaoGreen.getDaoSession().getTableValuesDao();
        return  valuesDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid),TableValuesDao.Properties.Fid.eq("Photo")).list();
    }
    //Get object elements
    public static List<TableValues> getObjectFieldFeature(String oid)
    {
        TableValuesDao valuesDao = DaoGreen.getDaoSession().getTableValuesDao();
        return  valuesDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid),TableValuesDao.Properties.Fid.eq("Feature")).list();
    }
    //Delete object elements
    public static void deleteObjectDataFeatures(String oid) {
        TableValuesDao vDao = DaoGreen.getDaoSession().getTableValuesDao();
        List<TableValues> localVals = vDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid),
                TableValuesDao.Properties.Fid.eq("Feature")).list();
        vDao.deleteInTx(localVals);
    }
    //Save object element values
    public static void saveObjectDataFeature(String oid, List<TableValues> values) {
        //Save object information
        TableValuesDao vDao = DaoGreen.getDaoSession().getTableValuesDao();
        // As in saveObjectData: a network save gives the loaded features new uids.
        vDao.detachAll();
        List<TableValues> localVals = vDao.queryBuilder().where(TableValuesDao.Properties.Oid.eq(oid)
                , TableValuesDao.Properties.Fid.eq("Feature")).list();
        vDao.deleteInTx(localVals);
        vDao.insertInTx(values);
    }
    //Save shared model; false when nothing was stored
    public static boolean saveShareModel(ShareModelBean bean) {
        SQLiteDatabase db = DaoGreen.getDb();
        try {
            //Save model
            db.beginTransaction();

            //The current user becomes the owner of the model
            TableModel model = bean.getModel();
            // The shared model is stored with the current user as owner, whatever owner it came
            // with.
            model.setOwner(CacheHelper.userId);
            TableModelDao dao = DaoGreen.getDaoSession().getTableModelDao();
            if (TextUtils.isEmpty(model.getUid())) {
                model.setUid(UUID.randomUUID().toString().replace("-",""));
                dao.insert(model);
            }
            else {
                TableModel old = dao.load(model.getUid());
                if (old == null)
                    dao.insert(model);
                else
                    dao.update(model);
            }

            //Save fields
            List<TableFields> fields = bean.getFields();
            TableFieldsDao fdao = DaoGreen.getDaoSession().getTableFieldsDao();
            for (TableFields field : fields) {
                if (TextUtils.isEmpty(field.getUid())) {
                    field.setUid(UUID.randomUUID().toString().replace("-",""));
                    fdao.insert(field);
                }
                else {
                    TableFields old = fdao.load(field.getUid());
                    if (old == null)
                        fdao.insert(field);
                    else
                        fdao.update(field);
                }
            }

            //Save field key information
            List<TableFieldKey> fKeys = bean.getFieldKeys();
            TableFieldKeyDao kdao = DaoGreen.getDaoSession().getTableFieldKeyDao();
            for (TableFieldKey key : fKeys) {
                if (TextUtils.isEmpty(key.getUid())) {
                    key.setUid(UUID.randomUUID().toString().replace("-",""));
                    kdao.insert(key);
                }
                else {
                    TableFieldKey old = kdao.load(key.getUid());
                    if (old == null)
                        kdao.insert(key);
                    else
                        kdao.update(key);
                }
            }

            // When any field or key fails to save, the model and every other row saved here are
            // rolled back, and the caller gets false.
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        }
        catch (Exception e)
        {
            db.endTransaction();
            // The session still caches the rows inserted before the failure; a later import of
            // the same bundle would find them there and update them instead of inserting them.
            DaoGreen.getDaoSession().clear();
            return false;
        }
    }
}
