package com.velbenor.calendar.data;

import android.app.Application;

/**
 * 数据接口类必须实现的内容
 */
public interface DaoInitializer {

    /**
     * 初始化Dao实例
     * 本方法阻塞执行
     */
    void init(Application application);

}
