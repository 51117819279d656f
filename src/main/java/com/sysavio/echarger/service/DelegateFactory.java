/*
 * Holds one shared ReservationDelegate for the process, built on demand by whichever accessor is
 * called first.
 */
package com.sysavio.echarger.service;

public class DelegateFactory {

	private static ReservationDelegate svrInstance;

	/**
	 * @Description: 构造方法
	 */
	private DelegateFactory() {
	}

	public static ReservationDelegate getSvrInstance() {
		if (svrInstance == null) {
			svrInstance = new ReservationDelegateImpl();
		}
		return svrInstance;
	}

	/**
	 * The url and session id take effect only if this call creates the instance, and once one
	 * exists they are ignored.
	 */
	public static ReservationDelegate getSvrInstance(String url, String sId) {
		if (svrInstance == null) {
			svrInstance = new ReservationDelegateImpl(url,sId);
		}
		return svrInstance;
	}
	
	public static ReservationDelegate getUser(){
		if(svrInstance == null){
			svrInstance = new ReservationDelegateImpl();
		}
		return svrInstance;
	}

}
