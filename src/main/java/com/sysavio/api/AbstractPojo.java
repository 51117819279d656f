package com.sysavio.api;

import java.io.Serializable;

/** Base of every pojo: a String id; Serializable because RMI sends pojos over the wire. */
public abstract class AbstractPojo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
