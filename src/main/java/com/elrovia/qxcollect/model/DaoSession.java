/*
 * Gives one session its own instance of each of the eight DAOs, built from configs cloned out of
 * the master's shared map. Each clone gets an identity scope of the requested type, so cached
 * entities never leak between sessions. The DAOs are then registered by entity class, and clear()
 * empties every cache at once.
 */
package com.elrovia.qxcollect.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one holds this session's identity scope.
     */
    private final DaoConfig objectDataBeanDaoConfig;
    private final DaoConfig tableFieldKeyDaoConfig;
    private final DaoConfig tableFieldsDaoConfig;
    private final DaoConfig tableModelDaoConfig;
    private final DaoConfig tableObjectDaoConfig;
    private final DaoConfig tableUserDaoConfig;
    private final DaoConfig tableValuesDaoConfig;
    private final DaoConfig trackDataDaoConfig;

    private final ObjectDataBeanDao objectDataBeanDao;
    private final TableFieldKeyDao tableFieldKeyDao;
    private final TableFieldsDao tableFieldsDao;
    private final TableModelDao tableModelDao;
    private final TableObjectDao tableObjectDao;
    private final TableUserDao tableUserDao;
    private final TableValuesDao tableValuesDao;
    private final TrackDataDao trackDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from touching the master's shared config, so two
        // sessions never share a cache. A missing map entry throws NullPointerException here.
        objectDataBeanDaoConfig = daoConfigMap.get(ObjectDataBeanDao.class).clone();
        // The type picks the caching mode. IdentityScopeType.Session creates a per-key entity
        // cache, and None leaves caching off.
        objectDataBeanDaoConfig.initIdentityScope(type);

        tableFieldKeyDaoConfig = daoConfigMap.get(TableFieldKeyDao.class).clone();
        tableFieldKeyDaoConfig.initIdentityScope(type);

        tableFieldsDaoConfig = daoConfigMap.get(TableFieldsDao.class).clone();
        tableFieldsDaoConfig.initIdentityScope(type);

        tableModelDaoConfig = daoConfigMap.get(TableModelDao.class).clone();
        tableModelDaoConfig.initIdentityScope(type);

        tableObjectDaoConfig = daoConfigMap.get(TableObjectDao.class).clone();
        tableObjectDaoConfig.initIdentityScope(type);

        tableUserDaoConfig = daoConfigMap.get(TableUserDao.class).clone();
        tableUserDaoConfig.initIdentityScope(type);

        tableValuesDaoConfig = daoConfigMap.get(TableValuesDao.class).clone();
        tableValuesDaoConfig.initIdentityScope(type);

        trackDataDaoConfig = daoConfigMap.get(TrackDataDao.class).clone();
        trackDataDaoConfig.initIdentityScope(type);

        // Built only after every config is set up, since each DAO reads its config and keeps this
        // session for lookups.
        objectDataBeanDao = new ObjectDataBeanDao(objectDataBeanDaoConfig, this);
        tableFieldKeyDao = new TableFieldKeyDao(tableFieldKeyDaoConfig, this);
        tableFieldsDao = new TableFieldsDao(tableFieldsDaoConfig, this);
        tableModelDao = new TableModelDao(tableModelDaoConfig, this);
        tableObjectDao = new TableObjectDao(tableObjectDaoConfig, this);
        tableUserDao = new TableUserDao(tableUserDaoConfig, this);
        tableValuesDao = new TableValuesDao(tableValuesDaoConfig, this);
        trackDataDao = new TrackDataDao(trackDataDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic methods, such as insert on
        // an entity object, can find the right DAO.
        registerDao(ObjectDataBean.class, objectDataBeanDao);
        registerDao(TableFieldKey.class, tableFieldKeyDao);
        registerDao(TableFields.class, tableFieldsDao);
        registerDao(TableModel.class, tableModelDao);
        registerDao(TableObject.class, tableObjectDao);
        registerDao(TableUser.class, tableUserDao);
        registerDao(TableValues.class, tableValuesDao);
        registerDao(TrackData.class, trackDataDao);
    }
    
    /**
     * Empties the entity caches but keeps the DAOs. It is useful after rows change outside these
     * DAOs, for example through raw SQL, so later loads read fresh rows instead of stale cached
     * objects.
     */
    public void clear() {
        objectDataBeanDaoConfig.clearIdentityScope();
        tableFieldKeyDaoConfig.clearIdentityScope();
        tableFieldsDaoConfig.clearIdentityScope();
        tableModelDaoConfig.clearIdentityScope();
        tableObjectDaoConfig.clearIdentityScope();
        tableUserDaoConfig.clearIdentityScope();
        tableValuesDaoConfig.clearIdentityScope();
        trackDataDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the same DAO instances for the whole life of the session.
     */
    public ObjectDataBeanDao getObjectDataBeanDao() {
        return objectDataBeanDao;
    }

    public TableFieldKeyDao getTableFieldKeyDao() {
        return tableFieldKeyDao;
    }

    public TableFieldsDao getTableFieldsDao() {
        return tableFieldsDao;
    }

    public TableModelDao getTableModelDao() {
        return tableModelDao;
    }

    public TableObjectDao getTableObjectDao() {
        return tableObjectDao;
    }

    public TableUserDao getTableUserDao() {
        return tableUserDao;
    }

    public TableValuesDao getTableValuesDao() {
        return tableValuesDao;
    }

    public TrackDataDao getTrackDataDao() {
        return trackDataDao;
    }

}
