/*
 * Client for the charging server. Every public call goes through post, which signs the request and
 * asks HttpJson for a typed Message reply. The logged-in User lives in App and getUser reads it
 * fresh on each call. login and registerUser store a successful session there and in
 * SharedPreferences through keepUser, resetPwd updates only the saved password, and
 * checkLoginTimeOut wipes the session when a reply code marks the token invalid. A non-null
 * session id passed to the constructor is written into that same shared User, so it changes the
 * token for every later request.
 */
package com.sysavio.echarger.service;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.HttpJson;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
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
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务接口的HTTP实现. Each call posts its request with HttpJson to url + action, where url is
 * SystemConfig.SERVER_URL_PREFIX (or the one given to the constructor) and the action, also the
 * header's command, is the ReservationDelegate method's own name: getCityStations goes to
 * http://host:8290/app_web/getCityStations. The reply body comes back as the method's type, null
 * when there is no reply; getAllStations and getImgUrl take theirs from a StationResponse and an
 * Advertisement body. The calls without a request send none, except zhangHuBalance, which sends a
 * CurrentUserRequest. The other String calls return the reply body's JSON text. A request field
 * named userID or token is filled from the logged-in user.
 */
public class ReservationDelegateImpl implements ReservationDelegate {

	/**
	 * Joined to the action with nothing in between, so the prefix needs its own trailing slash.
	 */
	private final String url;

	/**
	 * Passes null for sId, so the token already held by App's current user is kept.
	 */
	public ReservationDelegateImpl() {
		this(SystemConfig.SERVER_URL_PREFIX, null);
	}

	/**
	 * @param url 服务端地址前缀
	 * @param sId 会话token, null时沿用当前用户的token
	 */
	public ReservationDelegateImpl(String url, String sId) {
		this.url = url;
		// The token goes into App's shared User rather than into this instance, so every
		// ReservationDelegateImpl sends it from now on.
		if (sId != null) {
			getUser().token = sId;
		}
	}

	/**
	 * Signs only a non-null request, because sign reflects on the request's class; a null request
	 * is sent as null. T is unchecked, so the caller's target type must match the body class, or
	 * the assignment fails with ClassCastException.
	 */
	private <T> T post(String action, Object request, Type body) {
		if (request != null) {
			sign(request);
		}
		// The reply type is built at run time, for example Message<MsgResponseHeader,
		// LoginResponse> for login, because a plain Message.class would leave the body type
		// unknown after erasure.
		return new HttpJson().postRequest(url + action, action, request, null,
				TypeToken.getParameterized(Message.class, MsgResponseHeader.class, body).getType());
	}

	/**
	 * Asks for the body as a raw JsonElement so that any reply shape is accepted, then writes it
	 * back as compact JSON text: a body {"a":1} comes back as the string {"a":1}, and a null body
	 * stays null.
	 */
	private String postForText(String action, Object request) {
		JsonElement body = post(action, request, JsonElement.class);
		return body == null ? null : body.toString();
	}

	/**
	 * Sees only public fields, inherited public ones included, and names must match exactly, so a
	 * field named userId or a private userID is left alone. Any value the caller put in these
	 * fields is overwritten. Both fields must be typed String, or field.set throws
	 * IllegalArgumentException.
	 */
	private void sign(Object request) {
		User user = getUser();
		try {
			for (Field field : request.getClass().getFields()) {
				if (field.getName().equals("userID")) {
					field.set(request, user.userID);
				} else if (field.getName().equals("token")) {
					field.set(request, user.token);
				}
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked so that callers need not declare it; it arises when a matching
			// public field is final.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 保存登录用户: App读取userID、token、mobilephone, 修改密码时比较password
	 */
	private void keepUser(String userID, String token, String mobilephone, String password) {
		User user = getUser();
		user.userID = userID;
		user.token = token;
		user.mobilephone = mobilephone;
		SharedPreferencesUtil.save("userID", userID);
		SharedPreferencesUtil.save("token", token);
		SharedPreferencesUtil.save("mobilephone", mobilephone);
		// The password goes only to preferences, and the removals in checkLoginTimeOut leave this
		// key in place.
		SharedPreferencesUtil.save("password", password);
	}

	@Override
	public void checkLoginTimeOut(String result, Context context) {
		// Acts only on an exact match with the TokenErrer code; any other result, null included,
		// does nothing.
		if (ResponseCodeType.TokenErrer.getCode().equals(result)) {
			// A blank User replaces the logged-in one in App, and then the three session keys that
			// keepUser saved are removed.
			App.getContext().setUser(new User());
			SharedPreferencesUtil.remove("userID");
			SharedPreferencesUtil.remove("token");
			SharedPreferencesUtil.remove("mobilephone");
			// Started from the caller's context without FLAG_ACTIVITY_NEW_TASK, so context should
			// be an Activity.
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	@Override
	public void checkLogin(Class<?> cls) {
		App context = App.getContext();
		// The Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added for
		// either target; a user who is not logged in gets LoginActivity instead of cls.
		Intent intent = new Intent(context, context.isLogin() ? cls : LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public LoginResponse login(LoginRequest params) {
		LoginResponse rtnValue = post("login", params, LoginResponse.class);
		// The session is kept only when a reply exists and its responsecode equals the Normal
		// code; the typed loginName is saved as mobilephone, together with the request's password.
		if (rtnValue != null && ResponseCodeType.Normal.getCode().equals(rtnValue.responsecode)) {
			keepUser(rtnValue.userID, rtnValue.token, params.loginName, params.password);
		}
		return rtnValue;
	}

	@Override
	public LoginResponse registerUser(RegisterRequest params) {
		LoginResponse rtnValue = post("registerUser", params, LoginResponse.class);
		// Same rule as login, but the mobilePhone used to register is saved, so a successful
		// registration leaves the user signed in with the returned token.
		if (rtnValue != null && ResponseCodeType.Normal.getCode().equals(rtnValue.responsecode)) {
			keepUser(rtnValue.userID, rtnValue.token, params.mobilePhone, params.password);
		}
		return rtnValue;
	}

	@Override
	public UserEvaluationsResponse getUserEvaluations(UserEvaluationRequest params) {
		return post("getUserEvaluations", params, UserEvaluationsResponse.class);
	}

	@Override
	public CurrentProcessResponse geCurrentProcess(PolesInfoRequest params) {
		return post("geCurrentProcess", params, CurrentProcessResponse.class);
	}

	@Override
	public PolesResponse getPolesDetail(PolesInfoRequest params) {
		// Sends the same PolesInfoRequest as geCurrentProcess but expects a PolesResponse reply.
		return post("getPolesDetail", params, PolesResponse.class);
	}

	@Override
	public Advertisement getAdvertisement() {
		// Has no request, so nothing is signed, and the whole Advertisement body is returned.
		return post("getAdvertisement", null, Advertisement.class);
	}

	@Override
	public String getImgUrl() {
		// Uses the same Advertisement reply class as getAdvertisement but returns only imgUrl, so
		// the caller gets no response code.
		Advertisement rtnValue = post("getImgUrl", null, Advertisement.class);
		return rtnValue == null ? null : rtnValue.getImgUrl();
	}

	@Override
	public Response updateUserInfo(SetUserInfoRequest params) {
		return post("updateUserInfo", params, Response.class);
	}

	@Override
	public Response checkIsRegister(MobilePhoneRequest params) {
		// checkIsRegister and sendSmsCode send the same MobilePhoneRequest; only the action
		// differs.
		return post("checkIsRegister", params, Response.class);
	}

	@Override
	public Response resetPwd(ResetPwdRequest params) {
		Response rtnValue = post("resetPwd", params, Response.class);
		// Only a Normal reply updates the saved password. The in-memory User is left alone, since
		// keepUser keeps the password only in preferences.
		if (rtnValue != null && ResponseCodeType.Normal.getCode().equals(rtnValue.responsecode)) {
			SharedPreferencesUtil.save("password", params.newPassword);
		}
		return rtnValue;
	}

	@Override
	public Response sendSmsCode(MobilePhoneRequest params) {
		return post("sendSmsCode", params, Response.class);
	}

	@Override
	public Response sendSmsCodeNum(PicCodeInfo params) {
		// Sends a PicCodeInfo, not the MobilePhoneRequest that sendSmsCode uses.
		return post("sendSmsCodeNum", params, Response.class);
	}

	@Override
	public Response validateSmsCode(SMScodeRequest params) {
		return post("validateSmsCode", params, Response.class);
	}

	@Override
	public ObtainCodeResponse obtainCode(ObtainCode params) {
		return post("obtainCode", params, ObtainCodeResponse.class);
	}

	@Override
	public Response addUserEvaluation(StationEvaluationRequest params) {
		return post("addUserEvaluation", params, Response.class);
	}

	@Override
	public Response delUserEvaluation(DelUserEvaluationRequest params) {
		return post("delUserEvaluation", params, Response.class);
	}

	@Override
	public BindedCarsResponse getBindedCars(CurrentUserRequest params) {
		return post("getBindedCars", params, BindedCarsResponse.class);
	}

	@Override
	public Response bindCar(BindCarRequest params) {
		return post("bindCar", params, Response.class);
	}

	@Override
	public StationResponse getNearbyStations(CenterPositionRequest params) {
		// Returns the whole StationResponse rather than only its stations list, as getAllStations
		// does.
		return post("getNearbyStations", params, StationResponse.class);
	}

	@Override
	public List<StationInfo> getAllStations() {
		// A reply whose stations list is null also gives null, so a null result does not always
		// mean there was no reply.
		StationResponse rtnValue = post("getAllStations", null, StationResponse.class);
		return rtnValue == null ? null : rtnValue.stations;
	}

	@Override
	public StationResponse getCityStations() {
		// Sends no request, so sign is skipped.
		return post("getCityStations", null, StationResponse.class);
	}

	@Override
	public Response removeBindCar(UnBindCarRequest params) {
		return post("removeBindCar", params, Response.class);
	}

	@Override
	public WaitPayOrderResponse getPayOrders(CurrentUserRequest params) {
		// Uses the same WaitPayOrderResponse as getWaitPayOrder; only the action differs.
		return post("getPayOrders", params, WaitPayOrderResponse.class);
	}

	@Override
	public WaitPayOrderResponse getWaitPayOrder(CurrentUserRequest params) {
		return post("getWaitPayOrder", params, WaitPayOrderResponse.class);
	}

	@Override
	public String applyPayOrder(ApplyPayOrderRequest params) {
		return postForText("applyPayOrder", params);
	}

	@Override
	public StationResponse getStationDetail(StationsRequest params) {
		// Reuses StationResponse, the reply class of getNearbyStations and getCityStations.
		return post("getStationDetail", params, StationResponse.class);
	}

	@Override
	public StationPolesResponse getStationPoles(StationsRequest params) {
		return post("getStationPoles", params, StationPolesResponse.class);
	}

	@Override
	public ChargeOrderResponse startCharge(PolesRequest params) {
		// sign overwrites any userID and token the caller set on the PolesRequest, while polesCode
		// and cardNumber are sent as given.
		return post("startCharge", params, ChargeOrderResponse.class);
	}

	@Override
	public BindedCardsResponse getUserCards(CurrentUserRequest params) {
		return post("getUserCards", params, BindedCardsResponse.class);
	}

	@Override
	public CardBalanceResponse getCardBalance(CardBalanceRequest params) {
		return post("getCardBalance", params, CardBalanceResponse.class);
	}

	@Override
	public CardConsumeRecordResponse getCardConsumeRecord(CardConsumeRecordRequest params) {
		return post("getCardConsumeRecord", params, CardConsumeRecordResponse.class);
	}

	@Override
	public OrderSerialNumberResponse getOrderSerialNumber(CardPaySerialNumberRequest params) {
		return post("getOrderSerialNumber", params, OrderSerialNumberResponse.class);
	}

	@Override
	public String payForCard(CardChargeRequest params) {
		return postForText("payForCard", params);
	}

	@Override
	public CardDepositResponse depositToCard(CardChargeRequest params) {
		// Takes the same CardChargeRequest as payForCard and zhangHuRecharge but parses the reply
		// as a CardDepositResponse instead of returning text.
		return post("depositToCard", params, CardDepositResponse.class);
	}

	@Override
	public Response removeBindCard(UserCardRequest params) {
		return post("removeBindCard", params, Response.class);
	}

	@Override
	public Response bindUserCard(BindCardRequest params) {
		return post("bindUserCard", params, Response.class);
	}

	@Override
	public ChargeProcessResponse getChargeProcessInfo(UserOrderRequest params) {
		return post("getChargeProcessInfo", params, ChargeProcessResponse.class);
	}

	@Override
	public StationEvaluationResponse getStationEvaluations(StationUserEvaluationRequest params) {
		return post("getStationEvaluations", params, StationEvaluationResponse.class);
	}

	@Override
	public Response cancelCharge(UserOrderRequest params) {
		// Sends the same UserOrderRequest as continueCharge, getChargeProcessInfo and
		// getChargingOrder; only the action differs between them.
		return post("cancelCharge", params, Response.class);
	}

	@Override
	public Response continueCharge(UserOrderRequest params) {
		return post("continueCharge", params, Response.class);
	}

	@Override
	public Response saveLogs(LogsRequest params) {
		return post("saveLogs", params, Response.class);
	}

	@Override
	public UnionPayRechargeResponse getUnionPayRecharge(UnionPayRechargeRequest params) {
		return post("getUnionPayRecharge", params, UnionPayRechargeResponse.class);
	}

	@Override
	public VerificationUnionOrderResponse getVerificationUnionOrder(VerificationUnionOrderRequest params) {
		return post("getVerificationUnionOrder", params, VerificationUnionOrderResponse.class);
	}

	@Override
	public UserCardResponse checkCard(UserCardSmsRequest params) {
		return post("checkCard", params, UserCardResponse.class);
	}

	@Override
	public Response SetAppParameter(AppParameterRequest params) {
		// The action keeps the capital S of the method name, as SetAppParameters does, and both
		// send the same request type.
		return post("SetAppParameter", params, Response.class);
	}

	@Override
	public Response SetAppParameters(AppParameterRequest params) {
		return post("SetAppParameters", params, Response.class);
	}

	@Override
	public ParameterResponse getAppParameter(ParameterRequest params) {
		// Takes a ParameterRequest, while selectParameter takes a ParametRequest; these are two
		// different types.
		return post("getAppParameter", params, ParameterResponse.class);
	}

	@Override
	public ParametersRes selectParameter(ParametRequest params) {
		return post("selectParameter", params, ParametersRes.class);
	}

	@Override
	public RechargeRecordResponse getChargeOrders(ChargerecordRequest params) {
		return post("getChargeOrders", params, RechargeRecordResponse.class);
	}

	@Override
	public CarbonEmissionResponse getTotalCarbonEmission(CurrentUserRequest params) {
		// One of several calls that take a bare CurrentUserRequest, whose identity fields sign
		// fills.
		return post("getTotalCarbonEmission", params, CarbonEmissionResponse.class);
	}

	@Override
	public Response payByChargeCard(CardPayRequest params) {
		return post("payByChargeCard", params, Response.class);
	}

	@Override
	public ChargingOrderResponse getChargingOrder(UserOrderRequest params) {
		return post("getChargingOrder", params, ChargingOrderResponse.class);
	}

	@Override
	public FavoritesReponse getChargerFavorites(CurrentUserRequest params) {
		return post("getChargerFavorites", params, FavoritesReponse.class);
	}

	@Override
	public Response removeChargerFavorite(StationFavoriteRequest params) {
		// Adding and removing a favourite send the same StationFavoriteRequest; only the action
		// differs.
		return post("removeChargerFavorite", params, Response.class);
	}

	@Override
	public Response addChargerFavorite(StationFavoriteRequest params) {
		return post("addChargerFavorite", params, Response.class);
	}

	@Override
	public ZhangHuBalance zhangHuBalance() {
		// Builds its own CurrentUserRequest, and sign fills any public userID or token field on
		// it, so the balance asked for is the logged-in user's.
		return post("zhangHuBalance", new CurrentUserRequest(), ZhangHuBalance.class);
	}

	@Override
	public String zhangHuRecharge(CardChargeRequest params) {
		// Takes the same CardChargeRequest as payForCard, and both return the reply as text.
		return postForText("zhangHuRecharge", params);
	}

	@Override
	public ZhangHuRechargeRecord zhangHuRechargeRecord(ZhangHuRechargeRecordRequest params) {
		return post("zhangHuRechargeRecord", params, ZhangHuRechargeRecord.class);
	}

	@Override
	public ZhangHuChargeRecord zhangHuChargeRecord(ZhangHuChargeRecordRequest params) {
		return post("zhangHuChargeRecord", params, ZhangHuChargeRecord.class);
	}

	@Override
	public User getUser() {
		// Read from App on every call, so after checkLoginTimeOut replaces the user, later calls
		// sign with the blank one.
		return App.getContext().getCurrentUser();
	}

	/**
	 * @param sessionId 会话token
	 * @param name 用户名
	 */
	@Override
	public void setUser(String sessionId, String name) {
		// Changes the token and username in place. Unlike keepUser, it saves nothing to
		// preferences and leaves userID unchanged.
		User user = getUser();
		user.token = sessionId;
		user.username = name;
	}
}
