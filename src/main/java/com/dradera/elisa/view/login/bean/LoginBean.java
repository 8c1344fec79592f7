package com.dradera.elisa.view.login.bean;

/**
 * The signed-in account; pid is its type: "1" must pass the factory activation, "2" manages.
 */
public class LoginBean {
    private String id;
    private String name;
    private String token;
    private String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPid() {
        return pid;
    }
}
