package com.dradera.elisa.view.d.bean;

import java.io.Serializable;

/**
 * A user of the user list; pid is the role: "2" manager, "1" user.
 */
public class UserListBean implements Serializable {
    private String id;
    private String name;
    private String pass;
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPass() {
        return pass;
    }

    public String getPid() {
        return pid;
    }
}
