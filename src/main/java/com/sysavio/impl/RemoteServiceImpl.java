/*
 * RMI-exported service that manages charging post reservations through four injected mappers.
 * getAvailableStump lists a station's posts, each paired with all order segments, and drops any
 * post that already has a reservation. placeOrder refuses a user who already holds a reservation
 * or a post and segment pair that is taken, then inserts. getUserOrder and cancelUserOrder act on
 * the first reservation found for a user. forceCancelUserOrder deletes one reservation by id and
 * reports it to a mobile-side OrderService on a separate thread.
 */
package com.sysavio.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sysavio.api.OrderService;
import com.sysavio.api.RemoteService;
import com.sysavio.mysql.dao.OrderSegmentMapper;
import com.sysavio.mysql.dao.StumpMapper;
import com.sysavio.mysql.dao.StumpOrderMapper;
import com.sysavio.mysql.dao.StumpStationMapper;
import com.sysavio.mysql.pojo.OrderSegmentPojo;
import com.sysavio.mysql.pojo.StumpOrderPojo;
import com.sysavio.mysql.pojo.StumpPojo;
import com.sysavio.mysql.pojo.StumpStationPojo;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RemoteServiceImpl extends UnicastRemoteObject implements
		RemoteService, Remote {

	private static final long serialVersionUID = -188283325640291084L;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RemoteServiceImpl.class);

	@Autowired
	private StumpMapper<StumpPojo> stumpMapper;
	@Autowired
	private OrderSegmentMapper orderSegmentMapper;
	@Autowired
	private StumpOrderMapper stumpOrderMapper;
	@Autowired
	private StumpStationMapper<StumpStationPojo> stumpStationMapper;

	protected RemoteServiceImpl() throws RemoteException {
		super();
	}

	@Override
	public Map<StumpPojo, List<OrderSegmentPojo>> getAvailableStump(
			String stumpStationId) throws RemoteException {
		StumpStationPojo pojo = stumpStationMapper
				.selectByPrimaryKey(stumpStationId);
		Map<StumpPojo, List<OrderSegmentPojo>> map = null;
		// Any status other than this literal gives an empty map without querying posts.
		if (!"服务".equals(pojo.getStatus())) {
			LOGGER.info("station is unavialable.id:"+pojo);
			map = Maps.newHashMap();
		} else {
			StumpPojo condition = new StumpPojo();
			condition.setStumpStationId(stumpStationId);
			condition.setFilterStatus(3);
			List<StumpPojo> list = stumpMapper.selectByCondition(condition);
			// An empty condition object passed to the query; every post gets its own new list
			// holding all of these segments.
			List<OrderSegmentPojo> listOrder = orderSegmentMapper
					.selectByCondition(new OrderSegmentPojo());
			map = Maps.newHashMap();
			for (StumpPojo stumpPojo : list) {
				List<OrderSegmentPojo> listOrdersegment = Lists.newArrayList();
				map.put(stumpPojo, listOrdersegment);
				for (OrderSegmentPojo orderSegmentPojo : listOrder) {
					map.get(stumpPojo).add(orderSegmentPojo);
				}
			}
			// 已被预约的桩从结果中移除
			StumpOrderPojo param = new StumpOrderPojo();
			param.setStumpStationId(stumpStationId);
			List<StumpOrderPojo> listUnavialable = stumpOrderMapper
					.selectByCondition(param);
			// A post with any reservation at this station is removed whole, regardless of segment:
			// with posts A and B and one reservation on A, only B is returned. Removal waits until
			// after the scan so the map is not changed while its entry set is being iterated.
			for (StumpOrderPojo stumpOrderPojo : listUnavialable) {
				StumpPojo orderedStump = null;
				for (Map.Entry<StumpPojo, List<OrderSegmentPojo>> entry : map
						.entrySet()) {
					if (stumpOrderPojo.getStumpId().equals(
							entry.getKey().getId())) {
						orderedStump = entry.getKey();
						break;
					}
				}
				if (orderedStump != null) {
					map.remove(orderedStump);
				}
			}
		}
		return map;
	}

	@Override
	public int placeOrder(StumpOrderPojo pojo) throws RemoteException {
		int result = -1;
		if (pojo != null) {
			// 1-成功 -1-失败 2-不能重复预约 3-不能被预约
			StumpOrderPojo condition = new StumpOrderPojo();
			condition.setUserId(pojo.getUserId());

			// The user check runs first, so a user who already has a reservation gets 2 even when
			// the slot is also taken.
			if (!stumpOrderMapper.selectByCondition(condition).isEmpty()) {
				result = 2;
			} else {
				condition = new StumpOrderPojo();
				condition.setSegmentId(pojo.getSegmentId());
				condition.setStumpId(pojo.getStumpId());
				if (!stumpOrderMapper.selectByCondition(condition).isEmpty()) {
					result = 3;
				} else {
					// A generated id also gets the current order time; a caller-supplied id keeps
					// whatever order time it carries.
					if (StringUtils.isBlank(pojo.getId())) {
						pojo.setId(UUID.randomUUID().toString());
						pojo.setOrderTime(new Date());
					}
					try {
						// An insert count other than 1 or a thrown exception leaves the result at
						// -1.
						int insertCount = stumpOrderMapper.insert(pojo);
						/**
						 * 1:成功
						 */
						if (1 == insertCount) {
							result = 1;// 成功
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

	@Override
	public StumpOrderPojo getUserOrder(String userId) throws RemoteException {
		StumpOrderPojo param = new StumpOrderPojo();
		param.setUserId(userId);
		List<StumpOrderPojo> list = stumpOrderMapper.selectByCondition(param);
		StumpOrderPojo pojo = null;
		// No reservation yields null; with several, only the first row is used.
		if (list.isEmpty()) {
			pojo = null;
		} else {
			// The post, station and segment lookups fill in display names and hours; any exception
			// there is logged and turns the result into null.
			try {
				pojo = list.get(0);
				StumpPojo stumpPojo = stumpMapper.selectByPrimaryKey(pojo
						.getStumpId());
				pojo.setStumpName(stumpPojo.getName());
				pojo.setStationName(stumpStationMapper.selectByPrimaryKey(
						pojo.getStumpStationId()).getName());
				OrderSegmentPojo segmentPojo = orderSegmentMapper
						.selectByPrimaryKey(pojo.getSegmentId());
				pojo.setStartHour(segmentPojo.getStartHour());
				pojo.setEndHour(segmentPojo.getEndHour());
			} catch (Exception e) {
				LOGGER.error("", e);
				pojo = null;
			}
		}
		return pojo;
	}

	@Override
	public int cancelUserOrder(String userId) throws RemoteException {
		StumpOrderPojo param = new StumpOrderPojo();
		param.setUserId(userId);
		List<StumpOrderPojo> list = stumpOrderMapper.selectByCondition(param);
		int result = -1;
		// The result stays -1 when the user has no reservation, the delete count is not 1, or the
		// delete throws.
		if (!list.isEmpty()) {
			try {
				int deleteCount = stumpOrderMapper.deleteByPrimaryKey(list.get(0).getId());
				/**
				 * 1:成功 -1:失败
				 */
				if (1 == deleteCount) {
					result = 1;// 成功
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public void forceCancelUserOrder(String orderId) throws RemoteException {
		final StumpOrderPojo order = stumpOrderMapper
				.selectByPrimaryKey(orderId);
		// An unknown id does nothing. The order is filled in before the delete so the notified
		// copy still carries names and hours after its row is gone.
		if (order != null) {
			order.setStumpName(stumpMapper.selectByPrimaryKey(
					order.getStumpId()).getName());
			order.setStationName(stumpStationMapper.selectByPrimaryKey(
					order.getStumpStationId()).getName());
			OrderSegmentPojo segmentPojo = orderSegmentMapper
					.selectByPrimaryKey(order.getSegmentId());
			order.setStartHour(segmentPojo.getStartHour());
			order.setEndHour(segmentPojo.getEndHour());
			stumpOrderMapper.deleteByPrimaryKey(order.getId());
			// 异步通知移动端服务该预约已被强制取消
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The RMI address comes from the Spring bean named mobileRmiUrl.
					String rmiUrl = (String) ApplicationContextHelper
							.getInstance().getBean("mobileRmiUrl");
					try {
						OrderService orderService = (OrderService) Naming
								.lookup(rmiUrl);
						if (orderService == null) {
							LOGGER.warn("cant find " + rmiUrl);
						}
						orderService.forceCancelUserOrder(order);
					} catch (Exception e) {
						LOGGER.error("", e);
					}
				}
			}).start();
		}
	}

}
