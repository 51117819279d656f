/*
 * Holds one charging pole's name, station id, coordinates and status code. It also holds its
 * charging time, progress, voltage and current, plus high and low temperature and voltage values.
 * Apart from name, which also has a getter, every field is only written through a setter here.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A charging pole (table stump); filterStatus is a condition only, not a column. */
public class StumpPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String name;
    private String stumpStationId;
    /**
     * The coordinates are boxed Doubles, so an unset latitude or longitude is null rather than
     * 0.0.
     */
    private Double latitude;
    private Double longitude;
    private Integer status;
    /**
     * The readings are boxed as well, so a value that was never set stays null.
     */
    private Double chargingTime;
    private Double progress;
    private Double voltage;
    private Double current;
    private Double highTemperature;
    private Double lowTemperature;
    private Double highVoltage;
    private Double lowVoltage;
    /**
     * This is kept apart from status, so setting a filter value leaves the pole's own status field
     * untouched.
     */
    private Integer filterStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStumpStationId(String stumpStationId) {
        this.stumpStationId = stumpStationId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setChargingTime(Double chargingTime) {
        this.chargingTime = chargingTime;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public void setVoltage(Double voltage) {
        this.voltage = voltage;
    }

    public void setCurrent(Double current) {
        this.current = current;
    }

    public void setHighTemperature(Double highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setLowTemperature(Double lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public void setHighVoltage(Double highVoltage) {
        this.highVoltage = highVoltage;
    }

    public void setLowVoltage(Double lowVoltage) {
        this.lowVoltage = lowVoltage;
    }

    public void setFilterStatus(Integer filterStatus) {
        this.filterStatus = filterStatus;
    }
}
