package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

/** A lookup row of the operator (main code: the kind; sub code: the value). */
public class TypeInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String typeMainCode;
    private String typeSubCode;
    private String typeName;

    public void setTypeMainCode(String typeMainCode) {
        this.typeMainCode = typeMainCode;
    }

    public String getTypeSubCode() {
        return typeSubCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
