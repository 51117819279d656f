package com.sysavio.echarger.scratch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.*;

import com.sysavio.echarger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResBScratchTest {
	static final String W = "com.sysavio.echarger.view.widget.";
	static final String[][] CHECKS = {
		{"fragment_information", "textView_title TextView", "imageView_left ImageView", "wbvInformation android.webkit.WebView", "tv_refresh TextView"},
		{"fragment_mine", "tv_mine_name TextView", "sysavioTelphone TextView", "img_set_login ImageView", "img_set_unlogin ImageView",
			"tv_Reduce_discharge TextView", "labOrderCount TextView", "rl_user_center_islogin RelativeLayout", "rl_user_center_nologin RelativeLayout",
			"mine_im_head " + W + "RoundImageView", "mine_phone LinearLayout", "mine_mycollect LinearLayout", "mine_evaluation LinearLayout",
			"mine_card LinearLayout", "mine_zhanghu LinearLayout", "mine_car LinearLayout", "mine_reset_uespwd LinearLayout", "mine_reset_pwd LinearLayout",
			"mine_liucheng LinearLayout", "mine_account LinearLayout", "mine_trade_record LinearLayout"},
		{"fragment_map", "fra_map com.amap.api.maps.MapView", "fra_zoomin_btn ImageView", "fra_zoomout_btn ImageView", "fra_navi_btn ImageView",
			"fra_list_btn ImageButton", "fra_edit_text AutoCompleteTextView", "imgfilter ImageView", "img_fresh ImageView", "companyBMW CheckBox",
			"companySysavio CheckBox", "filter_background LinearLayout", "filter_pop ScrollView", "ll_loading LinearLayout", "img_waiting ImageView",
			"filter_cancle ImageView", "layout_window RelativeLayout", "fra_top_btn_traffic CheckBox", "chargeAll CheckBox", "chargeAlternating CheckBox",
			"chargeDirect CheckBox", "statusAll CheckBox", "statusBusy CheckBox", "statusFree CheckBox", "openStatusAll CheckBox", "openStatusPrivate CheckBox",
			"openStatusPublic CheckBox", "companyteld CheckBox", "companyDZ CheckBox", "companyStar CheckBox", "companyAll CheckBox", "btnsubmit Button"},
		{"pager_consume_record", "ll_noinfo LinearLayout", "lvConsumeRecord " + W + "PullToRefreshListView"},
		{"pager_station_detial", "txtPhoneNum TextView", "txtTotalDC TextView", "txtTotalAC TextView", "txtFreeDC TextView", "txtFreeAC TextView",
			"txtBMWAmount TextView", "txtPrice TextView", "txtCarType TextView", "txtScann TextView", "layCall LinearLayout", "layACitem LinearLayout",
			"layDCitem LinearLayout", "layBWMitem LinearLayout"},
		{"pager_station_img", "gvImage GridView", "txtWithoutimg TextView"},
		{"pager_station_comment", "txtNull TextView", "btnComment Button", "lvComment ListView"},
		{"perimeter_pagerone", "imgStation ImageView", "imgRestaurant ImageView", "imgHotel ImageView", "imgButStop ImageView", "imgSubway ImageView",
			"imgParkingLot ImageView", "imgGasStation ImageView", "imgTrainTickets ImageView"},
		{"perimeter_pager_two", "imgAirTicket ImageView", "imgMovie ImageView", "imgSaloon ImageView", "imgStadium ImageView", "imgInternetBar ImageView",
			"imgChess ImageView", "imgScouringBath ImageView", "imgSightSpot ImageView"},
		{"perimeter_pager_three", "imgPark ImageView", "imgMuseun ImageView", "imgPlayground ImageView", "imgPharmacy ImageView", "imgSupmarket ImageView",
			"imgBank ImageView", "imgToilets ImageView", "imgHospital ImageView"},
		{"route_pop", "txtStationName TextView", "txtStationAddress TextView", "tv_DCChargerUnused TextView", "tv_DCChargerTotal TextView",
			"tv_ACChargerUnused TextView", "tv_ACChargerTotal TextView", "txtStationDistance TextView", "pop_right_detail LinearLayout",
			"pop_left_search LinearLayout", "pop_center_search LinearLayout", "txt_nav ImageView", "navi_route_distance TextView",
			"navi_route_time TextView", "navi_route_cost TextView"},
		{"mark_pop", "txtStationName TextView", "txtStationAddress TextView", "tv_DCChargerUnused TextView", "tv_DCChargerTotal TextView",
			"tv_ACChargerUnused TextView", "tv_ACChargerTotal TextView", "txtStationDistance TextView", "pop_right_detail LinearLayout",
			"pop_left_search LinearLayout", "pop_center_search LinearLayout", "txt_nav ImageView"},
		{"item_recharg_recode", "txtDate TextView", "txtType TextView", "txtMoney TextView", "txtCard TextView"},
		{"item_consume_record", "txtDate TextView", "txtAmount TextView", "txtChargeQuantity TextView", "txtChargeTime TextView", "txtAddress TextView"},
		{"item_evaluation", "imgHead " + W + "RoundImageView", "evaluationtime TextView", "evaluationtext TextView", "txtScore TextView", "txtName TextView",
			"rt_evaluationgrade RatingBar"},
		{"item_image_demo", "imgDemo ImageView"},
		{"item_minecollection", "name TextView", "address TextView", "length TextView", "jiaoliu_num TextView", "zhiliu_num TextView", "head ImageView",
			"img_location ImageView"},
		{"item_charge_detail_gridview", "txtPole TextView"},
		{"search_list_item", "txtSearchName TextView", "txtSearchAddress TextView", "txtSearchDistance TextView", "imgSearchlogo ImageView",
			"imgSearchLoc ImageView", "imgSearchNavition ImageView"},
		{"item_minecard", "txtCardNum TextView", "imgDelete ImageView"},
		{"item_mycar", "tv_vendorName TextView", "tv_modelName TextView", "tv_plateNumber TextView", "tv_current TextView", "tv_batteryCapacity TextView",
			"imgDelete ImageView"},
		{"item_pole", "txtPoleCode TextView", "txtPoleName TextView", "txtPrice TextView", "txtPower TextView", "txtType TextView", "txtQRcode TextView",
			"imgState ImageView"},
		{"item_electricize_record", "txtDate TextView", "txtTime TextView", "txtpower TextView", "txtMoney TextView", "txtStationName TextView",
			"ispaid ImageView", "bt_charge TextView", "bt_evaluate TextView"},
		{"item_friendly_recommend", "txtStationName TextView", "txtFreeAC TextView", "txtFreeDC TextView", "txtDistance TextView", "txtAllAC TextView",
			"txtAllDC TextView", "layDel LinearLayout", "layAC LinearLayout", "layDC LinearLayout", "checkArrow CheckBox", "imgNav ImageView",
			"imgAC ImageView", "imgDC ImageView"},
		{"popupwindow_datefilter", "txtStartTime TextView", "txtEndTime TextView", "layStartTime LinearLayout", "layEndTime LinearLayout", "btnQuery Button"},
		{"my_car_cluster_view", "my_car_num TextView", "my_car_bg RelativeLayout"},
	};

	@Test
	public void layouts() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inf = a.getLayoutInflater();
		StringBuilder bad = new StringBuilder();
		for (String[] c : CHECKS) {
			int lay = R.layout.class.getField(c[0]).getInt(null);
			View root = inf.inflate(lay, null);
			for (int i = 1; i < c.length; i++) {
				String[] p = c[i].split(" ");
				String cls = p[1].contains(".") ? p[1] : "android.widget." + p[1];
				View v = root.findViewById(R.id.class.getField(p[0]).getInt(null));
				if (v == null || !Class.forName(cls).isInstance(v)) bad.append(c[0] + ":" + c[i] + " -> " + v + "\n");
			}
		}
		assertTrue(inf.inflate(R.layout.item_electricize_record, null) instanceof LinearLayout);
		assertTrue(inf.inflate(R.layout.search_inputs, null) instanceof TextView);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(a, R.layout.search_inputs, new String[] {"x"});
		assertEquals("x", ((TextView) ad.getView(0, null, new ListView(a))).getText().toString());
		assertEquals("", bad.toString());
	}

	@Test
	public void others() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[] ds = {"icon_pwd_focus", "paysuccess", "paycancel", "place_icon", "station_icon", "light_gray_shape", "btn_men_03_selector",
			"btn_men_02_selector", "icon_datefilter", "star_checked", "star_unchecked", "ub", "a2f", "selector_button_coment", "selector_button_pay",
			"icon_ispaid", "icon_nopaid", "icon_enable", "icon_unenable", "bg_head", "user_ic_default", "icon_station_default", "icon_fail",
			"location_marker", "icon_sysavio", "icon_bmw", "icon_sysavio_free", "icon_zhen2_0", "icon_item", "marker_cluster"};
		for (String d : ds) {
			Drawable dr = a.getResources().getDrawable(R.drawable.class.getField(d).getInt(null));
			assertNotNull(d, dr);
		}
		for (String d : new String[] {"btn_men_03_selector", "btn_men_02_selector", "selector_button_coment", "selector_button_pay"}) {
			Drawable dr = a.getResources().getDrawable(R.drawable.class.getField(d).getInt(null));
			assertTrue(d, dr.getMinimumWidth() > 0 && dr.getMinimumHeight() > 0);
		}
		for (String d : new String[] {"location_marker", "icon_sysavio", "icon_bmw", "icon_sysavio_free", "icon_zhen2_0", "icon_item"})
			assertNotNull(d, BitmapFactory.decodeResource(a.getResources(), R.drawable.class.getField(d).getInt(null)));
		for (int s : new int[] {R.string.main_foot_chargegroup, R.string.main_foot_scann, R.string.no_result, R.string.error_network,
				R.string.error_key, R.string.error_other, R.string.pay_failed})
			assertFalse(a.getString(s).isEmpty());
		a.getResources().getColor(R.color.gray);
		assertNotNull(a.getResources().getDrawable(R.color.popup_bg));
		TextView t = new TextView(a);
		t.setBackgroundResource(R.color.ac_pole_selector);
		t.setBackgroundResource(R.color.ac_pole_unable_selector);
		t.setBackgroundResource(R.color.dc_pole_unable_selector);
		assertTrue(a.getResources().getDimension(R.dimen.small_text_size) > 0);
		ImageView iv = new ImageView(a);
		iv.startAnimation(AnimationUtils.loadAnimation(a, R.anim.loading_dialog));
		Dialog d = new Dialog(a, R.style.lorsalio_loading_dialog);
		d.setContentView(R.layout.lorsalio_loading_dialog);
		d.show();
		PopupWindow pw = new PopupWindow(a.getLayoutInflater().inflate(R.layout.popupwindow_datefilter, null), -1, -2, true);
		pw.setAnimationStyle(R.style.datefilter_anim_style);
		pw.showAsDropDown(a.getWindow().getDecorView());
		pw.dismiss();
	}
}
