/*
 * Runs the login, registration, feedback and crash-report flows end to end against AccountServer,
 * a local stub that stores accounts, suggestions and bug reports for the assertions. Screens opens
 * activities and waits on conditions, and toast() reads the latest Robolectric toast. Answers from
 * the server arrive after the click, so those checks use Screens.await rather than asserting right
 * away. Two cases destroy an activity while its request is still running, to check that a late
 * answer to a closed screen does not throw.
 */
package com.veltedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pellevio.qianxuan.R;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.stubs.AccountServer;
import com.veltedor.ui.login.LogingWithPassWord;
import com.veltedor.ui.main_menu.MainTabActivity;
import com.veltedor.ui.register.Register;
import com.veltedor.ui.register.UpdateUserInfo;
import com.veltedor.ui.welcome.FeedbackActivity;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.HttpServiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A shared stub, cleared before every test so accounts from earlier tests do not carry over.
	 */
	AccountServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountServer.start();
		server.clear();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Returns an empty string when no toast was shown, so the equals checks inside await never
		// meet null.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void loginAnswersEachCase() throws Exception {
		// Stores an MD5 of the password and a nickname with quotes and an ampersand, to check that
		// the name survives the round trip.
		HttpServiceUtils.register("ann@example.com", HttpServiceUtils.getMd5Hash("secret"), "Ann \"A\" & Lee", "", "women",
				"1990-01-02", "160", "50", "70", "90");
		LogingWithPassWord login = Screens.open(LogingWithPassWord.class);
		login.findViewById(R.id.login).performClick();
		// The empty-form toast is checked at once, without waiting on the server.
		assertEquals(login.getString(R.string.login_empty), toast());

		type(login, R.id.username, "ann@example.com");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		// This message comes from the server's answer, so the test has to wait for it.
		Screens.await(() -> toast().equals("Wrong account or password"));

		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		Screens.await(() -> login.isFinishing());
		assertTrue(Screens.next(login) instanceof MainTabActivity);
		// A successful login sets the "register" preference and saves the account to the local
		// database.
		assertTrue(BaseUtils.getSharedPreferencesBolean("register", login));
		assertEquals("Ann \"A\" & Lee", DbUtils.getUser(login, UserInfor.E_Id).getUsername());
		assertEquals("women", DbUtils.getUser(login, UserInfor.E_Id).getSex());

		// the user leaves while the request runs: its answer is dropped
		ActivityController<LogingWithPassWord> left = Screens.start(new Intent(login, LogingWithPassWord.class));
		type(left.get(), R.id.username, "ann@example.com");
		type(left.get(), R.id.password, "secret");
		left.get().findViewById(R.id.login).performClick();
		ShadowLooper.idleMainLooper();
		left.destroy();
		// Gives the request time to answer, then runs its callback against the destroyed activity;
		// the test passes if nothing throws.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void registerChecksTheFormThenTheProfileIsSaved() throws Exception {
		HttpServiceUtils.register("taken@example.com", "x", "", "", "", "", "", "", "", "");
		Register register = Screens.open(Register.class);
		register.findViewById(R.id.next).performClick();
		assertEquals(register.getString(R.string.login_empty), toast());
		type(register, R.id.username, "nobody");
		type(register, R.id.password, "pw1");
		type(register, R.id.confirmpassword, "pw2");
		register.findViewById(R.id.next).performClick();
		assertEquals(register.getString(R.string.pwderror), toast());
		type(register, R.id.confirmpassword, "pw1");
		register.findViewById(R.id.next).performClick();
		// "nobody" fails the pattern check, whereas the phone number used further down passes it.
		assertEquals(register.getString(R.string.emailpatern), toast());
		type(register, R.id.username, "taken@example.com");
		register.findViewById(R.id.next).performClick();
		Screens.await(() -> toast().equals("The account already exists"));

		// The phone number passes the pattern check and is not yet taken on the server, so
		// registration goes on to the profile screen.
		type(register, R.id.username, "13800001111");
		register.findViewById(R.id.next).performClick();
		Screens.await(() -> register.isFinishing());
		Activity profile = Screens.next(register);
		assertTrue(profile instanceof UpdateUserInfo);
		type(profile, R.id.nickname_et, "Bob");
		type(profile, R.id.age, "1988-05-06");
		type(profile, R.id.height, "180");
		profile.findViewById(R.id.save).performClick();
		Screens.await(() -> profile.isFinishing());
		// Saving posts the profile to the server and also keeps it in the local database.
		assertEquals("Bob", server.accounts.get("13800001111").getString("nickName"));
		assertEquals("180", DbUtils.getUser(profile, UserInfor.E_Id).getHeight());
		assertTrue(BaseUtils.getSharedPreferencesBolean("register", profile));
		assertTrue(Screens.next(profile) instanceof MainTabActivity);

		ActivityController<Register> left = Screens.start(new Intent(profile, Register.class));
		type(left.get(), R.id.username, "13800002222");
		type(left.get(), R.id.password, "pw1");
		type(left.get(), R.id.confirmpassword, "pw1");
		left.get().findViewById(R.id.next).performClick();
		// Lets the click's work start before the screen is destroyed. The account is still created
		// on the server, and the late answer must not throw.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		left.destroy();
		Screens.await(() -> server.accounts.containsKey("13800002222"));
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void feedbackReachesTheServerAndClearsTheForm() throws Exception {
		FeedbackActivity feedback = Screens.open(FeedbackActivity.class);
		type(feedback, R.id.editext, "Great band");
		feedback.findViewById(R.id.commit).performClick();
		// Content alone is rejected with this toast and nothing is posted, as the later wait for
		// exactly one suggestion shows.
		assertEquals(feedback.getString(R.string.feed), toast());
		type(feedback, R.id.phoneed, "13800001111");
		type(feedback, R.id.emailed, "me@example.com");
		feedback.findViewById(R.id.commit).performClick();
		Screens.await(() -> server.suggestions.size() == 1);
		Screens.await(() -> toast().equals(feedback.getString(R.string.feedsuc)));
		assertEquals("Great band", server.suggestions.get(0).getString("content"));
		// On success, the content field is cleared.
		assertEquals("", ((EditText) feedback.findViewById(R.id.editext)).getText().toString());
	}

	@Test
	public void aCrashIsReportedThenTheServiceStopsAndTheProcessEnds() throws Exception {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		// The crash handler stops this service, so it is set here and compared below.
		MainApplication.service = new Intent(app, ReceiveDeviceDataService.class);
		final boolean[] exited = { false };
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so the test keeps running. checkExit records the call
		// and throws, which stops System.exit without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("the test keeps the process");
			}
		});
		try {
			// The handler reports the crash to the server, stops the service and then tries to
			// exit; await waits for that exit attempt.
			app.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			Screens.await(() -> exited[0]);
		} finally {
			// Restored even if the wait times out, so later tests can exit normally.
			System.setSecurityManager(before);
		}
		// The report text holds the exception's class name and message, joined by a colon.
		assertTrue(server.bugReports.get(0).getString("bugTxt").contains("IllegalStateException:boom"));
		assertEquals(MainApplication.service.getComponent(),
				org.robolectric.Shadows.shadowOf(app).getNextStoppedService().getComponent());
	}
}
