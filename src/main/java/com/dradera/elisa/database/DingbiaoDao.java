/*
 * Declares the access to dingbiao_table for DbResponce rows: inserting one or many, deleting and
 * updating lists, and loading by batch or by ids.
 */
package com.dradera.elisa.database;

import com.dradera.elisa.view.d.bean.DbResponce;

import java.util.List;

/**
 * 定标数据 (dingbiao_table)
 */
public interface DingbiaoDao {
    long insertData(DbResponce dingbiao);

    long[] insertDatas(List<DbResponce> dingbiaos);

    int deleteData(List<DbResponce> dingbiaos);

    int updataDatas(List<DbResponce> dingbiaos);

    DbResponce loadData(String batch);

    List<DbResponce> loadDataByIds(String[] ids);
}
