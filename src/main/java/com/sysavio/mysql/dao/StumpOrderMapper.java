/*
 * Mapper for StumpOrderPojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.StumpOrderPojo;

public interface StumpOrderMapper extends AbstractMapper<StumpOrderPojo> {
}
