/*
 * Singleton that holds the last filter condition set and passes it to DatabaseHelper whenever
 * stations are read.
 */
package com.sysavio.echarger.utils;

import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;

import java.util.List;

/**
 * 充电站筛选条件(ChargerLogic拼出的 " and (...)" 片段)
 */
public class ConditionUtils {

	private static ConditionUtils instance = new ConditionUtils();

	/**
	 * Null until setCondition is called; each later call replaces the earlier value.
	 */
	private String condition;

	public static ConditionUtils getInstance() {
		return instance;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * 本地库中符合当前条件的充电站，未设置条件时为全部
	 */
	public List<StationInfo> getStations() {
		return DatabaseHelper.getStationsByCondition(condition);
	}
}
