package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A bookable time segment of the day (table order_segment), in whole hours. */
public class OrderSegmentPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Integer startHour;
    private Integer endHour;

    public Integer getStartHour() {
        return startHour;
    }

    public Integer getEndHour() {
        return endHour;
    }
}
