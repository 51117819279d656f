/*
 * Generic AbstractMapper whose row type is chosen by its user; it is empty.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;

public interface StumpMapper<T> extends AbstractMapper<T> {
}
