package com.veltedor.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account server behind HttpServiceUtils, which cannot be had here. It answers
 * GET <basicURL><name>.action?req=<JSON> on a free local port for userregister, userlogin,
 * updateuser, AddUserSuggest, uploadAppBug and bindingStatus, reading the raw query as the
 * client sends it (quotes and braces unencoded), and keeps the accounts, suggestions, bug
 * reports and binding reports. start() points the basicURL setting at it.
 */
public class AccountServer {
	static AccountServer running;

	public final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	public final List<JSONObject> bugReports = new ArrayList<JSONObject>();
	public final List<JSONObject> bindingReports = new ArrayList<JSONObject>();
	final ServerSocket socket;

	AccountServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread("account-server") {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try (Socket client = socket.accept()) {
						serve(client);
					} catch (IOException e) {
						// the next request is served all the same
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** The one server of this process, started on first use; basicURL points at it. */
	public static synchronized AccountServer start() throws IOException {
		if (running == null) {
			running = new AccountServer();
			System.setProperty("basicURL", "http://127.0.0.1:" + running.socket.getLocalPort() + "/json/");
		}
		return running;
	}

	public synchronized void clear() {
		accounts.clear();
		suggestions.clear();
		bugReports.clear();
		bindingReports.clear();
	}

	void serve(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		String line = in.readLine();
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			// headers are not needed
		}
		String body = "{\"status\":\"1\",\"msg\":\"Unknown request\"}";
		if (line != null && line.startsWith("GET ")) {
			String target = line.substring(4, line.lastIndexOf(' '));
			int q = target.indexOf("?req=");
			if (q > 0) {
				String name = target.substring(target.lastIndexOf('/', q) + 1, q).replace(".action", "");
				try {
					body = answer(name, parse(URLDecoder.decode(target.substring(q + 5), "UTF-8")));
				} catch (RuntimeException e) {
					// fastjson's JSONException and the like: the request cannot be read
					body = status(new JSONObject(), "1", "Unreadable request");
				}
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}

	/** The request's JSON. */
	static JSONObject parse(String json) {
		return JSON.parseObject(json);
	}

	synchronized String answer(String name, JSONObject req) {
		JSONObject reply = new JSONObject();
		String loginName = req.getString("loginName");
		JSONObject account = loginName == null ? null : accounts.get(loginName);
		if ("userregister".equals(name)) {
			if (account != null) {
				return status(reply, "1", "The account already exists");
			}
			req.remove("head");
			accounts.put(loginName, req);
		} else if ("userlogin".equals(name)) {
			reply.put("userBean", new JSONObject());
			if (account == null || !account.getString("loginPassWord").equals(req.getString("loginPassWord"))) {
				return status(reply, "1", "Wrong account or password");
			}
			JSONObject bean = new JSONObject();
			for (String key : new String[] { "nickName", "photoSrc", "sex", "birthDay", "height", "weight",
					"waistline", "hips" }) {
				bean.put(key, account.getString(key) == null ? "" : account.getString(key));
			}
			reply.put("userBean", bean);
		} else if ("updateuser".equals(name)) {
			if (account == null || !account.getString("loginPassWord").equals(req.getString("loginPassWord"))) {
				return status(reply, "1", "Wrong account or password");
			}
			req.remove("head");
			accounts.put(loginName, req);
		} else if ("AddUserSuggest".equals(name)) {
			suggestions.add(req);
		} else if ("uploadAppBug".equals(name)) {
			bugReports.add(req);
		} else if ("bindingStatus".equals(name)) {
			bindingReports.add(req);
		} else {
			return status(reply, "1", "Unknown action " + name);
		}
		return status(reply, "0", "ok");
	}

	static String status(JSONObject reply, String status, String msg) {
		reply.put("status", status);
		reply.put("msg", msg);
		return reply.toJSONString();
	}
}
