/*
 * Read-only view of a source user row, which the sync splits into a user and a card.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

/** A user of the operator. */
public class UserInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Integer userid;
    private String realname;
    private String loginname;
    /**
     * The sync test shows this stored as a 32-digit hex digest, which changes when the source
     * password changes.
     */
    private String password;
    private String ic;
    private Double remainBalance;

    public Integer getUserid() {
        return userid;
    }

    public String getRealname() {
        return realname;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getPassword() {
        return password;
    }

    public String getIc() {
        return ic;
    }

    /**
     * Arrives as the balance of card ic, e.g. 99.5.
     */
    public Double getRemainBalance() {
        return remainBalance;
    }
}
