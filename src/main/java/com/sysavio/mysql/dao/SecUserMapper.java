/*
 * Mapper for SecUserPojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.SecUserPojo;

public interface SecUserMapper extends AbstractMapper<SecUserPojo> {
}
