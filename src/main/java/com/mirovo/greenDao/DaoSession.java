package com.mirovo.greenDao;

import j.b.a.c_2;
import j.b.a.i.d_2;

import com.mirovo.greenDao.entity.ChatRecord;
import com.mirovo.greenDao.entity.SessionRecord;

import java.util.Map;

/**
 * Holds the DAO instances of one session.
 */
public class DaoSession extends c_2 {

    private final j.b.a.j.a_2 friendListDbBeanDaoConfig;
    private final j.b.a.j.a_2 friendMessageDbBeanDaoConfig;

    private final FriendListDbBeanDao friendListDbBeanDao;
    private final FriendMessageDbBeanDao friendMessageDbBeanDao;

    public DaoSession(j.b.a.h.a_2 db, d_2 type, Map<Class<? extends j.b.a.a_2<?, ?>>, j.b.a.j.a_2> daoConfigMap) {
        super(db);

//        找面对应的类
        friendListDbBeanDaoConfig = daoConfigMap.get(FriendListDbBeanDao.class).clone();
        friendListDbBeanDaoConfig.a(type);

//        找面对应的类
        friendMessageDbBeanDaoConfig = daoConfigMap.get(FriendMessageDbBeanDao.class).clone();
        friendMessageDbBeanDaoConfig.a(type);
//        这面是把我们的类放进去
        friendListDbBeanDao = new FriendListDbBeanDao(friendListDbBeanDaoConfig, this);
        friendMessageDbBeanDao = new FriendMessageDbBeanDao(friendMessageDbBeanDaoConfig, this);

        a(SessionRecord.class, friendListDbBeanDao);
        a(ChatRecord.class, friendMessageDbBeanDao);
    }
    
    public FriendListDbBeanDao getFriendListDbBeanDao() {
        return friendListDbBeanDao;
    }

    public FriendMessageDbBeanDao getFriendMessageDbBeanDao() {
        return friendMessageDbBeanDao;
    }

}
