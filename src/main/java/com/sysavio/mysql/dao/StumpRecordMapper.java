/*
 * Mapper for StumpRecordPojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.StumpRecordPojo;

public interface StumpRecordMapper extends AbstractMapper<StumpRecordPojo> {
}
