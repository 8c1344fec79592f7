/*
 * Declares the access to result_table: inserting and deleting ReadDataBean rows, loading them by
 * ids, searching by stime and etime with yangben_name and xiangmu_name or by xiangmu_name alone,
 * and listing names as XiangMuDataBean.
 */
package com.dradera.elisa.database;

import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.c.bean.SearchDataBean;
import com.dradera.elisa.view.c.bean.XiangMuDataBean;

import java.util.List;

/**
 * 本地测试结果 (result_table)
 */
public interface ResultDao {
    long insertResult(ReadDataBean result);

    void deleteResult(List<ReadDataBean> results);

    List<ReadDataBean> loadResults(String[] ids);

    List<SearchDataBean> searchResult(long stime, long etime, String yangben_name, String xiangmu_name);

    List<ReadDataBean> searchResult(String xiangmu_name);

    List<XiangMuDataBean> searchNames();
}
