/*
 * Checks utilities on a fresh phone database: the MD5 form of passwords, today's date and the date
 * a week earlier, and the SQL condition that ConditionUtils appends to its query over stations
 * saved by DatabaseHelper.
 */
package com.sysavio.echarger.utils;

import static org.junit.Assert.assertEquals;

import com.sysavio.dbsync.Encypt;
import com.sysavio.echarger.jobs.JobTest;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules of the app utilities that the login, record, charge and map jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Before
	public void newPhone() throws Exception {
		// Runs before each test, so stations saved by one test never reach another's query.
		JobTest.newPhoneDatabase();
	}


	@Test
	public void passwordsAreSentAsTheLowerHexMd5TheServerStores() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SysavioSecurity.stringToMD5("123456"));
		// Must agree with the sync side's Encypt.encryptStr, also for non-ASCII input.
		assertEquals(Encypt.encryptStr("Ab12345678充电"), SysavioSecurity.stringToMD5("Ab12345678充电"));
	}

	@Test
	public void recordScreensSplitTodayAndAWeekAgoIntoYearMonthDay() throws Exception {
		Calendar today = Calendar.getInstance();
		String[] parts = DateTimeUtil.getCurrentDate().split("-");
		assertEquals(today.get(Calendar.YEAR), Integer.parseInt(parts[0]));
		// Calendar months start at 0.
		assertEquals(today.get(Calendar.MONTH) + 1, Integer.parseInt(parts[1]));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), Integer.parseInt(parts[2]));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Milliseconds divided by 3,600,000 and then by 24 give days, so getSevenEarly must be
		// exactly 7 days back.
		long days = (day.parse(DateTimeUtil.getCurrentDate()).getTime() - day.parse(DateTimeUtil.getSevenEarly()).getTime()) / 3600000 / 24;
		assertEquals(7, days);
	}

	@Test
	public void theFilterFragmentsChargerLogicBuildsSelectStations() {
		List<StationInfo> stations = new ArrayList<StationInfo>();
		stations.add(station("S1", "2", "0", "1", "0", "public", "sysavio"));
		stations.add(station("S2", "0", "2", "0", "1", "private", "bmw"));
		stations.add(station("S3", "4", "4", "3", "3", "public", "teld"));
		DatabaseHelper.checkStationToDB(stations, null);

		// Null gives all saved stations; otherwise the condition is SQL that starts with " and".
		ConditionUtils.getInstance().setCondition(null);
		assertEquals("[S1, S2, S3]", codes(ConditionUtils.getInstance().getStations()));
		// direct current only, any open status, busy only, companies sysavio and bmw
		ConditionUtils.getInstance().setCondition(" and ( 1=2  or totalDCs >=1)  "
				+ " and ((freeACs+freeDCs) < 5  )"
				+ " and (company like '%sysavio%' or company like '%bmw%'  )");
		// S1 has no DC and S3 is teld, so only S2 (2 DCs, 1 free, bmw) passes.
		assertEquals("[S2]", codes(ConditionUtils.getInstance().getStations()));
		// alternating current, public, free
		ConditionUtils.getInstance().setCondition(" and (totalACs >=1  )"
				+ " and ( 1=2   or openStatus like '%public%') "
				+ " and ( 1=2  or (freeACs+freeDCs) >= 5) ");
		// The false 1=2 leaves each group with only its other terms. S2 has no AC and S1 has only
		// 1 free, so only S3 (public, 3+3=6 free) passes.
		assertEquals("[S3]", codes(ConditionUtils.getInstance().getStations()));
	}

	private static StationInfo station(String code, String totalACs, String totalDCs, String freeACs, String freeDCs,
			String openStatus, String company) {
		StationInfo s = new StationInfo();
		s.stationCode = code;
		s.totalACs = totalACs;
		s.totalDCs = totalDCs;
		s.freeACs = freeACs;
		s.freeDCs = freeDCs;
		s.openStatus = openStatus;
		s.company = company;
		return s;
	}

	/**
	 * Codes come in list order, so the asserts also fix the order the query returns.
	 */
	private static String codes(List<StationInfo> list) {
		List<String> codes = new ArrayList<String>();
		for (StationInfo s : list) {
			codes.add(s.stationCode);
		}
		return codes.toString();
	}
}
