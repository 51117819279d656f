/*
 * Builds the account tab: onCreateView inflates the layout, keeps the views it needs in fields and
 * routes every clickable row to the single onClick switch. onStart picks the logged-in or
 * logged-out header from App's login flag and shows the avatar from a local file named after the
 * current user's phone. onResume, which onHiddenChanged also calls, starts two background
 * requests: one fills the emission total and the other toggles the unpaid-order badge. Most
 * account rows check login first and send logged-out users to LoginActivity. The bank-card row
 * reads a cached card state and asks the server only when that cache holds neither known state,
 * then saves the answer.
 */
package com.sysavio.echarger.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.BindedCardsResponse;
import com.sysavio.echarger.service.response.CarbonEmissionResponse;
import com.sysavio.echarger.service.response.WaitPayOrderResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.Bind_CardActivity;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.Mine_AccountActivity;
import com.sysavio.echarger.view.activity.Mine_CarListActivity;
import com.sysavio.echarger.view.activity.Mine_CardActivity;
import com.sysavio.echarger.view.activity.Mine_ChargeRecordListActivity;
import com.sysavio.echarger.view.activity.Mine_CollectionActivity;
import com.sysavio.echarger.view.activity.Mine_EvaluationActivity;
import com.sysavio.echarger.view.activity.Mine_InstructionActivity;
import com.sysavio.echarger.view.activity.Mine_ResetpwdActivity;
import com.sysavio.echarger.view.activity.Mine_SetActivity;
import com.sysavio.echarger.view.activity.Mine_Zhanghu_Activity;
import com.sysavio.echarger.view.activity.ResetPwdActivity;
import com.sysavio.echarger.view.activity.UserCenterActivity;
import com.sysavio.echarger.view.widget.ActionSheetDialog;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.RoundImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的界面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; every other view field is looked up from it in onCreateView.
	 */
	View view;
	private RoundImageView imgHead; // 头像
	private TextView txtMineName; // 用户昵称
	private TextView txtRudiceDischarge; // 减排量
	private TextView txtSysavioTelphone; // 人工客服
	private TextView labOrderCount;// 待支付订单数量
	private RelativeLayout rl_user_center_islogin;// 已经登录之后的布局
	private RelativeLayout rl_user_center_nologin; // 尚未登录的布局
	private LinearLayout mineAccount; //我的钱包
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Set in onStart to the user's phone plus ".jpg" and joined to path in initView to find the
	 * avatar file; it stays null until onStart runs.
	 */
	private String headImgName = null;
	private String userPhone;
	/**
	 * Joined to headImgName with no separator in between, so the full file path is exactly path
	 * followed by the file name.
	 */
	private String path = SystemConfig.HEADIMGPATH;

	private LinearLayout mineTradeRecord; // 交易记录

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so container's layout params are not applied to the root
		// and the view is not attached here.
		view = inflater.inflate(R.layout.fragment_mine, null);

		txtMineName = (TextView) view.findViewById(R.id.tv_mine_name);
		txtSysavioTelphone = (TextView) view.findViewById(R.id.sysavioTelphone);

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_ic_default)
				.showImageOnFail(R.drawable.user_ic_default)
				.resetViewBeforeLoading(false).cacheInMemory(false)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The options built above turn off memory and disk caching, so every displayImage call
		// decodes the avatar again and a file replaced under the same name shows on the next
		// onStart; empty URIs and load failures fall back to the default user icon.
		imageLoader = ImageLoader.getInstance();

		// 为设置按钮加载监听事件
		ImageView img_set_login = (ImageView) view
				.findViewById(R.id.img_set_login);
		ImageView img_set_unlogin = (ImageView) view
				.findViewById(R.id.img_set_unlogin);
		// Each header layout has its own settings icon, and both icons open Mine_SetActivity.
		img_set_login.setOnClickListener(this);
		img_set_unlogin.setOnClickListener(this);

		// 减排量显示
		txtRudiceDischarge = (TextView) view
				.findViewById(R.id.tv_Reduce_discharge);

		labOrderCount = (TextView) view.findViewById(R.id.labOrderCount);

		// 已登录与未登录的布局
		rl_user_center_islogin = (RelativeLayout) view
				.findViewById(R.id.rl_user_center_islogin);
		rl_user_center_nologin = (RelativeLayout) view
				.findViewById(R.id.rl_user_center_nologin);
		// Only one of these two headers is visible at a time, as chosen in onStart; the logged-in
		// one opens the user center and the other one goes to login.
		rl_user_center_islogin.setOnClickListener(this);
		rl_user_center_nologin.setOnClickListener(this);

		imgHead = (RoundImageView) view.findViewById(R.id.mine_im_head);

		// 人工客服
		LinearLayout mine_phone = (LinearLayout) view
				.findViewById(R.id.mine_phone);
		mine_phone.setOnClickListener(this);

		// 我的收藏
		LinearLayout mine_collection = (LinearLayout) view
				.findViewById(R.id.mine_mycollect);
		mine_collection.setOnClickListener(this);

		// 我的评价
		LinearLayout mine_evaluation = (LinearLayout) view
				.findViewById(R.id.mine_evaluation);
		mine_evaluation.setOnClickListener(this);

		// 我的银行卡
		LinearLayout mine_card = (LinearLayout) view
				.findViewById(R.id.mine_card);
		mine_card.setOnClickListener(this);

		// 我的钱包(账户)
		LinearLayout mine_zhanghu = (LinearLayout) view
				.findViewById(R.id.mine_zhanghu);
		mine_zhanghu.setOnClickListener(this);

		// 我的车辆
		LinearLayout mine_car = (LinearLayout) view.findViewById(R.id.mine_car);
		mine_car.setOnClickListener(this);

		// 充电卡管理
		LinearLayout mine_reset_uespwd = (LinearLayout) view
				.findViewById(R.id.mine_reset_uespwd);
		mine_reset_uespwd.setOnClickListener(this);

		// 修改密码
		LinearLayout mine_reset_pwd = (LinearLayout) view
				.findViewById(R.id.mine_reset_pwd);
		mine_reset_pwd.setOnClickListener(this);

		// 充电流程说明
		LinearLayout mine_liucheng = (LinearLayout) view
				.findViewById(R.id.mine_liucheng);
		mine_liucheng.setOnClickListener(this);

		mineAccount = (LinearLayout) view.findViewById(R.id.mine_account);
		mineAccount.setOnClickListener(this);

		mineTradeRecord = (LinearLayout) view
				.findViewById(R.id.mine_trade_record);
		mineTradeRecord.setOnClickListener(this);

		// The customer-service number comes from preferences, with a built-in default; several
		// numbers are stored joined by "_" and only the first is shown. indexOf > 0 requires an
		// underscore after the first character, so "111_222" shows "111" while "_111" is shown
		// whole.
		String tmpMobile = (String) SharedPreferencesUtil.get(
				SystemConfig.SYSAVIO_PHONE, "4000000000");
		if (tmpMobile.indexOf("_") > 0) {
			txtSysavioTelphone.setText(tmpMobile.split("_")[0]);
		} else {
			txtSysavioTelphone.setText(tmpMobile);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Shared by most branches; the img_set_login branch builds its own Intent instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_user_center_islogin:
			// 个人中心按钮
			intent.setClass(getActivity(), UserCenterActivity.class);
			// Started for a result with request code 0, unlike the other screens, which use plain
			// startActivity.
			startActivityForResult(intent, 0);
			break;
		case R.id.img_set_login:
			// 设置按钮
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), Mine_SetActivity.class);
			startActivity(intent1);
			break;

		case R.id.rl_user_center_nologin:
			// 未登录布局按钮，点击跳入登录界面
			jumpLogin();
			break;
		case R.id.img_set_unlogin:
			// 设置按钮
			intent = new Intent();
			intent.setClass(getActivity(), Mine_SetActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_account:
			// 我的钱包
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				intent.setClass(getActivity(), Mine_AccountActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.mine_trade_record:
			// 交易记录
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				// 跳转到交易记录
				intent.setClass(getActivity(),
						Mine_ChargeRecordListActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.mine_zhanghu:
			// 我的钱包(帐户)
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				intent.setClass(getActivity(), Mine_Zhanghu_Activity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_card:
			// 我的银行卡
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				// The cached card state defaults to 2 when nothing has been saved. Any value other
				// than HAVE_CARD or NO_HAVE_CARD falls through to the server query in haveCard.
				int cardState = (Integer) SharedPreferencesUtil.get(
						SystemConfig.CARD, 2);
				if (cardState == SystemConfig.HAVE_CARD) {
					// 已绑卡界面
					intent.setClass(getActivity(), Mine_CardActivity.class);
					startActivity(intent);
				} else if (cardState == SystemConfig.NO_HAVE_CARD) {
					// 未绑卡界面
					intent.setClass(getActivity(), Bind_CardActivity.class);
					startActivity(intent);
				} else {
					// 本地没有绑卡记录时向服务器查询
					haveCard();
				}

			}
			break;
		case R.id.mine_car:
			// 我的车辆
			if (!App.getContext().isLogin()) {
				jumpLogin();

			} else {
				intent.setClass(getActivity(), Mine_CarListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_mycollect:
			// 我的收藏
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				intent.setClass(getActivity(), Mine_CollectionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_evaluation:
			// 我的评价
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				intent.setClass(getActivity(), Mine_EvaluationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_reset_uespwd:
			// 充电卡管理
			if (!App.getContext().isLogin()) {
				jumpLogin();
			} else {
				intent.setClass(getActivity(), ResetPwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_reset_pwd:
			// 修改密码
			if (!App.getContext().isLogin()) {
				jumpLogin();

			} else {
				intent.setClass(getActivity(), Mine_ResetpwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_phone:
			// 人工客服
			String tmpMobile = (String) SharedPreferencesUtil.get(
					SystemConfig.SYSAVIO_PHONE, "4000000000");
			// An empty stored value makes the tap do nothing; no dialog is shown.
			if (!TextUtils.isEmpty(tmpMobile)) {
				if (tmpMobile.indexOf("_") > 0) {
					// 多个号码以"_"分隔，弹出列表供选择
					final String[] tmpMobileArr = tmpMobile.split("_");

					ActionSheetDialog dialog = new ActionSheetDialog(this
							.getActivity());
					dialog.builder().setTitle("客服电话");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);

					// Items are added in split order, and adding stops at the first empty piece.
					// For example, "111__222" splits into "111", "", "222", so only "111" is
					// listed.
					for (int i = 0; i < tmpMobileArr.length; i++) {
						final String tmpMobilePhone = tmpMobileArr[i];
						if (TextUtils.isEmpty(tmpMobilePhone)) {
							break;
						}
						dialog.addSheetItem(tmpMobilePhone,
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// The tapped number is read with which - 1, so this relies
										// on the dialog numbering its items from 1 in the order
										// they were added.
										String tmpCusMobile = tmpMobileArr[which - 1];
										Uri uri = Uri.parse("tel:"
												+ tmpCusMobile);
										// ACTION_CALL places the call directly instead of opening
										// the dialer, which needs the CALL_PHONE permission on
										// Android.
										Intent it = new Intent(
												Intent.ACTION_CALL, uri);
										startActivity(it);
									}
								});
					}
					dialog.show();
				} else {
					// A single number gets a confirm dialog; the cancel handler is empty, so
					// declining places no call.
					AlertDialog dialog = new AlertDialog(MineFragment.this
							.getActivity());
					dialog.builder()
							.setTitle("是否呼叫电话？")
							.setMsg(tmpMobile)
							.setPositiveButton("呼叫", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Uri uri = Uri.parse("tel:" + tmpMobile);
									Intent it = new Intent(Intent.ACTION_CALL,
											uri);
									startActivity(it);
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}

			}
			break;
		// The instruction screen opens without any login check.
		case R.id.mine_liucheng:
			intent.setClass(getActivity(), Mine_InstructionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化界面UI
	 */
	private void initView() {
		// Shows the avatar only when the local file exists; otherwise imgHead keeps what it
		// already showed. Any exception during the check or the load is caught and ignored.
		try {
			if (imageLoader != null) {
				File file = new File(path + headImgName);
				if (file.exists()) {
					imageLoader.displayImage("file:///" + path + headImgName,
							imgHead, options);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void onStart() {
		super.onStart();
		
		// Read before the login check, so getCurrentUser() must return a user object even when
		// logged out. Its phone is the key for both the avatar filename and the nickname
		// preference.
		userPhone = App.getContext().getCurrentUser().mobilephone;

		headImgName = userPhone + ".jpg";

		// 如果已经登录则显示登录后布局，否则显示另一个布局
		if (App.getContext().isLogin()) {
			rl_user_center_islogin.setVisibility(View.VISIBLE);
			rl_user_center_nologin.setVisibility(View.GONE);
			initView();
		} else {
			rl_user_center_islogin.setVisibility(View.GONE);
			rl_user_center_nologin.setVisibility(View.VISIBLE);
			// Logged-out users get a resource image, loaded through the same loader and options
			// instead of from a file.
			imageLoader.displayImage("drawable://2131231142",
					imgHead, options);
		}
		// The nickname key is the phone plus "nick", so phone "123" reads "123nick"; when no value
		// is stored the placeholder text is shown.
		txtMineName.setText((String) SharedPreferencesUtil.get(userPhone
				+ "nick", "未设置昵称"));
	}

	/**
	 * 加载数据--车辆减排量
	 * 
	 * @param req
	 */
	@SuppressLint("NewApi")
	private void initData(final CurrentUserRequest req) {
		// Runs on the thread-pool executor, so this request does not wait behind AsyncTasks on the
		// default serial executor; onPostExecute then updates the view on the main thread.
		new AsyncTask<Void, Void, CarbonEmissionResponse>() {

			@Override
			protected CarbonEmissionResponse doInBackground(Void... params) {
				CarbonEmissionResponse rtnValue = DelegateFactory
						.getSvrInstance().getTotalCarbonEmission(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(CarbonEmissionResponse result) {
				if (result != null
						&& ResponseCodeType.Normal.getCode().equals(
								result.responsecode)) {
					// A missing total or the literal text "null" becomes 0. A null result or a
					// code other than Normal leaves the previous text in place.
					String totalce = result.totalce;
					if ("null".equalsIgnoreCase(totalce) || totalce == null) {
						totalce = "0";
					}
					Double tmpTotalce = Double.valueOf(totalce);
					// Totals below 1 are shown in grams: 0.0456 becomes 45.6, which rounds to 46
					// and shows as "46g".
					if (tmpTotalce < 1) {
						txtRudiceDischarge.setText(Math.round(Math
								.round(tmpTotalce * 1000))
								+ "g");
					} else {
						// At least one integer digit and exactly three decimals, so 2.5 shows as
						// "2.500kg".
						DecimalFormat df = new DecimalFormat("######0.000");
						String totalce1 = df.format(tmpTotalce);
						txtRudiceDischarge.setText(totalce1 + "kg");
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 获取在待支付订单数量
	 */
	@SuppressLint("NewApi")
	private void getOrderCount() {
		// The badge is only shown or hidden; its text is not set here. It shows only when the
		// response code equals HasUnpayOrder, and a null result, a null code or any other code
		// hides it.
		final CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void, Void, WaitPayOrderResponse>() {
			@Override
			protected WaitPayOrderResponse doInBackground(Void... arg0) {
				WaitPayOrderResponse response = DelegateFactory.getSvrInstance()
						.getWaitPayOrder(req);
				return response;
			}

			@Override
			protected void onPostExecute(WaitPayOrderResponse result) {
				if (result == null) {
					labOrderCount.setVisibility(View.GONE);
				} else if (result.responsecode != null) {
					String tmpCode = result.responsecode;
					if (tmpCode.equals(ResponseCodeType.HasUnpayOrder
							.getCode())) {
						labOrderCount.setVisibility(View.VISIBLE);
					} else {
						labOrderCount.setVisibility(View.GONE);
					}
				} else {
					labOrderCount.setVisibility(View.GONE);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Runs on both hide and show, so each switch of visibility restarts both background refreshes.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		onResume();
	}

	public void onResume() {
		super.onResume();
		// Each resume builds a new request and starts both refreshes in parallel; neither one
		// checks the login state first.
		final CurrentUserRequest req = new CurrentUserRequest();
		initData(req);
		getOrderCount();
	}

	/**
	 * Opens login with plain startActivity, so no result comes back to this fragment.
	 */
	private void jumpLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 查询用户绑定的卡的异步线程
	 */
	@SuppressLint("NewApi")
	private void haveCard() {
		// Fallback for the card row when the cached state is unknown. It asks the server for bound
		// cards, saves HAVE_CARD or NO_HAVE_CARD so the next tap skips the query, then opens the
		// matching screen through the host activity.
		CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void, Void, BindedCardsResponse>() {

			@Override
			protected BindedCardsResponse doInBackground(Void... params) {

				BindedCardsResponse rtnValue = null;
				if (req != null) {
					rtnValue = DelegateFactory.getSvrInstance().getUserCards(
							req);
				}
				return rtnValue;
			}

			@Override
			protected void onPostExecute(BindedCardsResponse result) {

				if (result != null && getActivity() != null) {
					String code = result.responsecode;
					// Any other response code, a null result, or a fragment no longer on its
					// screen, leaves the tap with no navigation.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						List<BindCardInfo> cards = result.cards;
						// A null card list counts the same as an empty one and leads to the bind
						// screen.
						if (cards != null && cards.size() > 0) {
							SharedPreferencesUtil.save(SystemConfig.CARD,
									SystemConfig.HAVE_CARD);
							Intent intent = new Intent(getActivity(),
									Mine_CardActivity.class);
							getActivity().startActivity(intent);
						} else {
							SharedPreferencesUtil.save(SystemConfig.CARD,
									SystemConfig.NO_HAVE_CARD);
							Intent intent = new Intent(getActivity(),
									Bind_CardActivity.class);
							getActivity().startActivity(intent);
						}
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

}
