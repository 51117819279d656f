package com.sysavio.api;

import java.util.List;

/** The MyBatis statements every mapper may offer; selectByCondition ANDs the condition's non-null properties. */
public interface AbstractMapper<T> {

    int insert(T pojo);

    int insertBatch(List<T> pojos);

    int updateBatch(List<T> pojos);

    int updateByPrimaryKey(T pojo);

    int deleteByPrimaryKey(String id);

    int deleteByCondition(T condition);

    T selectByPrimaryKey(String id);

    List<T> selectByCondition(T condition);
}
