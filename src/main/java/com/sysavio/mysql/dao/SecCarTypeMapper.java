/*
 * Mapper for SecCarTypePojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.SecCarTypePojo;

public interface SecCarTypeMapper extends AbstractMapper<SecCarTypePojo> {
}
