/*
 * Starts a standalone sync process: builds the Spring context from every matching
 * applicationContext XML on the classpath, publishes the remoteService bean over RMI, then runs
 * two periodic jobs that call DataSync methods. A failed RMI step is logged and startup goes on.
 * Both jobs start at once and repeat at fixed rates, in minutes, read from the configSyncPeriod
 * and realtimeSyncPeriod beans.
 */
package com.sysavio.dbsync;

import com.sysavio.api.RemoteService;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StartSync {

	private static final Logger		LOGGER	= Logger.getLogger(StartSync.class);

	public static void main(String[] args) {

		new ClassPathXmlApplicationContext("classpath*:/config/**/*applicationContext*.xml");

		try {
			// Creates a registry in this process on the standard RMI port so the bind below can
			// publish by plain name.
			LocateRegistry.createRegistry(1099);
			RemoteService remoteService = (RemoteService) ApplicationContextHelper.getInstance().getBean("remoteService");
			Naming.bind("remoteService", remoteService);
		} catch (Exception e) {
			LOGGER.error("", e);
		}

		ScheduledExecutorService configSche = Executors.newScheduledThreadPool(2, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "ConfigSyncData");
			}
		});
		// Both beans are cast to Integer and unboxed, so each must be a non-null Integer.
		int configPeriod = (Integer) ApplicationContextHelper.getInstance().getBean("configSyncPeriod");
		int realtimeSyncPeriod = (Integer) ApplicationContextHelper.getInstance().getBean("realtimeSyncPeriod");
		configSche.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// An exception escaping a fixed-rate task would cancel its later runs, so it is
				// caught here; a failure skips only the remaining steps of this run.
				try {
					DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
					dataSync.syncCarType();
					dataSync.syncUser();
					dataSync.syncCard();
					dataSync.syncCar();
					dataSync.syncCharge();
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}, 0, configPeriod, TimeUnit.MINUTES);

		ScheduledExecutorService realtimeSche = Executors.newScheduledThreadPool(2, new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "RealtimeSyncData");
			}
		});
		realtimeSche.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				try {
					DataSync dataSync = ApplicationContextHelper.getInstance().getBean(DataSync.class);
					dataSync.syncStumpStation();
					dataSync.syncStump();
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}, 0, realtimeSyncPeriod, TimeUnit.MINUTES);

	}
}
