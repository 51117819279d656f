/*
 * Returns a response code and a list of app configuration entries, each giving one parameter's
 * key, name, value, options, type, group and edit rules.
 */
package com.sysavio.echarger.service.response;

import java.util.List;

public class ParameterResponse {
    public String responsecode;
    public List<AppConfigs> appConfigs;
    /**
     * AppConfigs is a non-static inner class, so an instance can only be created through an
     * enclosing ParameterResponse.
     */
    public class AppConfigs{
        public int parameterID ;
        public String parameterKey;
        public String parameterName;
        public String parameterValue;
        public String parameterOptions;
        public String parameterType;
        public String parameterLength;
        public String groupName;
        /**
         * allowEdit, allowDelete and sortCode are ints and read 0 when they were never set.
         */
        public int allowEdit;
        public int allowDelete;
        public int sortCode;
        public String shortName;
    }
}
