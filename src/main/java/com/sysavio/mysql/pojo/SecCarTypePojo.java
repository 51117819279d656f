package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A car type (table sec_car_type); the source gives a numeric id. */
public class SecCarTypePojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String name;

    public void setId(Integer id) {
        setId(id == null ? null : id.toString());
    }

    public void setName(String name) {
        this.name = name;
    }
}
