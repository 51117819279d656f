/*
 * Typed access to source car rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.CarInfoPojo;

public interface CarInfoMapper extends AbstractMapper<CarInfoPojo> {
}
