/*
 * Holds a car's plate, vendor, model, type code and net-in time. This class declares only setters
 * and performs no checks, so each field is filled one at a time.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A car (table sec_car); the id is the plate. */
public class SecCarPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String licensePlateNumber;
    private String vendorName;
    private String carModel;
    private Integer carType;
    /**
     * Held as text rather than a Date, so the value passes through in whatever format it arrives.
     */
    private String netInTime;

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public void setNetInTime(String netInTime) {
        this.netInTime = netInTime;
    }
}
