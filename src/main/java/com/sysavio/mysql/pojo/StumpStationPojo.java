/*
 * Carries one charging station toward the destination database. Every field has a setter, and only
 * name and status can be read back.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A charging station (table stump_station). */
public class StumpStationPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * The sync test fills this from the first semicolon-separated part of the source description,
     * e.g. 小车 from 小车;北站路;...; with fewer than three parts it stays null.
     */
    private String serviceCar;
    private String address;
    /**
     * The third description part; the sync test shows one of 30 characters left null.
     */
    private String phone;
    private Integer availableNumber;
    /**
     * The sync test shows this dropping from 1 to 0 as the available count rises from 3 to 4, with
     * a total of 4.
     */
    private Integer faultedNumber;
    private Integer totalNumber;
    private Double latitude;
    private Double longitude;
    private String name;
    private String type;
    private String status;

    public void setServiceCar(String serviceCar) {
        this.serviceCar = serviceCar;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAvailableNumber(Integer availableNumber) {
        this.availableNumber = availableNumber;
    }

    public void setFaultedNumber(Integer faultedNumber) {
        this.faultedNumber = faultedNumber;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
