/*
 * Checks the settings screen opened from the Mine tab. This covers the search radius and its saved
 * preference, cache cleaning, the update check and the about screen. It also covers the entry to
 * feedback and logout, which clears the login and saved credentials. A second test saves a
 * nickname and sends feedback, which is kept in the local database with that name. A third opens
 * the guide and pay-password pages from the Mine tab.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.FeedBack;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.AboutActivity;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.Mine_FeedbackActivity;
import com.sysavio.echarger.view.activity.Mine_InstructionActivity;
import com.sysavio.echarger.view.activity.Mine_ResetpwdActivity;
import com.sysavio.echarger.view.activity.Mine_SetActivity;
import com.sysavio.echarger.view.activity.UserCenterActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Settings from the Mine tab: radius, cache, update, about, feedback, logout; the guide and pay-password pages. */
public class SettingsJobTest extends JobTest {

	@Test
	public void settingsRadiusCacheUpdateAboutAndLogout() throws Exception {
		login();
		Mine_SetActivity set = open(Mine_SetActivity.class, fromMine(R.id.img_set_login, Mine_SetActivity.class));

		// The radius shows 10 km when nothing else has been chosen.
		assertEquals("10公里", text(set, R.id.tv_radius));
		set.findViewById(R.id.set_radius).performClick();
		ViewGroup radii = (ViewGroup) dialog().findViewById(R.id.lLayout_content);
		// Child 1 of the radius dialog is 5 km; choosing it stores the bare "5" under `myradius`.
		assertEquals("5公里", ((TextView) radii.getChildAt(1)).getText().toString());
		radii.getChildAt(1).performClick();
		assertEquals("5公里", text(set, R.id.tv_radius));
		assertEquals("5", SharedPreferencesUtil.get("myradius", "10")); // as StationListActivity reads it

		// A 2048-byte file gives the cache something to clean.
		Files.write(new File(set.getCacheDir(), "tiles.bin").toPath(), new byte[2048]);
		String cleaned = tapToast(set.findViewById(R.id.set_btnclean));
		// The toast is matched loosely, since the cleaned size text depends on the cache's
		// contents.
		assertTrue(cleaned, cleaned.matches("已清理了.+的缓存"));
		// After cleaning, the size reads "0.00 B".
		assertEquals("0.00 B", text(set, R.id.tv_cache));

		set.findViewById(R.id.set_btnupdate).performClick();
		// The backend's latest version matches the app, so the update check only says it is up to
		// date.
		assertEquals("当前已是最新版本", text(dialog(), R.id.txt_msg));
		dialog().findViewById(R.id.btn_pos).performClick();

		set.findViewById(R.id.set_btnabout).performClick();
		AboutActivity about = open(AboutActivity.class, nextStarted(set, AboutActivity.class));
		assertEquals("当前版本：2.3.1", text(about, R.id.about_version_code));
		set.findViewById(R.id.set_btnquestion).performClick();
		nextStarted(set, Mine_FeedbackActivity.class);

		set.findViewById(R.id.layExit).performClick();
		Dialog confirm = dialog();
		assertEquals("确定退出登录？", text(confirm, R.id.txt_msg));
		confirm.findViewById(R.id.btn_pos).performClick();
		nextStarted(set, LoginActivity.class);
		// Confirming logout ends the session and empties the saved `userID` and `token`, so
		// nothing logs back in by itself.
		assertFalse(App.getContext().isLogin());
		assertEquals("", SharedPreferencesUtil.get("userID", ""));
		assertEquals("", SharedPreferencesUtil.get("token", ""));
	}

	@Test
	public void feedbackNeedsTextAndIsKeptLocally() {
		login();
		UserCenterActivity profile = open(UserCenterActivity.class, new Intent());
		((EditText) profile.findViewById(R.id.mine_usercenter_et_nick)).setText("电动侠");
		assertEquals("保存成功", tapToast(profile.findViewById(R.id.btnSaveMyInfo)));
		Mine_FeedbackActivity feedback = open(Mine_FeedbackActivity.class, new Intent());
		// Sending with no text shows a reminder dialog, which the negative button dismisses.
		feedback.findViewById(R.id.mine_btn_exit).performClick();
		Dialog reminder = dialog();
		assertEquals("为了更好地解决您的问题，请您详细输入反馈内容", text(reminder, R.id.txt_msg));
		reminder.findViewById(R.id.btn_neg).performClick();

		((EditText) feedback.findViewById(R.id.questionText)).setText("扫码后充电桩没反应");
		feedback.findViewById(R.id.mine_btn_exit).performClick();
		// Waits because the thanks dialog appears only after the feedback is handled.
		waitUntil(() -> "感谢您的宝贵意见".equals(text(dialog(), R.id.txt_msg)));
		dialog().findViewById(R.id.btn_neg).performClick();
		assertTrue(feedback.isFinishing());
		// The feedback is stored in the local database, not only sent.
		FeedBack saved = DatabaseHelper.getFeedBacks().get(0);
		assertEquals("扫码后充电桩没反应", saved.message);
		assertEquals("电动侠", saved.name);
	}

	@Test
	public void theGuideAndPayPasswordPagesOpenFromTheMineTab() {
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		View mine = mineTab(main);
		mine.findViewById(R.id.mine_liucheng).performClick();
		Mine_InstructionActivity guide = open(Mine_InstructionActivity.class, nextStarted(main, Mine_InstructionActivity.class));
		assertEquals("操作流程", text(guide, R.id.textView_title));
		assertNotNull(((ImageView) guide.findViewById(R.id.img)).getDrawable());

		mine.findViewById(R.id.mine_reset_pwd).performClick();
		Mine_ResetpwdActivity pay = open(Mine_ResetpwdActivity.class, nextStarted(main, Mine_ResetpwdActivity.class));
		assertEquals("修改支付密码", text(pay, R.id.textView_title));
		// The title bar's left image works as Back and finishes the page.
		pay.findViewById(R.id.imageView_left).performClick();
		assertTrue(pay.isFinishing());
	}
}
