/*
 * Runs the sync jobs against real source and destination databases, which a script resets before
 * each test, and checks the destination rows after each run. The two run helpers call the jobs in
 * a fixed order: stations before stumps, and types, users and cards before cars and charges. Each
 * test runs once, changes the source through JdbcTemplate, runs again, and checks that updates,
 * inserts and deletes all arrive.
 */
package com.sysavio.dbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorsalio.core.helper.ApplicationContextHelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/** The sync jobs, run as StartSync's schedules run them, from the source stand-in into the destination (MariaDB). */
public class DataSyncTest {

    private static DataSync dataSync;
    private static JdbcTemplate source;
    private static JdbcTemplate dest;

    @BeforeClass
    public static void loadContext() {
        // The returned context is not kept; the beans are looked up through
        // ApplicationContextHelper afterwards.
        new ClassPathXmlApplicationContext("classpath*:/config/**/*applicationContext*.xml");
        dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
        source = new JdbcTemplate((DataSource) ApplicationContextHelper.getInstance().getBean("dataSourceSqlserver"));
        dest = new JdbcTemplate((DataSource) ApplicationContextHelper.getInstance().getBean("dataSourceMysql"));
    }

    @Before
    public void loadDatabases() throws Exception {
        // The script must exit with 0, or the test fails before any sync runs.
        assertEquals(0, new ProcessBuilder("bash", "stubs/db/start-db.sh").inheritIO().start().waitFor());
    }

    /**
     * Turns each destination row into its column values joined by |, in query column order. A SQL
     * NULL prints as null, e.g. 2|机场充电站|null|....
     */
    private static List<String> rows(String sql) {
        return dest.queryForList(sql).stream()
                .map(row -> row.values().stream().map(String::valueOf).collect(Collectors.joining("|")))
                .collect(Collectors.toList());
    }

    private static void realtimeRun() {
        dataSync.syncStumpStation();
        dataSync.syncStump();
    }

    private static void configRun() {
        dataSync.syncCarType();
        dataSync.syncUser();
        dataSync.syncCard();
        dataSync.syncCar();
        dataSync.syncCharge();
    }

    @Test
    public void realtimeJobsCopyStationsAndStumps() {
        realtimeRun();
        // Station 1 has one faulted pole out of four, so three are available.
        String cols = "SELECT id, name, service_car, address, phone, total_number, available_number, faulted_number, status FROM stump_station ORDER BY id";
        assertEquals(Arrays.asList(
                "1|科技园充电站|大巴,出租车|深圳市南山区科技园1号|0755-26000001|4|3|1|服务",
                // fewer than three parts: all of it is the address
                "2|机场充电站|null|深圳市宝安机场停车场|null|3|3|0|停运"), rows(cols));
        String stumpCols = "SELECT id, stump_station_id, status, charging_time, progress, voltage, `current`, high_temperature, low_temperature, high_voltage, low_voltage FROM stump ORDER BY id";
        // Stump 103 has no gauges in the source, so every gauge column holds -1.0.
        assertEquals(Arrays.asList("101|1|1|0.0|80.0|380.5|32.0|41.0|25.0|3.9|3.6", "102|1|2|35.0|40.0|381.0|60.0|45.0|26.0|3.8|3.5",
                "103|1|3|-1.0|-1.0|-1.0|-1.0|-1.0|-1.0|-1.0|-1.0", "201|2|1|0.0|100.0|380.0|0.0|30.0|25.0|3.9|3.7"), rows(stumpCols));

        // Changes a name and the fault count and adds a station with a 30-character phone. Below,
        // stump 102 is replaced with 301, whose charging time is not a number.
        source.update("UPDATE StationInfo SET stationname = ?, fixchargerfaultcount = ? WHERE id = ?", "科技园站", 0, 1);
        source.update("INSERT INTO StationInfo (id, stationname, description, statusName) VALUES (?, ?, ?, ?)",
                3, "北站", "小车;北站路;" + "0".repeat(30), "服务");
        source.update("DELETE FROM StumpInfo WHERE id = ?", "102");
        source.update("INSERT INTO StumpInfo (id, stumpname, stationid, status, chargingTime, bsSoc) VALUES (?, ?, ?, ?, ?, ?)",
                "301", "C-01", 3, 1, "n/a", "55");
        realtimeRun();
        assertEquals(Arrays.asList(
                "1|科技园站|大巴,出租车|深圳市南山区科技园1号|0755-26000001|4|4|0|服务",
                "2|机场充电站|null|深圳市宝安机场停车场|null|3|3|0|停运",
                // a phone of 30 characters or more stays unset
                "3|北站|小车|北站路|null|0|0|0|服务"), rows(cols));
        // Stump 102 is gone, and 301 shows n/a as -1.0 and its soc of 55 as its progress.
        assertEquals(Arrays.asList("101|1|0.0|80.0", "103|1|-1.0|-1.0", "201|2|0.0|100.0", "301|3|-1.0|55.0"),
                rows("SELECT id, stump_station_id, charging_time, progress FROM stump ORDER BY id"));
    }

    @Test
    public void configJobsCopyTypesUsersCardsCarsAndCharges() {
        configRun();
        assertEquals(Arrays.asList("1|轿车", "2|客车"), rows("SELECT * FROM sec_car_type ORDER BY id"));
        // Passwords arrive as 32-digit hex digests, not as the source text.
        assertEquals(Arrays.asList("1001|张三|zhangsan|e10adc3949ba59abbe56e057f20f883e", "1002|李四|lisi|e80b5017098950fc58aad83c8c14978e"),
                rows("SELECT id, name, user_iidd, user_ppww FROM sec_user ORDER BY id"));
        assertEquals(Arrays.asList("IC0001|1001|150.5", "IC0002|1002|20.0"), rows("SELECT id, user_id, card_balance FROM sec_card ORDER BY id"));
        assertEquals(Arrays.asList("粤B12345|粤B12345|比亚迪|e6|1|2015-03-01 09:30:00", "粤B67890|粤B67890|北汽|EV200|2|null"),
                rows("SELECT id, license_plate_number, vendor_name, car_model, car_type, net_in_time FROM sec_car ORDER BY id"));
        String records = "SELECT id, card_id, user_id, stump_id, start_time, end_time, electric_quantity FROM stump_record ORDER BY id";
        assertEquals(Arrays.asList("IC0001_2015-05-01 08:00:00|IC0001|1001|101|2015-05-01 08:00:00|2015-05-01 09:00:00|20.5",
                "IC0002_2015-05-02 10:00:00|IC0002|1002|102|2015-05-02 10:00:00|2015-05-02 10:30:00|8.0"), rows(records));

        // Removing user 1002 must also remove card IC0002. The new password and balance of user
        // 1001 must replace the old values.
        source.update("DELETE FROM UserInfo WHERE userid = ?", 1002);
        source.update("UPDATE UserInfo SET password = ?, remainBalance = ? WHERE userid = ?", "654321", 99.5, 1001);
        // Company 9 has no vendor, so the vendor name comes out empty; the car type changes from 2
        // to 1.
        source.update("UPDATE CarInfo SET company = ?, cartype = ? WHERE id = ?", "9", "1", "粤B67890");
        source.update("DELETE FROM CarInfo WHERE id = ?", "粤B12345");
        // The record of the deleted charge goes, the changed degree is updated in place, and the
        // new charge gets the id IC0001_2015-06-01 08:00:00.
        source.update("DELETE FROM ChargeInfo WHERE ic = ?", "IC0002");
        source.update("UPDATE ChargeInfo SET degree = ? WHERE ic = ?", 21.5, "IC0001");
        source.update("INSERT INTO ChargeInfo VALUES (?, ?, ?, ?, ?, ?)", "IC0001", "2015-06-01 08:00:00", "2015-06-01 08:40:00", 12, "1001", "103");
        configRun();
        assertEquals(Arrays.asList("1001|张三|zhangsan|c33367701511b4f6020ec61ded352059"),
                rows("SELECT id, name, user_iidd, user_ppww FROM sec_user ORDER BY id"));
        assertEquals(Arrays.asList("IC0001|1001|99.5"), rows("SELECT id, user_id, card_balance FROM sec_card ORDER BY id"));
        // an unknown company is an empty vendor name
        assertEquals(Arrays.asList("粤B67890|粤B67890||EV200|1|null"),
                rows("SELECT id, license_plate_number, vendor_name, car_model, car_type, net_in_time FROM sec_car ORDER BY id"));
        assertEquals(Arrays.asList("IC0001_2015-05-01 08:00:00|IC0001|1001|101|2015-05-01 08:00:00|2015-05-01 09:00:00|21.5",
                "IC0001_2015-06-01 08:00:00|IC0001|1001|103|2015-06-01 08:00:00|2015-06-01 08:40:00|12.0"), rows(records));
    }

    @Test
    public void failingStumpBatchRollsBackAndThrowsWhileDeletesStayThenSlicesPastFifty() {
        realtimeRun();
        // Emptying the source means the sync must delete all of the earlier stumps before
        // inserting the sixty new ones.
        source.update("DELETE FROM StumpInfo");
        for (int i = 0; i < 60; i++) {
            // the 56th name is too long for the destination: the second insert slice fails
            source.update("INSERT INTO StumpInfo (id, stumpname, stationid, status) VALUES (?, ?, ?, ?)",
                    "S" + (100 + i), i == 55 ? "X".repeat(60) : "N" + i, 1, 1);
        }
        assertThrows(DataAccessException.class, dataSync::syncStump);
        // Zero rows: the inserted first slice is rolled back too, while the deletes of the old
        // stumps remain.
        assertEquals(Integer.valueOf(0), dest.queryForObject("SELECT COUNT(*) FROM stump", Integer.class));

        source.update("UPDATE StumpInfo SET stumpname = ? WHERE id = ?", "N55", "S155");
        // With the name fixed, all sixty rows arrive across both slices, including N0 and N59 at
        // the ends.
        dataSync.syncStump();
        List<String> names = rows("SELECT name FROM stump ORDER BY id");
        assertEquals(60, names.size());
        assertTrue(names.contains("N55") && names.contains("N0") && names.contains("N59"));
    }
}
