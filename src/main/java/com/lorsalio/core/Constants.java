package com.lorsalio.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Constants {

    private Constants() {
    }

    /** A new format each call (SimpleDateFormat is not thread-safe); stored record keys depend on this pattern. */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
