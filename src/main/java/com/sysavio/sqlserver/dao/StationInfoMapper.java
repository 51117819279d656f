/*
 * Typed access to source station rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.StationInfoPojo;

public interface StationInfoMapper extends AbstractMapper<StationInfoPojo> {
}
