// Stand-in: the mobile server's OrderService, outside this project.
package com.sysavio.mobile;

import com.sysavio.api.OrderService;
import com.sysavio.mysql.pojo.StumpOrderPojo;

import java.io.InputStream;
import java.net.URI;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Stands in for the mobile server's OrderService: bound in a registry of its own where mobileRmiUrl
 * (config/sync.properties, or the system property) points, it prints each order it is told was cancelled.
 */
public class OrderServiceStandIn extends UnicastRemoteObject implements OrderService {

    private static final long serialVersionUID = 1L;

    protected OrderServiceStandIn() throws RemoteException {
        super();
    }

    @Override
    public void forceCancelUserOrder(StumpOrderPojo order) {
        System.out.println("order cancelled by force: "
                + ToStringBuilder.reflectionToString(order, ToStringStyle.SHORT_PREFIX_STYLE));
    }

    public static void main(String[] args) throws Exception {
        start();
        // serves until stopped: exec:java ends the program once main returns
        Thread.currentThread().join();
    }

    /** Binds a stand-in where mobileRmiUrl points. */
    public static void start() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = OrderServiceStandIn.class.getResourceAsStream("/config/sync.properties")) {
            settings.load(in);
        }
        URI url = URI.create(System.getProperty("mobileRmiUrl", settings.getProperty("mobileRmiUrl")));
        LocateRegistry.createRegistry(url.getPort()).rebind(url.getPath().substring(1), new OrderServiceStandIn());
        System.out.println("OrderService bound at " + url);
    }
}
