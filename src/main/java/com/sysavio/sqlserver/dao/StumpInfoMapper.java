/*
 * Typed access to source pole rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.StumpInfoPojo;

public interface StumpInfoMapper extends AbstractMapper<StumpInfoPojo> {
}
