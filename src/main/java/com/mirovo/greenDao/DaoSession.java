/*
 * Gives each unit of work its own pair of DAOs. The constructor copies the master's per-DAO
 * configs, attaches an identity scope of the chosen type to each copy, builds the two DAOs on
 * those copies and maps each entity class to its DAO for the session's generic calls. The getters
 * return those same instances for the session's lifetime.
 */
package com.mirovo.greenDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mirovo.greenDao.entity.ChatRecord;
import com.mirovo.greenDao.entity.SessionRecord;

import java.util.Map;

/**
 * Holds the DAO instances of one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendListDbBeanDaoConfig;
    private final DaoConfig friendMessageDbBeanDaoConfig;

    private final FriendListDbBeanDao friendListDbBeanDao;
    private final FriendMessageDbBeanDao friendMessageDbBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

//        找面对应的类
        friendListDbBeanDaoConfig = daoConfigMap.get(FriendListDbBeanDao.class).clone();
        friendListDbBeanDaoConfig.initIdentityScope(type);

//        找面对应的类
        friendMessageDbBeanDaoConfig = daoConfigMap.get(FriendMessageDbBeanDao.class).clone();
        friendMessageDbBeanDaoConfig.initIdentityScope(type);
//        这面是把我们的类放进去
        friendListDbBeanDao = new FriendListDbBeanDao(friendListDbBeanDaoConfig, this);
        friendMessageDbBeanDao = new FriendMessageDbBeanDao(friendMessageDbBeanDaoConfig, this);

        registerDao(SessionRecord.class, friendListDbBeanDao);
        registerDao(ChatRecord.class, friendMessageDbBeanDao);
    }
    
    public FriendListDbBeanDao getFriendListDbBeanDao() {
        return friendListDbBeanDao;
    }

    public FriendMessageDbBeanDao getFriendMessageDbBeanDao() {
        return friendMessageDbBeanDao;
    }

}
