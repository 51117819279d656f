/*
 * Carries the display data for one station: status, name, type and description as text, longitude
 * and latitude as nullable Double values, and six Integer charger counts split into fixed and
 * mobile chargers with their total, fault and charging figures. Each field has a plain getter and
 * setter, except that every count getter turns a stored null into 0, so callers can do arithmetic
 * on counts without null checks. The toString output reads the raw fields instead of the getters.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class StationInfoPojo extends AbstractPojo
{

    /**
     * Fixed serialization version; if instances are serialized through the parent type, changing
     * it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -1681866256432330723L;

    private String   statusName;

    private String   stationname;

    private String   description;

    /**
     * Longitude and latitude stay as boxed Double and their getters return null unchanged, so a
     * missing coordinate stays distinguishable from zero, unlike the counts.
     */
    private Double   longitude;

    private Double   latitude;

    private String   stationtypename;

    /**
     * The six counts are boxed Integer fields that may hold null until set; each getter below
     * substitutes 0 for null.
     */
    private Integer  fixchargercount;

    private Integer  fixchargerfaultcount;

    private Integer  fixchargerchargingcount;

    private Integer  mobilechargercount;

    private Integer  mobilechargerfaultcount;

    private Integer  mobilechargerchargingcount;

    public String getStatusName()
    {
        return statusName;
    }

    public void setStatusName(String statusName)
    {
        this.statusName = statusName;
    }

    public String getStationname()
    {
        return stationname;
    }

    public void setStationname(String stationname)
    {
        this.stationname = stationname;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public String getStationtypename()
    {
        return stationtypename;
    }

    public void setStationtypename(String stationtypename)
    {
        this.stationtypename = stationtypename;
    }

    public Integer getFixchargercount()
    {
        // A station whose fixed charger count was never set reports 0 here, while toString still
        // shows the field as null.
        return fixchargercount == null ? 0 : fixchargercount;
    }

    public void setFixchargercount(Integer fixchargercount)
    {
        // Passing null is accepted and simply restores the getter's fallback of 0.
        this.fixchargercount = fixchargercount;
    }

    public Integer getFixchargerfaultcount()
    {
        return fixchargerfaultcount == null ? 0 : fixchargerfaultcount;
    }

    public void setFixchargerfaultcount(Integer fixchargerfaultcount)
    {
        this.fixchargerfaultcount = fixchargerfaultcount;
    }

    public Integer getFixchargerchargingcount()
    {
        return fixchargerchargingcount == null ? 0 : fixchargerchargingcount;
    }

    public void setFixchargerchargingcount(Integer fixchargerchargingcount)
    {
        this.fixchargerchargingcount = fixchargerchargingcount;
    }

    public Integer getMobilechargercount()
    {
        return mobilechargercount == null ? 0 : mobilechargercount;
    }

    public void setMobilechargercount(Integer mobilechargercount)
    {
        this.mobilechargercount = mobilechargercount;
    }

    public Integer getMobilechargerfaultcount()
    {
        return mobilechargerfaultcount == null ? 0 : mobilechargerfaultcount;
    }

    public void setMobilechargerfaultcount(Integer mobilechargerfaultcount)
    {
        this.mobilechargerfaultcount = mobilechargerfaultcount;
    }

    public Integer getMobilechargerchargingcount()
    {
        return mobilechargerchargingcount == null ? 0 : mobilechargerchargingcount;
    }

    public void setMobilechargerchargingcount(Integer mobilechargerchargingcount)
    {
        this.mobilechargerchargingcount = mobilechargerchargingcount;
    }

    @Override
    public String toString()
    {
        // Starts with the parent's toString, then appends the fields directly, so unset counts
        // print as null rather than the 0 the getters return.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("stationtypename", stationtypename)
            .append("fixchargerfaultcount", fixchargerfaultcount).append("statusName", statusName)
            .append("fixchargercount", fixchargercount).append("description", description)
            .append("stationname", stationname).append("mobilechargerchargingcount", mobilechargerchargingcount)
            .append("fixchargerchargingcount", fixchargerchargingcount).append("longitude", longitude)
            .append("latitude", latitude).append("mobilechargercount", mobilechargercount)
            .append("mobilechargerfaultcount", mobilechargerfaultcount).toString();
    }
}
