/*
 * Server sync batch: a time string plus added, deleted and updated records.
 */
package com.dradera.elisa.view.d.bean;

import java.util.List;

public class SyncData {

    public String now_time;
    public List<DbResponce> add_data;
    public List<DbResponce> del_data;
    public List<DbResponce> upd_data;
}
