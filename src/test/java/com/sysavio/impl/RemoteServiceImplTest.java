/*
 * Runs the database script, starts the order service and StartSync in this JVM, then looks up
 * RemoteService over RMI. It tests listing free stumps with their segments, and placing, reading,
 * cancelling and force-cancelling orders. Setup waits for the first sync to copy sample data. Both
 * tests share that database, so orders left by one can change what the other sees.
 */
package com.sysavio.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsalio.core.helper.ApplicationContextHelper;
import com.sysavio.api.RemoteService;
import com.sysavio.dbsync.StartSync;
import com.sysavio.mobile.OrderServiceStandIn;
import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The reservation handlers over RMI on 127.0.0.1, with the service started as StartSync starts it. */
public class RemoteServiceImplTest {

    private static RemoteService service;

    @BeforeClass
    public static void startService() throws Exception {
        // The database start script must exit with 0 before anything else starts.
        assertEquals(0, new ProcessBuilder("bash", "stubs/db/start-db.sh").inheritIO().start().waitFor());
        // one run of each schedule while the tests run
        System.setProperty("configSyncPeriod", "1440");
        // Both properties must be set before StartSync.main below runs.
        System.setProperty("realtimeSyncPeriod", "1440");
        OrderServiceStandIn.start();
        StartSync.main(new String[0]);
        service = (RemoteService) Naming.lookup("rmi://127.0.0.1:1099/remoteService");
        // the first runs copy the sample stations, stumps and charges from the source stand-in
        JdbcTemplate dest = new JdbcTemplate((DataSource) ApplicationContextHelper.getInstance().getBean("dataSourceMysql"));
        // Polls every 100 ms, at most 300 times (about 30 seconds), until there are at least 4
        // stumps and 2 stump records. If time runs out, the tests go ahead anyway.
        for (int i = 0; i < 300 && (dest.queryForObject("SELECT COUNT(*) FROM stump", Integer.class) < 4
                || dest.queryForObject("SELECT COUNT(*) FROM stump_record", Integer.class) < 2); i++) {
            Thread.sleep(100);
        }
    }

    private static StumpOrderPojo order(String userId, String stumpId, String segmentId) {
        StumpOrderPojo order = new StumpOrderPojo();
        order.setUserId(userId);
        order.setStumpStationId("1");
        order.setStumpId(stumpId);
        order.setSegmentId(segmentId);
        return order;
    }

    /**
     * Reduces each stump to its segment count, keyed by stump id, for comparison with Map.of.
     */
    private static Map<String, Integer> stumps(String stationId) throws Exception {
        Map<String, Integer> segmentCounts = new TreeMap<>();
        for (Map.Entry<StumpPojo, List<OrderSegmentPojo>> e : service.getAvailableStump(stationId).entrySet()) {
            segmentCounts.put(e.getKey().getId(), e.getValue().size());
        }
        return segmentCounts;
    }

    @Test
    public void ordersAStumpSegmentOncePerUserAndStump() throws Exception {
        // stump 103 is out of order; station 2 is not in service
        assertEquals(Map.of("101", 3, "102", 3), stumps("1"));
        assertEquals(Map.of(), stumps("2"));

        // As asserted, a new order gives 1, a user who already holds an order gives 2, and a stump
        // already ordered gives 3.
        assertEquals(1, service.placeOrder(order("1001", "101", "1")));
        assertEquals(2, service.placeOrder(order("1001", "102", "2")));
        assertEquals(3, service.placeOrder(order("1002", "101", "1")));
        // Stump 101 leaves the list once ordered, though only one of its three segments was taken.
        assertEquals(Map.of("102", 3), stumps("1"));

        StumpOrderPojo held = service.getUserOrder("1001");
        // The held order comes back with stump name, station name and the segment's hours, here 8
        // to 12 for segment 1.
        assertEquals(Arrays.asList("A-01", "科技园充电站", 8, 12),
                Arrays.asList(held.getStumpName(), held.getStationName(), held.getStartHour(), held.getEndHour()));
        assertEquals(1, service.cancelUserOrder("1001"));
        // A second cancel finds no order and gives -1.
        assertEquals(-1, service.cancelUserOrder("1001"));
        assertNull(service.getUserOrder("1001"));
    }

    @Test
    public void forcedCancelDeletesTheOrderAndTellsTheMobileServer() throws Exception {
        assertEquals(1, service.placeOrder(order("1002", "102", "3")));
        String orderId = service.getUserOrder("1002").getId();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Tees System.out: each byte goes to the old stream and to a buffer the test searches,
        // with autoflush on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        try {
            service.forceCancelUserOrder(orderId);
            assertNull(service.getUserOrder("1002"));
            // The notice may print after forceCancelUserOrder returns, so the buffer is polled at
            // most 300 times at 100 ms for the order id.
            for (int i = 0; i < 300 && !printed.toString().contains(orderId); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Restored in finally, so output stops being captured even if the wait throws.
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("order cancelled by force") && printed.toString().contains(orderId));
    }
}
