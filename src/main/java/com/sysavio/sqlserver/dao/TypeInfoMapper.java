/*
 * Typed access to source lookup rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.TypeInfoPojo;

public interface TypeInfoMapper extends AbstractMapper<TypeInfoPojo> {
}
