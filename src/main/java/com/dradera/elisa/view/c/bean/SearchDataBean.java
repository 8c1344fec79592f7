package com.dradera.elisa.view.c.bean;

/**
 * One saved test in the search results: its time, the projects and ids of its rows, and whether
 * it is stored locally.
 */
public class SearchDataBean {
    public String time;
    public long createtime;
    public String xiangmuname;
    public String ids;
    public boolean isLocal;

    public String getTime() {
        return time;
    }

    public String getXiangmuname() {
        return xiangmuname;
    }

    public String getIds() {
        return ids;
    }
}
