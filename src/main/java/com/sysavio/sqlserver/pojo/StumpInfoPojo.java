/*
 * Read-only view of a source charging pole. Position, station and status come back as stored,
 * while each text gauge getter turns a null into an empty string.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

/** A charging pole of the operator; a gauge read as null is "" (not a number). */
public class StumpInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String stumpname;
    /**
     * Station the pole belongs to; the sync test shows it as the destination stump's station id.
     */
    private Integer stationid;
    private Double latitude;
    private Double longitude;
    private Integer status;
    private String chargingTime;
    private String bsSoc;
    private String bsVoltage;
    private String bsCurrent;
    private String highTemperature;
    private String lowTemperature;
    private String highVoltage;
    private String lowVoltage;

    public String getStumpname() {
        return stumpname;
    }

    public Integer getStationid() {
        return stationid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns the stored text, or an empty string when there is none. The sync test shows a
     * missing gauge, and a charging time of n/a, both stored as -1.0 in the destination.
     */
    public String getChargingTime() {
        return chargingTime == null ? "" : chargingTime;
    }

    /**
     * The sync test shows this as the destination progress, e.g. 55 becoming 55.0.
     */
    public String getBsSoc() {
        return bsSoc == null ? "" : bsSoc;
    }

    public String getBsVoltage() {
        return bsVoltage == null ? "" : bsVoltage;
    }

    public String getBsCurrent() {
        return bsCurrent == null ? "" : bsCurrent;
    }

    public String getHighTemperature() {
        return highTemperature == null ? "" : highTemperature;
    }

    public String getLowTemperature() {
        return lowTemperature == null ? "" : lowTemperature;
    }

    public String getHighVoltage() {
        return highVoltage == null ? "" : highVoltage;
    }

    public String getLowVoltage() {
        return lowVoltage == null ? "" : lowVoltage;
    }
}
