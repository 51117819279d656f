/*
 * Typed access to source charge rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.ChargeInfoPojo;

public interface ChargeInfoMapper extends AbstractMapper<ChargeInfoPojo> {
}
