/*
 * RMI contract in which each method can throw RemoteException when the call fails in transit, and
 * every argument and result is passed by serialization.
 */
package com.sysavio.api;

import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/** The reservation service StartSync binds as remoteService. */
public interface RemoteService extends Remote {

    Map<StumpPojo, List<OrderSegmentPojo>> getAvailableStump(String stumpStationId) throws RemoteException;

    int placeOrder(StumpOrderPojo pojo) throws RemoteException;

    StumpOrderPojo getUserOrder(String userId) throws RemoteException;

    int cancelUserOrder(String userId) throws RemoteException;

    /**
     * Takes only an order id, while OrderService.forceCancelUserOrder takes the whole
     * StumpOrderPojo.
     */
    void forceCancelUserOrder(String orderId) throws RemoteException;
}
