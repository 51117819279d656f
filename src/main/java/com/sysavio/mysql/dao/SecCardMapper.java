/*
 * Mapper for SecCardPojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.SecCardPojo;

public interface SecCardMapper extends AbstractMapper<SecCardPojo> {
}
