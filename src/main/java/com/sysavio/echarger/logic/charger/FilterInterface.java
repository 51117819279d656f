/*
 * Declares one operation that takes a string-keyed map of StationInfo values to filter by keyword.
 */
package com.sysavio.echarger.logic.charger;

import com.sysavio.echarger.entity.model.StationInfo;

import java.util.Map;

public interface FilterInterface {

	void filterByKeyWord(Map<String, StationInfo> inputmap);

}
