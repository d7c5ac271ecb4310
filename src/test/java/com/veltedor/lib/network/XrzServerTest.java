/*
 * Points the static servlet address of XrzServer at a local HTTP stub. It then checks that every
 * call posts a form naming its action and returns the stub's reply body unchanged, and finally
 * checks the two failure answers. The stub records each posted form and answers with "reply:"
 * followed by that form.
 */
package com.veltedor.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltedor.LocalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class XrzServerTest {
	@Test
	public void eachActionPostsItsFormAndReturnsTheReply() throws Exception {
		LocalHttp http = new LocalHttp();
		XrzServer.ServletpathServlet = http.url("/servlet");
		try {
			Object[][] actions = {
					{ "regist", (Callable<String>) () -> XrzServer.Regist(RuntimeEnvironment.getApplication(), "ann", "pw") },
					{ "login", (Callable<String>) () -> XrzServer.loginServer("ann", "pw", "", "", "", "", "", "", "", "here") },
					{ "user-detail", (Callable<String>) () -> XrzServer.userDetailServer("x") },
					{ "commit", (Callable<String>) () -> XrzServer.commitServer("ann", "pw", "Ann", "1990-01-02", "women",
							"160", "50", "a@b.c", "138", "here", "3", "60", "300", "") },
					{ "forgetpassword", (Callable<String>) () -> XrzServer.ForgetPasswordServer("x", "a@b.c") },
					{ "ranking", (Callable<String>) () -> XrzServer.RankingServer("ranking", "ann") },
					{ "friend", (Callable<String>) () -> XrzServer.FriendServer("ann") },
					{ "friend-add", (Callable<String>) () -> XrzServer.FriendAddServer("ann", "bob") },
					{ "friend-commit", (Callable<String>) () -> XrzServer.FriendCommitServer("ann", "bob") },
					{ "fans", (Callable<String>) () -> XrzServer.FansServer("ann") },
					{ "activity", (Callable<String>) () -> XrzServer.ActivityServer("en") },
					{ "commitdeviceinfor", (Callable<String>) () -> XrzServer.commitDeviceInforServer("2.1", "80") } };
			// Each call returns only after the reply, so the last recorded form is the one that
			// call posted.
			for (Object[] action : actions) {
				String reply = ((Callable<String>) action[1]).call();
				String form = http.forms.get(http.forms.size() - 1);
				assertTrue(form, form.contains("action=" + action[0]));
				assertEquals("reply:" + form, reply);
			}
			// Index 1 is the login form, which sends the user name as loginusername.
			assertTrue(http.forms.get(1).contains("loginusername=ann"));
			// An HTTP 500 makes loginServer return a fixed message instead of a body.
			http.formStatus = 500;
			assertEquals("Server is not reachable!", XrzServer.loginServer("ann", "pw", "", "", "", "", "", "", "", ""));
			// When no server answers at this address, Regist returns an empty string.
			XrzServer.ServletpathServlet = "http://127.0.0.1:1/servlet";
			assertEquals("", XrzServer.Regist(RuntimeEnvironment.getApplication(), "ann", "pw"));
		} finally {
			// Stops the stub even when an assertion fails.
			http.stop();
		}
	}
}
