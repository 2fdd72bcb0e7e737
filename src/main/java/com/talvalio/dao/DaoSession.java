/*
 * Holds one greenDAO session with one DAO for BeautyPush and one for MyPost, both built from a
 * shared map of per-DAO configs. Each config is cloned so that this session gets its own identity
 * scope, and each DAO is registered under its entity class.
 */
package com.talvalio.dao;

import android.database.sqlite.SQLiteDatabase;

import com.talvalio.entity.BeautyPush;
import com.talvalio.entity.MyPost;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the BeautyPush and MyPost DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig beautyPushDaoConfig;
    private final DaoConfig myPostDaoConfig;

    private final BeautyPushDao beautyPushDao;
    private final MyPostDao myPostDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain both DAO classes; a missing entry makes get return null, and clone
        // then throws NullPointerException.
        beautyPushDaoConfig = daoConfigMap.get(BeautyPushDao.class).clone();
        beautyPushDaoConfig.initIdentityScope(type);

        myPostDaoConfig = daoConfigMap.get(MyPostDao.class).clone();
        myPostDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, since each DAO is
        // given its config.
        beautyPushDao = new BeautyPushDao(beautyPushDaoConfig, this);
        myPostDao = new MyPostDao(myPostDaoConfig, this);

        registerDao(BeautyPush.class, beautyPushDao);
        registerDao(MyPost.class, myPostDao);
    }
    
    /**
     * Drops the entities cached in both identity scopes; the database itself is untouched.
     */
    public void clear() {
        beautyPushDaoConfig.getIdentityScope().clear();
        myPostDaoConfig.getIdentityScope().clear();
    }

    public BeautyPushDao getBeautyPushDao() {
        return beautyPushDao;
    }

    public MyPostDao getMyPostDao() {
        return myPostDao;
    }

}
