/*
 * Generic AbstractMapper whose row type is left to its user; it is empty.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;

public interface StumpStationMapper<T> extends AbstractMapper<T> {
}
