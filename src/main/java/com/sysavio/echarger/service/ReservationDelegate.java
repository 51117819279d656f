package com.sysavio.echarger.service;

import android.content.Context;

import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.service.request.AppParameterRequest;
import com.sysavio.echarger.service.request.ApplyPayOrderRequest;
import com.sysavio.echarger.service.request.BindCarRequest;
import com.sysavio.echarger.service.request.BindCardRequest;
import com.sysavio.echarger.service.request.CardBalanceRequest;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.CardConsumeRecordRequest;
import com.sysavio.echarger.service.request.CardPayRequest;
import com.sysavio.echarger.service.request.CardPaySerialNumberRequest;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.request.ChargerecordRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.DelUserEvaluationRequest;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.service.request.LogsRequest;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.request.ObtainCode;
import com.sysavio.echarger.service.request.ParametRequest;
import com.sysavio.echarger.service.request.ParameterRequest;
import com.sysavio.echarger.service.request.PicCodeInfo;
import com.sysavio.echarger.service.request.PolesInfoRequest;
import com.sysavio.echarger.service.request.PolesRequest;
import com.sysavio.echarger.service.request.RegisterRequest;
import com.sysavio.echarger.service.request.ResetPwdRequest;
import com.sysavio.echarger.service.request.SMScodeRequest;
import com.sysavio.echarger.service.request.SetUserInfoRequest;
import com.sysavio.echarger.service.request.StationEvaluationRequest;
import com.sysavio.echarger.service.request.StationFavoriteRequest;
import com.sysavio.echarger.service.request.StationUserEvaluationRequest;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.request.UnBindCarRequest;
import com.sysavio.echarger.service.request.UnionPayRechargeRequest;
import com.sysavio.echarger.service.request.UserCardRequest;
import com.sysavio.echarger.service.request.UserCardSmsRequest;
import com.sysavio.echarger.service.request.UserEvaluationRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.service.request.VerificationUnionOrderRequest;
import com.sysavio.echarger.service.request.ZhangHuChargeRecordRequest;
import com.sysavio.echarger.service.request.ZhangHuRechargeRecordRequest;
import com.sysavio.echarger.service.response.Advertisement;
import com.sysavio.echarger.service.response.BindedCardsResponse;
import com.sysavio.echarger.service.response.BindedCarsResponse;
import com.sysavio.echarger.service.response.CarbonEmissionResponse;
import com.sysavio.echarger.service.response.CardBalanceResponse;
import com.sysavio.echarger.service.response.CardConsumeRecordResponse;
import com.sysavio.echarger.service.response.CardDepositResponse;
import com.sysavio.echarger.service.response.ChargeOrderResponse;
import com.sysavio.echarger.service.response.ChargeProcessResponse;
import com.sysavio.echarger.service.response.ChargingOrderResponse;
import com.sysavio.echarger.service.response.CurrentProcessResponse;
import com.sysavio.echarger.service.response.FavoritesReponse;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.service.response.ObtainCodeResponse;
import com.sysavio.echarger.service.response.OrderSerialNumberResponse;
import com.sysavio.echarger.service.response.ParameterResponse;
import com.sysavio.echarger.service.response.ParametersRes;
import com.sysavio.echarger.service.response.PolesResponse;
import com.sysavio.echarger.service.response.RechargeRecordResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.service.response.StationEvaluationResponse;
import com.sysavio.echarger.service.response.StationPolesResponse;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.service.response.UnionPayRechargeResponse;
import com.sysavio.echarger.service.response.UserCardResponse;
import com.sysavio.echarger.service.response.UserEvaluationsResponse;
import com.sysavio.echarger.service.response.VerificationUnionOrderResponse;
import com.sysavio.echarger.service.response.WaitPayOrderResponse;
import com.sysavio.echarger.service.response.ZhangHuBalance;
import com.sysavio.echarger.service.response.ZhangHuChargeRecord;
import com.sysavio.echarger.service.response.ZhangHuRechargeRecord;

import java.util.List;

/**
 * The app's service calls, obtained as one shared instance through DelegateFactory. Most methods
 * take a request object and return a response type. applyPayOrder, payForCard and zhangHuRecharge
 * return a plain String instead. getAdvertisement, getImgUrl, getAllStations, getCityStations and
 * zhangHuBalance take no request at all.
 */
public interface ReservationDelegate {

	/**
	 * @Title: checkLoginTimeOut
	 * @Description: 检查登录是否超时
	 * @param @param result
	 * @param @param context
	 * @return void
	 * @throws
	 */
	void checkLoginTimeOut(String result, Context context);

	/**
	 * @Title: checkLogin
	 * @Description: 判断登录
	 * @param @param cls
	 * @return void
	 * @throws
	 */
	public void checkLogin(Class<?> cls);

	/**
	 * @Title: login
	 * @Description: 登录
	 * @param @param params
	 * @param @return
	 * @return LoginResponse
	 * @throws
	 */
	LoginResponse login(LoginRequest params);

	/**
	 * @Title: registerUser
	 * @Description: 注册用户
	 * @param @param params
	 * @param @return
	 * @return LoginResponse
	 * @throws
	 */
	LoginResponse registerUser(RegisterRequest params);

	/**
	 * @Title: getUserEvaluations
	 * @Description: 获得评论列表
	 * @param @param params
	 * @param @return
	 * @return UserEvaluationsResponse
	 * @throws
	 */
	UserEvaluationsResponse getUserEvaluations(UserEvaluationRequest params);

	/**
	 * @Title: geCurrentProcess
	 * @Description: 用户充电初始化数据
	 * @param @param params
	 * @param @return
	 * @return CurrentProcessResponse
	 * @throws
	 */
	CurrentProcessResponse geCurrentProcess(PolesInfoRequest params);

	/**
	 * @Title: getPolesDetail
	 * @Description: 电桩详情
	 * @param @param params
	 * @param @return
	 * @return PolesResponse
	 * @throws
	 */
	PolesResponse getPolesDetail(PolesInfoRequest params);

	/**
	 * @Title: getAdvertisement
	 * @Description: 获取广告Key
	 * @param @return
	 * @return Advertisement
	 * @throws
	 */
	Advertisement getAdvertisement();

	/**
	 * @Title: getImgUrl
	 * @Description: 获取广告图片
	 * @param @return
	 * @return String
	 * @throws
	 */
	String getImgUrl();

	/**
	 * @Title: updateUserInfo
	 * @Description: 修改用户信息
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response updateUserInfo(SetUserInfoRequest params);

	/**
	 * @Title: checkIsRegister
	 * @Description: 检查手机号是否注册
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response checkIsRegister(MobilePhoneRequest params);

	/**
	 * @Title: resetPwd
	 * @Description:重置密码
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response resetPwd(ResetPwdRequest params);

	/**
	 * @Title: sendSmsCode
	 * @Description:发送短信验证码
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response sendSmsCode(MobilePhoneRequest params);

	/**
	 * @Title: sendSmsCodeNum
	 * @Description:发送短信验证码
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response sendSmsCodeNum(PicCodeInfo params);

	/**
	 * @Title: validateSmsCode
	 * @Description: 检查短信验证码
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response validateSmsCode(SMScodeRequest params);

	/**
	 * @Title: obtainCode
	 * @Description: 获取验证码
	 * @param @param params
	 * @param @return
	 * @return ObtainCodeResponse
	 * @throws
	 */
	ObtainCodeResponse obtainCode(ObtainCode params);

	/**
	 * @Title: addUserEvaluation
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response addUserEvaluation(StationEvaluationRequest params);

	/**
	 * @Title: delUserEvaluation
	 * @Description: 删除评价
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response delUserEvaluation(DelUserEvaluationRequest params);

	/**
	 * @Title: getBindedCars
	 * @Description: 获取绑定车辆
	 * @param @param params
	 * @param @return
	 * @return BindedCarsResponse
	 * @throws
	 */
	BindedCarsResponse getBindedCars(CurrentUserRequest params);

	/**
	 * @Title: bindCar
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response bindCar(BindCarRequest params);

	/**
	 * @Title: getNearbyStations
	 * @param @param params
	 * @param @return
	 * @return StationResponse
	 * @throws
	 */
	StationResponse getNearbyStations(CenterPositionRequest params);

	/**
	 * @Title: getAllStations
	 * @param @return
	 * @return List<StationInfo>
	 * @throws
	 */
	List<StationInfo> getAllStations();

	/**
	 * @Title: getCityStations
	 * @param @return
	 * @return StationResponse
	 * @throws
	 */
	StationResponse getCityStations();

	/**
	 * @Title: removeBindCar
	 * @Description: 取消绑定车辆
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response removeBindCar(UnBindCarRequest params);

	/**
	 * @Title: getPayOrders
	 * @Description: 获取充电订单
	 * @param @param params
	 * @param @return
	 * @return WaitPayOrderResponse
	 * @throws
	 */
	WaitPayOrderResponse getPayOrders(CurrentUserRequest params);

	/**
	 * @Title: getWaitPayOrder
	 * @Description: 获取待支付充电订单
	 * @param @param params
	 * @param @return
	 * @return WaitPayOrderResponse
	 * @throws
	 */
	WaitPayOrderResponse getWaitPayOrder(CurrentUserRequest params);

	/**
	 * @Title: applyPayOrder
	 * @Description: 支付充电订单
	 * @param @param params
	 * @param @return
	 * @return String
	 * @throws
	 */
	String applyPayOrder(ApplyPayOrderRequest params);

	/**
	 * @Title: getStationDetail
	 * @Description: 获取站点详细信息
	 * @param @param params
	 * @param @return
	 * @return StationResponse
	 * @throws
	 */
	StationResponse getStationDetail(StationsRequest params);

	/**
	 * @Title: getStationPoles
	 * @Description: 获取某站的电桩编号
	 * @param @param params
	 * @param @return
	 * @return StationPolesResponse
	 * @throws
	 */
	StationPolesResponse getStationPoles(StationsRequest params);

	/**
	 * @Title: startCharge
	 * @param @param params
	 * @param @return
	 * @return ChargeOrderResponse
	 * @throws
	 */
	ChargeOrderResponse startCharge(PolesRequest params);

	/**
	 * @Title: getUserCards
	 * @Description: 获取用户充电卡
	 * @param @param params
	 * @param @return
	 * @return BindedCardsResponse
	 * @throws
	 */
	BindedCardsResponse getUserCards(CurrentUserRequest params);

	/**
	 * @Title: getCardBalance
	 * @Description: 获取卡余额
	 * @param @param params
	 * @param @return
	 * @return CardBalanceResponse
	 * @throws
	 */
	public CardBalanceResponse getCardBalance(CardBalanceRequest params);

	/**
	 * @Title: getCardConsumeRecord
	 * @Description: 获取卡消费记录
	 * @param @param params
	 * @param @return
	 * @return CardConsumeRecordResponse
	 * @throws
	 */
	public CardConsumeRecordResponse getCardConsumeRecord(
			CardConsumeRecordRequest params);

	/**
	 * @Title: getOrderSerialNumber
	 * @Description: 获取卡充值交易流水号
	 * @param @param params
	 * @param @return
	 * @return OrderSerialNumberResponse
	 * @throws
	 */
	OrderSerialNumberResponse getOrderSerialNumber(
			CardPaySerialNumberRequest params);

	/**
	 * @Title: payForCard
	 * @Description: 卡充值
	 * @param @param params
	 * @param @return
	 * @return String
	 * @throws
	 */
	String payForCard(CardChargeRequest params);

	/**
	 * @Title: depositToCard
	 * @Description: 卡充值
	 * @param @param params
	 * @param @return
	 * @return CardDepositResponse
	 * @throws
	 */
	CardDepositResponse depositToCard(CardChargeRequest params);

	/**
	 * @Title: removeBindCard
	 * @Description: 取消绑定用户卡
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response removeBindCard(UserCardRequest params);

	/**
	 * @Title: bindUserCard
	 * @Description: 绑定用户卡
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response bindUserCard(BindCardRequest params);

	/**
	 * @Title: getChargeProcessInfo
	 * @Description: 获取充电数据
	 * @param @param params
	 * @param @return
	 * @return ChargeProcessResponse
	 * @throws
	 */
	ChargeProcessResponse getChargeProcessInfo(UserOrderRequest params);

	/**
	 * @Title: getStationEvaluations
	 * @Description: 获取站点评论
	 * @param @param params
	 * @param @return
	 * @return StationEvaluationResponse
	 * @throws
	 */
	StationEvaluationResponse getStationEvaluations(
			StationUserEvaluationRequest params);

	/**
	 * @Title: cancelCharge
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response cancelCharge(UserOrderRequest params);

	/**
	 * @Title: continueCharge
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response continueCharge(UserOrderRequest params);

	/**
	 * @Title: saveLogs
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response saveLogs(LogsRequest params);

	/**
	 * @Title: getUnionPayRecharge
	 * @Description: 获取银联充值交易流水号
	 * @param @param params
	 * @param @return
	 * @return UnionPayRechargeResponse
	 * @throws
	 */
	UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest params);

	/**
	 * @Title: getVerificationUnionOrder
	 * @Description: 校验银联订单是否支付成功
	 * @param @param params
	 * @param @return
	 * @return VerificationUnionOrderResponse
	 * @throws
	 */
	VerificationUnionOrderResponse getVerificationUnionOrder(
			VerificationUnionOrderRequest params);

	/**
	 * @Title: checkCard
	 * @Description: 检查充电卡是否可用
	 * @param @param params
	 * @param @return
	 * @return UserCardResponse
	 * @throws
	 */
	UserCardResponse checkCard(UserCardSmsRequest params);

	/**
	 * @Title: SetAppParameter
	 * @Description: 设置app参数
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response SetAppParameter(AppParameterRequest params);

	/**
	 * @Title: SetAppParameters
	 * @Description: 设置多个app参数
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response SetAppParameters(AppParameterRequest params);

	/**
	 * @Title: getAppParameter
	 * @Description: 得到app参数
	 * @param @param params
	 * @param @return
	 * @return ParameterResponse
	 * @throws
	 */
	ParameterResponse getAppParameter(ParameterRequest params);

	/**
	 * Pairs ParametRequest with ParametersRes. It is separate from getAppParameter, which uses
	 * ParameterRequest and ParameterResponse. The names are close, so keep each request type with
	 * its own method.
	 */
	ParametersRes selectParameter(ParametRequest params);

	/**
	 * @Title: getChargeOrders
	 * @param @param params
	 * @param @return
	 * @return RechargeRecordResponse
	 * @throws
	 */
	RechargeRecordResponse getChargeOrders(ChargerecordRequest params);

	/**
	 * @Title: getTotalCarbonEmission
	 * @Description: 获取用户充电总碳排放
	 * @param @param params
	 * @param @return
	 * @return CarbonEmissionResponse
	 * @throws
	 */
	CarbonEmissionResponse getTotalCarbonEmission(CurrentUserRequest params);

	/**
	 * Takes a CardPayRequest and returns a Response. The card recharge calls payForCard and
	 * depositToCard take a CardChargeRequest instead.
	 */
	Response payByChargeCard(CardPayRequest params);

	/**
	 * @Title: getChargingOrder
	 * @param @param params
	 * @param @return
	 * @return ChargingOrderResponse
	 * @throws
	 */
	ChargingOrderResponse getChargingOrder(UserOrderRequest params);

	/**
	 * @Title: getChargerFavorites
	 * @param @param params
	 * @param @return
	 * @return FavoritesReponse
	 * @throws
	 */
	FavoritesReponse getChargerFavorites(CurrentUserRequest params);
	
	/**
	 * @Title: removeChargerFavorite
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response removeChargerFavorite(StationFavoriteRequest params);
	
	/**
	 * @Title: addChargerFavorite
	 * @param @param params
	 * @param @return
	 * @return Response
	 * @throws
	 */
	Response addChargerFavorite(StationFavoriteRequest params);

	/**
	 * Takes no request, unlike the other ZhangHu calls below.
	 */
	ZhangHuBalance zhangHuBalance();

	/**
	 * Uses the same CardChargeRequest as payForCard and depositToCard. Like payForCard, it returns
	 * a String rather than a Response.
	 */
	String zhangHuRecharge(CardChargeRequest params);

	/**
	 * Pairs ZhangHuRechargeRecordRequest with ZhangHuRechargeRecord. This is not the same pair as
	 * zhangHuChargeRecord below.
	 */
	ZhangHuRechargeRecord zhangHuRechargeRecord(
			ZhangHuRechargeRecordRequest params);

	/**
	 * Pairs ZhangHuChargeRecordRequest with ZhangHuChargeRecord. The names differ from the
	 * recharge record pair only by "Re".
	 */
	ZhangHuChargeRecord zhangHuChargeRecord(ZhangHuChargeRecordRequest params);

	/**
	 * @Title: getUser
	 * @Description: 获取当前用户
	 * @param @return
	 * @return User
	 * @throws
	 */
	public User getUser();
	
	/**
	 * @Title: setUser
	 * @Description: 设置当前用户
	 * @param @param sessionId
	 * @param @param name
	 * @return void
	 * @throws
	 */
	public void setUser(String sessionId,String name);

}
