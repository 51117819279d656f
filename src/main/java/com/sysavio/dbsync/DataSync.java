/*
 * Copies data from one set of mappers, which it only reads, into a second set, which it writes,
 * with one method per kind of record: charging stations, charging piles, users, cars, charge
 * records, cards and car types. Stations, piles and cars go through DBBatch: stale rows are
 * deleted, then the rest are bulk inserted or updated in one transaction, with an anonymous
 * PojoBuilder doing the field mapping. Users, charge records and cards are reconciled row by row
 * instead. Each existing destination row is checked against the source list, and then each source
 * row is looked up by key to choose insert or update, with per-row errors logged and skipped. Car
 * types are deleted and reinserted.
 */
package com.sysavio.dbsync;

import com.sysavio.api.PojoBuilder;
import com.sysavio.mysql.dao.SecCarMapper;
import com.sysavio.mysql.dao.SecCarTypeMapper;
import com.sysavio.mysql.dao.SecCardMapper;
import com.sysavio.mysql.dao.SecUserMapper;
import com.sysavio.mysql.dao.StumpMapper;
import com.sysavio.mysql.dao.StumpRecordMapper;
import com.sysavio.mysql.dao.StumpStationMapper;
import com.sysavio.mysql.pojo.SecCarPojo;
import com.sysavio.mysql.pojo.SecCarTypePojo;
import com.sysavio.mysql.pojo.SecCardPojo;
import com.sysavio.mysql.pojo.SecUserPojo;
import com.sysavio.mysql.pojo.StumpPojo;
import com.sysavio.mysql.pojo.StumpRecordPojo;
import com.sysavio.mysql.pojo.StumpStationPojo;
import com.sysavio.sqlserver.dao.CarInfoMapper;
import com.sysavio.sqlserver.dao.ChargeInfoMapper;
import com.sysavio.sqlserver.dao.StationInfoMapper;
import com.sysavio.sqlserver.dao.StumpInfoMapper;
import com.sysavio.sqlserver.dao.TypeInfoMapper;
import com.sysavio.sqlserver.dao.UserInfoMapper;
import com.sysavio.sqlserver.pojo.CarInfoPojo;
import com.sysavio.sqlserver.pojo.ChargeInfoPojo;
import com.sysavio.sqlserver.pojo.StationInfoPojo;
import com.sysavio.sqlserver.pojo.StumpInfoPojo;
import com.sysavio.sqlserver.pojo.TypeInfoPojo;
import com.sysavio.sqlserver.pojo.UserInfoPojo;
import com.lorsalio.core.Constants;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DataSync {

    /**
     * These typeMainCode values select which category of type rows typeInfoMapper returns; syncCar
     * and syncCarType use them as they stand.
     */
    private static final String TYPE_INFO_CARMODEL = "6";
	private static final String TYPE_INFO_CARTYPE = "1";
	private static final String TYPE_INFO_COMPANY = "58";
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSync.class);
	
	/**
	 * Spring fills these fields by injection; the methods below call them directly, so they work
	 * only on an instance built by the container.
	 */
	@Autowired
	private CarInfoMapper carInfoMapper;
	
	@Autowired
	private ChargeInfoMapper chargeInfoMapper;
	
	@Autowired
	private SecCarMapper<SecCarPojo> secCarMapper;
	
	@Autowired
	private SecCarTypeMapper secCarTypeMapper;
	
	@Autowired
	private SecCardMapper secCardMapper;
	
	@Autowired
	private SecUserMapper secUserMapper;
	
	@Autowired
	private StationInfoMapper stationInfoMapper;
	
	
	@Autowired
	private StumpInfoMapper stumpInfoMapper;
	
	@Autowired
	private StumpMapper<StumpPojo> stumpMapper;
	
	@Autowired
	private StumpRecordMapper stumpRecordMapper;
	
	@Autowired
	private StumpStationMapper<StumpStationPojo> stumpStationMapper;
	
	@Autowired
	private TypeInfoMapper typeInfoMapper;
	
	@Autowired
	private UserInfoMapper userInfoMapper;
	
    /**
     * 同步充电站信息；
     */
	public void syncStumpStation() {
		// Both full lists are loaded into memory before any write; an empty condition object is
		// passed as the filter to each selectByCondition.
		long startTime = System.currentTimeMillis();
		List<StationInfoPojo> stations = stationInfoMapper.selectByCondition(new StationInfoPojo());
		LOGGER.info("get source station count:"+stations.size()+",cost:"+(System.currentTimeMillis()-startTime)+"ms");
		startTime = System.currentTimeMillis();
		List<StumpStationPojo> existStations = stumpStationMapper.selectByCondition(new StumpStationPojo());
		LOGGER.info("get dest station count:"+existStations.size()+",cost:"+(System.currentTimeMillis()-startTime)+"ms");
		
		DBBatch<StationInfoPojo, StumpStationPojo> batch = new DBBatch<StationInfoPojo, StumpStationPojo>();
		Set<String> existIds = batch.deleteNotExsit(stations, existStations, stumpStationMapper);
		batch.batchUpdate(stations, existStations, stumpStationMapper, existIds, new PojoBuilder<StationInfoPojo, StumpStationPojo>(){

			@Override
			public StumpStationPojo build(StationInfoPojo stationInfoPojo) {
				StumpStationPojo updatePojo = new StumpStationPojo();
				try {
					String description = stationInfoPojo.getDescription();
					// For a description such as "a;b;c" there are 3 parts: serviceCar gets "a",
					// address gets "b", and phone gets the last part only if it is shorter than 30
					// characters. A description with 2 or fewer parts goes into address whole.
					String[] descSplit = description.split(";");
					if(descSplit != null && descSplit.length > 2){
						updatePojo.setServiceCar(descSplit[0]);
						updatePojo.setAddress(descSplit[1]);
						if(descSplit[descSplit.length-1].length() < 30){
							updatePojo.setPhone(descSplit[descSplit.length-1]);
						}
					}else{
						updatePojo.setAddress(description);
					}
				} catch (Exception e) {
					LOGGER.error("",e);
				}
				// Example: 4 fixed and 2 mobile chargers with 1 fixed fault and 0 mobile faults
				// give total 6, faulted 1 and available 5.
				updatePojo.setAvailableNumber(stationInfoPojo.getFixchargercount()+stationInfoPojo.getMobilechargercount()-stationInfoPojo.getFixchargerfaultcount()-stationInfoPojo.getMobilechargerfaultcount());
				updatePojo.setFaultedNumber(stationInfoPojo.getFixchargerfaultcount()+stationInfoPojo.getMobilechargerfaultcount());
				updatePojo.setId(stationInfoPojo.getId());
				updatePojo.setLatitude(stationInfoPojo.getLatitude());
				updatePojo.setLongitude(stationInfoPojo.getLongitude());
				updatePojo.setName(stationInfoPojo.getStationname());
				updatePojo.setTotalNumber(stationInfoPojo.getFixchargercount()+stationInfoPojo.getMobilechargercount());
				updatePojo.setType(stationInfoPojo.getStationtypename());
				updatePojo.setStatus(stationInfoPojo.getStatusName());
				return updatePojo;
			}});
		
	}

	public void syncStump(){
		long startTime = System.currentTimeMillis();
		DBBatch<StumpInfoPojo, StumpPojo> batch = new DBBatch<StumpInfoPojo, StumpPojo>();
		List<StumpInfoPojo> stumps = stumpInfoMapper.selectByCondition(new StumpInfoPojo());
		LOGGER.info("get source stump count:"+stumps.size()+",cost:"+(System.currentTimeMillis()-startTime)+"ms");
		startTime = System.currentTimeMillis();
		List<StumpPojo> existStumps = stumpMapper.selectByCondition(new StumpPojo());
		LOGGER.info("get dest stump count:"+existStumps.size()+",cost:"+(System.currentTimeMillis()-startTime)+"ms");
		// The same deleteNotExsit then batchUpdate sequence as for stations, keyed by the pile id.
		Set<String> existIds = batch.deleteNotExsit(stumps, existStumps, stumpMapper);
		batch.batchUpdate(stumps, existStumps, stumpMapper, existIds, new PojoBuilder<StumpInfoPojo, StumpPojo>(){

			@Override
			public StumpPojo build(StumpInfoPojo stumpInfoPojo) {
				StumpPojo updatePojo = new StumpPojo();
    			updatePojo.setId(stumpInfoPojo.getId());
    			updatePojo.setLatitude(stumpInfoPojo.getLatitude());
    			updatePojo.setLongitude(stumpInfoPojo.getLongitude());
    			updatePojo.setName(stumpInfoPojo.getStumpname());
    			// The numeric station id is stored as a string so it can be matched against
    			// station ids in the destination.
    			updatePojo.setStumpStationId(Integer.toString(stumpInfoPojo.getStationid()));
    			updatePojo.setStatus(stumpInfoPojo.getStatus());
    			// Each numeric reading starts at -1 and is overwritten only if Double.valueOf
    			// parses; an unparsable value leaves -1, and that NumberFormatException is
    			// swallowed.
    			updatePojo.setChargingTime(-1D);
    			try {
					updatePojo.setChargingTime(Double.valueOf(stumpInfoPojo.getChargingTime()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setProgress(-1D);
    			try {
					updatePojo.setProgress(Double.valueOf(stumpInfoPojo.getBsSoc()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setVoltage(-1D);
    			try {
					updatePojo.setVoltage(Double.valueOf(stumpInfoPojo.getBsVoltage()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setCurrent(-1D);
    			try {
					updatePojo.setCurrent(Double.valueOf(stumpInfoPojo.getBsCurrent()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setHighTemperature(-1D);
    			try {
					updatePojo.setHighTemperature(Double.valueOf(stumpInfoPojo.getHighTemperature()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setLowTemperature(-1D);
    			try {
					updatePojo.setLowTemperature(Double.valueOf(stumpInfoPojo.getLowTemperature()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setHighVoltage(-1D);
    			try {
					updatePojo.setHighVoltage(Double.valueOf(stumpInfoPojo.getHighVoltage()));
				} catch (NumberFormatException e) {
				}
    			updatePojo.setLowVoltage(-1D);
    			try {
					updatePojo.setLowVoltage(Double.valueOf(stumpInfoPojo.getLowVoltage()));
				} catch (NumberFormatException e) {
				}
    			return updatePojo;
			}});
		
	}
	
	/**
	 * Not batched or transactional: each delete, insert and update is its own mapper call.
	 */
	public void syncUser(){
		List<UserInfoPojo> users = userInfoMapper.selectByCondition(new UserInfoPojo());
		LOGGER.info("user count:"+users.size());
		List<SecUserPojo> existUsers = secUserMapper.selectByCondition(new SecUserPojo());
		// A linear scan per destination user, comparing the source userid, turned to a string,
		// with the destination id; a destination user with no match is deleted.
		for (SecUserPojo userPojo : existUsers) {
			boolean exist = false;
			for (UserInfoPojo userInfoPojo : users) {
				if(Integer.toString(userInfoPojo.getUserid()).equals(userPojo.getId())){
					exist = true;
					break;
				}
			}
			if(exist == false){
				LOGGER.info("delete user:"+userPojo.getId());
				secUserMapper.deleteByPrimaryKey(userPojo.getId());
			}
		}
		for (UserInfoPojo userInfoPojo : users) {
			// A lookup by primary key for each source user decides insert or update, so a user
			// deleted above can never be found here.
			SecUserPojo existUser = secUserMapper.selectByPrimaryKey(Integer.toString(userInfoPojo.getUserid()));
			SecUserPojo updateUser = new SecUserPojo();
			updateUser.setId(Integer.toString(userInfoPojo.getUserid()));
			updateUser.setName(userInfoPojo.getRealname());
			// The password is stored only after passing through Encypt.encryptStr; the destination
			// field names are used as they stand.
			updateUser.setUserPpww(Encypt.encryptStr(userInfoPojo.getPassword()));
			updateUser.setUserIidd(userInfoPojo.getLoginname());
			// A failed insert or update is logged and the loop moves on to the next user.
			try {
				if(existUser == null ){
					LOGGER.info("insert user");
					secUserMapper.insert(updateUser);
				}else{
					LOGGER.info("update user");
					secUserMapper.updateByPrimaryKey(updateUser);
				}
			} catch (Exception e) {
				LOGGER.error("",e);
			}
		}
	}
	
	public void syncCar(){
		TypeInfoPojo paramCompany = new TypeInfoPojo();
		paramCompany.setTypeMainCode(TYPE_INFO_COMPANY);
		// These lists are final because the anonymous builder below captures them; they are loaded
		// once and reused for every car.
		final List<TypeInfoPojo> companies = typeInfoMapper.selectByCondition(paramCompany );
		TypeInfoPojo paramModel = new TypeInfoPojo();
		paramModel.setTypeMainCode(TYPE_INFO_CARMODEL);
		final List<TypeInfoPojo> carmodels = typeInfoMapper.selectByCondition(paramModel );
		TypeInfoPojo paramCarType = new TypeInfoPojo();
		paramCarType.setTypeMainCode(TYPE_INFO_CARTYPE);
		
		DBBatch<CarInfoPojo, SecCarPojo> batch = new DBBatch<CarInfoPojo, SecCarPojo>();
		List<CarInfoPojo> cars = carInfoMapper.selectByCondition(new CarInfoPojo());
		LOGGER.info("user count:"+cars.size());
		List<SecCarPojo> existCars = secCarMapper.selectByCondition(new SecCarPojo());
		Set<String> existIds = batch.deleteNotExsit(cars, existCars, secCarMapper);
		batch.batchUpdate(cars, existCars, secCarMapper, existIds, new PojoBuilder<CarInfoPojo, SecCarPojo>(){

			@Override
			public SecCarPojo build(CarInfoPojo carInfoPojo) {
				final SecCarPojo updatePojo = new SecCarPojo();
    			updatePojo.setId(carInfoPojo.getId());
    			// The car id also fills the license plate number.
    			updatePojo.setLicensePlateNumber(carInfoPojo.getId());
    			// Company and vehicle class codes are resolved to names through findTypeInfoValue;
    			// a code with no match yields an empty string.
    			updatePojo.setVendorName(DataSync.this.findTypeInfoValue(companies,carInfoPojo.getCompany()));
    			updatePojo.setCarModel(DataSync.this.findTypeInfoValue(carmodels,carInfoPojo.getVclass()));
    			// A cartype that is not an integer throws NumberFormatException inside
    			// batchUpdate, which rolls back every insert and update for cars.
    			updatePojo.setCarType(Integer.valueOf(carInfoPojo.getCartype()));
    			
    			// netInTime stays unset when the source has no data time.
    			if(carInfoPojo.getDatatime() != null){
    			  updatePojo.setNetInTime(Constants.getDateFormat().format(carInfoPojo.getDatatime()));
    			}
    			return updatePojo;
			}

			
			});
		
	}
	
	public void syncCharge(){
		List<ChargeInfoPojo> charges = chargeInfoMapper.selectByCondition(new ChargeInfoPojo());
		LOGGER.info("stump record count:"+charges.size());
		List<StumpRecordPojo> existStumpRecords = stumpRecordMapper.selectByCondition(new StumpRecordPojo());
		for (StumpRecordPojo stumpRecord : existStumpRecords) {
			boolean exist = false;
			for (ChargeInfoPojo chargeInfoPojo : charges) {
				// A destination record is kept only if some charge has the same card id and the
				// same begin time, formatted with Constants.getDateFormat(); the record's own id
				// is not compared.
				if(chargeInfoPojo.getIc().equals(stumpRecord.getCardId())
				   && Constants.getDateFormat().format(chargeInfoPojo.getBegintime()).equals(stumpRecord.getStartTime())
						){
					exist = true;
					break;
				}
			}
			if(exist == false){
				LOGGER.info("delete stump record:"+stumpRecord.getId());
				stumpRecordMapper.deleteByPrimaryKey(stumpRecord.getId());
			}
		}
		for (ChargeInfoPojo chargeInfoPojo : charges) {
			// The key joins the card id and the formatted begin time with "_". A card "A1"
			// therefore gets the id "A1_" followed by its formatted begin time, and a second
			// charge with the same pair updates the first.
			String id = chargeInfoPojo.getIc()+"_"+Constants.getDateFormat().format(chargeInfoPojo.getBegintime());
			StumpRecordPojo existPojo = stumpRecordMapper.selectByPrimaryKey(id);
			StumpRecordPojo updatePojo = new StumpRecordPojo();
			updatePojo.setId(id);
			updatePojo.setStartTime(Constants.getDateFormat().format(chargeInfoPojo.getBegintime()));
			updatePojo.setEndTime(Constants.getDateFormat().format(chargeInfoPojo.getEndtime()));
			updatePojo.setElectricQuantity(chargeInfoPojo.getDegree());
			updatePojo.setCardId(chargeInfoPojo.getIc());
			updatePojo.setUserId(chargeInfoPojo.getUserId());
			updatePojo.setStumpId(chargeInfoPojo.getStumpId());
			// As in syncUser, each row's write failure is logged and skipped.
			try {
				if(existPojo == null ){
					LOGGER.info("insert stump record");
					stumpRecordMapper.insert(updatePojo);
				}else{
					LOGGER.info("update stump record");
					stumpRecordMapper.updateByPrimaryKey(updatePojo);
				}
			} catch (Exception e) {
				LOGGER.error("",e);
			}
		}
	}
	
	public void syncCard(){
		List<UserInfoPojo> users = userInfoMapper.selectByCondition(new UserInfoPojo());
		LOGGER.info("card record count:"+users.size());
		List<SecCardPojo> existCards = secCardMapper.selectByCondition(new SecCardPojo());
		for (SecCardPojo card : existCards) {
			boolean exist = false;
			for (UserInfoPojo userinfo : users) {
				// Cards are keyed by the user's ic value; a card whose id matches no user's ic is
				// deleted.
				if(userinfo.getIc().equals(card.getId())){
					exist = true;
					break;
				}
			}
			if(exist == false){
				LOGGER.info("delete card record:"+card.getId());
				secCardMapper.deleteByPrimaryKey(card.getId());
			}
		}
		for (UserInfoPojo userInfo : users) {
			// One card per source user; two users with the same ic write to the same card, and the
			// last one processed wins.
			SecCardPojo existPojo = secCardMapper.selectByPrimaryKey(userInfo.getIc());
			SecCardPojo updatePojo = new SecCardPojo();
			updatePojo.setId(userInfo.getIc());
			updatePojo.setUserId(String.valueOf(userInfo.getUserid()));
			updatePojo.setCardBalance(userInfo.getRemainBalance());
			try {
				if(existPojo == null ){
					LOGGER.info("insert card record");
					secCardMapper.insert(updatePojo);
				}else{
					LOGGER.info("update card record");
					secCardMapper.updateByPrimaryKey(updatePojo);
				}
			} catch (Exception e) {
				LOGGER.error("",e);
			}
		}
	}
	
	public void syncCarType(){
		TypeInfoPojo paramCarType = new TypeInfoPojo();
		paramCarType.setTypeMainCode(TYPE_INFO_CARTYPE);
		final List<TypeInfoPojo> carTypes = typeInfoMapper.selectByCondition(paramCarType );
		// Deletes by an empty condition, then inserts every car type row again; there is no
		// transaction here, so a failed insert leaves the table partly filled.
		secCarTypeMapper.deleteByCondition(new SecCarTypePojo());
		for (TypeInfoPojo typeInfoPojo : carTypes) {
			SecCarTypePojo carType = new SecCarTypePojo();
			// The sub code must parse as an integer, or Integer.valueOf throws and stops the loop.
			carType.setId(Integer.valueOf(typeInfoPojo.getTypeSubCode()));
			carType.setName(typeInfoPojo.getTypeName());
			secCarTypeMapper.insert(carType);
		}
		
	}
	
	/**
	 * Returns the name of the first entry whose sub code equals key, or an empty string when none
	 * matches; a null key matches nothing.
	 */
	private String findTypeInfoValue(List<TypeInfoPojo> typeInfos, String key) {
		for (TypeInfoPojo typeInfoPojo : typeInfos) {
			if(typeInfoPojo.getTypeSubCode().equals(key)){
				return typeInfoPojo.getTypeName();
			}
		}
		return "";
	}
}
