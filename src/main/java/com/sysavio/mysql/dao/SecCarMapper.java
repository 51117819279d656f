/*
 * Generic AbstractMapper whose row type each user chooses; it adds nothing.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;

public interface SecCarMapper<T> extends AbstractMapper<T> {
}
