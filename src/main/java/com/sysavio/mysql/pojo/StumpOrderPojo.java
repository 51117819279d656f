/*
 * Bundles one reservation's user, pole, station and segment ids with its order time. It also holds
 * the pole and station names and a start and end hour beside them. Every field has a getter and a
 * setter except orderTime, which this class only lets callers set.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.util.Date;

/** A reservation (table stump_order); stumpName, stationName and the hours are filled in Java. */
public class StumpOrderPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String stumpId;
    private String stumpStationId;
    private String segmentId;
    private Date orderTime;
    /**
     * The names are plain strings with no link to stumpId or stumpStationId; nothing here keeps
     * the names and ids consistent.
     */
    private String stumpName;
    private String stationName;
    /**
     * The hours are boxed Integers, so an hour that was never filled reads as null rather than 0.
     */
    private Integer startHour;
    private Integer endHour;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStumpId() {
        return stumpId;
    }

    public void setStumpId(String stumpId) {
        this.stumpId = stumpId;
    }

    public String getStumpStationId() {
        return stumpStationId;
    }

    public void setStumpStationId(String stumpStationId) {
        this.stumpStationId = stumpStationId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getStumpName() {
        return stumpName;
    }

    public void setStumpName(String stumpName) {
        this.stumpName = stumpName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }
}
