/*
 * Mapper for OrderSegmentPojo that declares nothing beyond AbstractMapper.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.OrderSegmentPojo;

public interface OrderSegmentMapper extends AbstractMapper<OrderSegmentPojo> {
}
