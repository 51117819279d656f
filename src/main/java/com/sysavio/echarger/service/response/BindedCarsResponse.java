/*
 * Returns a response code and the myCars list; the accessors only read and assign the public
 * fields.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.CarInfo;

import java.util.List;

/**
 * 绑定车辆信息集合
 */
public class BindedCarsResponse {
    public String responsecode;
    public List<CarInfo> myCars;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<CarInfo> getMyCars() {
        return myCars;
    }

    /**
     * Assigns the list reference without copying it; an empty or null list is stored unchanged.
     */
    public void setMyCars(List<CarInfo> myCars) {
        this.myCars = myCars;
    }
}
