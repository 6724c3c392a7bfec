/*
 * Builds the greenDAO session for the GuideFile entity: the constructor prepares a config for this
 * session, creates a GuideFileDao and registers it for GuideFile, and clear() empties that DAO's
 * identity scope.
 */
package com.selvino.mobileir.mobileirparts.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig guideFileDaoConfig;

    private final GuideFileDao guideFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so initIdentityScope does not alter the
        // shared entry in daoConfigMap. A map without a GuideFileDao entry makes get return null,
        // and clone then throws NullPointerException.
        guideFileDaoConfig = daoConfigMap.get(GuideFileDao.class).clone();
        guideFileDaoConfig.initIdentityScope(type);

        guideFileDao = new GuideFileDao(guideFileDaoConfig, this);

        registerDao(GuideFile.class, guideFileDao);
    }
    
    public void clear() {
        guideFileDaoConfig.clearIdentityScope();
    }

    public GuideFileDao getGuideFileDao() {
        return guideFileDao;
    }

}
