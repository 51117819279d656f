/*
 * Holds a user's name plus the userPpww and userIidd strings, each written only through its
 * setter; no getters are declared here.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A user (table sec_user). */
public class SecUserPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String name;
    private String userPpww;
    private String userIidd;

    public void setName(String name) {
        this.name = name;
    }

    public void setUserPpww(String userPpww) {
        this.userPpww = userPpww;
    }

    public void setUserIidd(String userIidd) {
        this.userIidd = userIidd;
    }
}
