/*
 * Typed access to source user rows through the shared mapper base.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.sqlserver.pojo.UserInfoPojo;

public interface UserInfoMapper extends AbstractMapper<UserInfoPojo> {
}
