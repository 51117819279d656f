/*
 * Drives the My cars list and its add and detail screens against the backend. The first test adds
 * a car, checking each required field in turn, then edits it and deletes it. The second deletes
 * two cars back to back, and the third checks that both a pull-down and a return from the detail
 * screen reload the list. Cars made directly through the service delegate show up once the list
 * loads.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.CarInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.BindCarRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.UnBindCarRequest;
import com.sysavio.echarger.view.activity.Mine_CarAddActivity;
import com.sysavio.echarger.view.activity.Mine_CarDetailActivity;
import com.sysavio.echarger.view.activity.Mine_CarListActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My cars: add one (its fields checked in order), edit it, delete it. */
public class CarsJobTest extends JobTest {

	@Test
	public void addEditAndDeleteACar() {
		login();
		Mine_CarListActivity list = open(Mine_CarListActivity.class, fromMine(R.id.mine_car, Mine_CarListActivity.class));
		// The empty view shows once the first load finds no cars.
		waitUntil(() -> list.findViewById(R.id.ll_noinfo).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.textView_right).performClick();
		Intent addIntent = nextStarted(list, Mine_CarAddActivity.class);
		Mine_CarAddActivity add = open(Mine_CarAddActivity.class, addIntent);
		View submit = add.findViewById(R.id.min_addmycar);
		// The add screen checks vendor, model, plate, battery capacity and charge type, in that
		// order.
		assertEquals("请输入车辆厂商", tapToast(submit));
		type(add, R.id.car_vendorName, "宝马");
		assertEquals("请输入车辆型号", tapToast(submit));
		type(add, R.id.car_modelName, "i3");
		assertEquals("请输入车牌号", tapToast(submit));
		type(add, R.id.car_plateNumber, "皖A12345");
		assertEquals("请输入电池容量", tapToast(submit));
		type(add, R.id.car_batteryCapacity, "200");
		assertEquals("请选择充电方式", tapToast(submit));
		((CheckBox) add.findViewById(R.id.alternating_current)).setChecked(true);
		submit.performClick();
		assertFalse(submit.isClickable()); // from the tap on: a second tap binds no second car
		waitUntil(add::isFinishing);
		// Hands back a cancelled result; the list must still reload and show the new car.
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
		waitUntil(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 1);
		View row = row(list);
		assertEquals("车牌号:皖A12345", text(row, R.id.tv_plateNumber));
		assertEquals("交流充电", text(row, R.id.tv_current));

		// Opens the detail screen for the single row at position 0.
		rows(list).performItemClick(row, 0, 0);
		Intent editIntent = nextStarted(list, Mine_CarDetailActivity.class);
		Mine_CarDetailActivity edit = open(Mine_CarDetailActivity.class, editIntent);
		assertEquals("皖A12345", text(edit, R.id.car_plateNumber));
		type(edit, R.id.car_plateNumber, "");
		type(edit, R.id.car_batteryCapacity, "");
		assertEquals("请输入电池容量", tapToast(edit.findViewById(R.id.min_savemycar))); // before the plate here
		type(edit, R.id.car_plateNumber, "皖A54321");
		type(edit, R.id.car_batteryCapacity, "300");
		((CheckBox) edit.findViewById(R.id.direct_current)).setChecked(true);
		assertEquals("修改成功", tapToast(edit.findViewById(R.id.min_savemycar)));
		assertTrue(edit.isFinishing());
		List<CarInfo> cars = DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars;
		assertEquals(1, cars.size());
		assertEquals("皖A54321", cars.get(0).plateNumber);
		assertEquals("yes", cars.get(0).isDCAvailable);
		shadowOf(list).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
		waitUntil(() -> text(row(list), R.id.tv_current).equals("交流/直流"));

		row(list).findViewById(R.id.imgDelete).performClick();
		// Confirming in the dialog unbinds the car; the list goes empty, and so does the server.
		assertEquals("已解除绑定", tapToast(dialog().findViewById(R.id.btn_pos)));
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_noinfo).getVisibility());
		assertTrue(DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars.isEmpty());
	}

	@Test
	public void twoCarsDeletedBeforeTheFirstReplyBothGo() {
		login();
		for (String plate : new String[] {"皖A11111", "皖A22222"}) {
			BindCarRequest car = new BindCarRequest();
			car.plateNumber = plate;
			DelegateFactory.getSvrInstance().bindCar(car);
		}
		Mine_CarListActivity list = open(Mine_CarListActivity.class, fromMine(R.id.mine_car, Mine_CarListActivity.class));
		waitUntil(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 2);
		// Both rows are built from the adapter before any delete, so each delete targets its own
		// car.
		View first = row(list), second = rows(list).getAdapter().getView(1, null, rows(list));
		first.findViewById(R.id.imgDelete).performClick();
		// Confirms each delete at once, before the first reply can come back.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		second.findViewById(R.id.imgDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Both cars must be gone, both on screen and on the server.
		waitUntil(() -> list.findViewById(R.id.ll_noinfo).getVisibility() == View.VISIBLE);
		assertTrue(DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars.isEmpty());
	}

	@Test
	public void aPullDownOrAReloadKeepsTheListInStepWithTheCars() {
		login();
		BindCarRequest car = new BindCarRequest();
		car.plateNumber = "皖A33333";
		DelegateFactory.getSvrInstance().bindCar(car);
		// Opened straight with an empty intent, without going through the Mine tab.
		Mine_CarListActivity list = open(Mine_CarListActivity.class, new Intent());
		waitUntil(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 1);
		ChargeRecordsJobTest.pullDown((PullToRefreshListView) list.findViewById(R.id.car_list));
		// Right after the pull-down, the adapter and the list view must agree on the row count.
		assertEquals(rows(list).getAdapter().getCount(), rows(list).getCount());
		waitUntil(() -> rows(list).getCount() == 1);

		rows(list).performItemClick(row(list), 0, 0);
		Intent edit = nextStarted(list, Mine_CarDetailActivity.class);
		UnBindCarRequest gone = new UnBindCarRequest(); // the car is removed on another phone
		// Takes the car's id from the server and unbinds it while the detail screen is open.
		gone.userCarID = DelegateFactory.getSvrInstance().getBindedCars(new CurrentUserRequest()).myCars.get(0).userCarID;
		DelegateFactory.getSvrInstance().removeBindCar(gone);
		// Returning from the detail screen must reload the list, which now finds no cars.
		shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
		waitUntil(() -> list.findViewById(R.id.ll_noinfo).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list).getCount());
	}

	/**
	 * Types into a text field by setting its text directly.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * The car list view, found through the shared list helper.
	 */
	private static ListView rows(Activity screen) {
		return list(screen, R.id.car_list);
	}

	private static View row(Activity screen) {
		// Builds a fresh view of the first row from the adapter, with no view to reuse, rather
		// than reading one off the screen.
		return rows(screen).getAdapter().getView(0, null, rows(screen));
	}
}
