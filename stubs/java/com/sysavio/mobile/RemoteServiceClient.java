// Stand-in: the mobile server's side calling the reservation service, an example client.
package com.sysavio.mobile;

import com.sysavio.api.RemoteService;
import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;

import java.rmi.Naming;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Stands in for the mobile server's calls: looks up remoteService (rmi://127.0.0.1:1099/remoteService, or
 * the system property remoteServiceUrl) and calls one handler named on the command line:
 * stumps STATION | order USER STATION STUMP SEGMENT | get USER | cancel USER | force ORDER_ID
 */
public class RemoteServiceClient {

    public static void main(String[] args) throws Exception {
        RemoteService service = (RemoteService) Naming.lookup(
                System.getProperty("remoteServiceUrl", "rmi://127.0.0.1:1099/remoteService"));
        switch (args[0]) {
        case "stumps":
            for (Map.Entry<StumpPojo, List<OrderSegmentPojo>> e : service.getAvailableStump(args[1]).entrySet()) {
                StringBuilder line = new StringBuilder(e.getKey().getId() + " " + e.getKey().getName() + ":");
                for (OrderSegmentPojo segment : e.getValue()) {
                    line.append(" ").append(segment.getId()).append("(").append(segment.getStartHour()).append("-")
                            .append(segment.getEndHour()).append(")");
                }
                System.out.println(line);
            }
            break;
        case "order":
            StumpOrderPojo order = new StumpOrderPojo();
            order.setUserId(args[1]);
            order.setStumpStationId(args[2]);
            order.setStumpId(args[3]);
            order.setSegmentId(args[4]);
            System.out.println(service.placeOrder(order));
            break;
        case "get":
            System.out.println(ToStringBuilder.reflectionToString(service.getUserOrder(args[1]), ToStringStyle.SHORT_PREFIX_STYLE));
            break;
        case "cancel":
            System.out.println(service.cancelUserOrder(args[1]));
            break;
        case "force":
            service.forceCancelUserOrder(args[1]);
            System.out.println("sent");
            break;
        default:
            System.out.println("stumps STATION | order USER STATION STUMP SEGMENT | get USER | cancel USER | force ORDER_ID");
        }
    }
}
