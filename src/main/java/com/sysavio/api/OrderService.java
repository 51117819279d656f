package com.sysavio.api;

import com.sysavio.mysql.pojo.StumpOrderPojo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The mobile server's service, told of an order cancelled by force. */
public interface OrderService extends Remote {

    void forceCancelUserOrder(StumpOrderPojo order) throws RemoteException;
}
