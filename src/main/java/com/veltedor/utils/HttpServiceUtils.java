/*
 * Client calls for a JSON-over-GET web API. Each request method builds a URL from basicURL, an
 * action name and a req parameter holding a JSON-shaped string. It sends the URL through
 * HttpHelper.httpGet and copies chosen fields of the JSON reply into a HashMap. Field values in
 * req go through myURLEncoder, except md5pw in login. The braces, quotes and head block are joined
 * into the string unencoded. The class also holds separate helpers for MD5 hex hashing and for
 * email and mobile-number checks.
 */
package com.veltedor.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpServiceUtils {
	/**
	 * Read once at class load from the basicURL system property, with the default as fallback.
	 * Action names are appended directly, so the value needs its trailing slash.
	 */
	static final String basicURL=System.getProperty("basicURL", "http://api.example:8080/json/");
	public static HashMap<String, String> feedBack(String requestId,String title,String content,String mail,String phone,String phonename
			,String phoneversion,String phoneLanguage,String appname,String appversion ,String firmwareVersion) throws Exception{
		String url=basicURL+"AddUserSuggest.action?req="+"{\"head\":{\"requestId\":\"" +requestId+"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"title\":\"" 
				+myURLEncoder(title) +"\",\"content\":\"" +myURLEncoder(content)+"\",\"mail\":\"" +myURLEncoder(mail)+"\",\"phone\":\"" 
				+myURLEncoder(phone)+"\",\"phoneName\":\"" +myURLEncoder(phonename)+"\",\"phoneVersion\":\"" +myURLEncoder(phoneversion)
				+"\",\"phoneLanguage\":\"" +myURLEncoder(phoneLanguage)+"\",\"appName\":\"" +myURLEncoder(appname)+"\",\"appVersion\":\"" 
				+myURLEncoder(appversion)+"\",\"firmwareVersion\":\"" +myURLEncoder(firmwareVersion)+"\"}";
		HashMap<String,String> map=new HashMap<String,String>();
		// The reply is parsed without the contains("status") check that register and login make.
		// The returned map holds only status.
		String result=HttpHelper.httpGet(url);
		JSONObject js=JSONObject.parseObject(result);
		map.put("status",js.getString("status"));
		return map;
	}

	public static HashMap<String, String> uploadBug(String appname,String appversion ,String phonename,String phoneversion
			,String bugtxt,String deviceName){
		String url=basicURL+"uploadAppBug.action?req="+"{\"head\":{\"requestId\":\"android" +"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"appName\":\"" 
				+myURLEncoder(appname) +"\",\"appVersion\":\"" +myURLEncoder(appversion)+"\",\"phoneName\":\"" +myURLEncoder(phonename)+"\",\"phoneVersion\":\"" 
				+myURLEncoder(phoneversion)+"\",\"bugTxt\":\"" +myURLEncoder(bugtxt)+"\",\"deviceName\":\"" +myURLEncoder(deviceName)+"\"}";
		HashMap<String,String> map=new HashMap<String,String>();
		String result=HttpHelper.httpGet(url);
		JSONObject js=JSONObject.parseObject(result);
		map.put("status",js.getString("status"));
		return map;
	}
	
	public static void bindingStatus(String appname,String appversion ,String phonename,String phoneversion,String device_name,String macaddress,String binding_statu){
		String url=basicURL+"bindingStatus.action?req="+"{\"head\":{\"requestId\":\"android" +"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"appName\":\"" 
				+myURLEncoder(appname) +"\",\"appVersion\":\"" +myURLEncoder(appversion)+"\",\"phoneName\":\"" +myURLEncoder(phonename)+"\",\"phoneVersion\":\"" 
				+myURLEncoder(phoneversion)+"\",\"deviceName\":\"" +myURLEncoder(device_name)+"\""
				+",\"macAddress\":\"" +myURLEncoder(macaddress)+"\",\"bindingStatu\":\"" +myURLEncoder(binding_statu)+"\"}";
		// The reply is discarded. httpGet already prints it and catches network errors, so the
		// caller gets no result either way.
		HttpHelper.httpGet(url);
	}
	
	public static HashMap<String, String> register(String loginName,String loginPassWord ,String nickName,String photoSrc,String sex,String birthDay
			,String height,String weight,String waistline,String hips){

		HashMap<String,String> map=new HashMap<String,String>();
		String url=basicURL+"userregister.action?req="+"{\"head\":{\"requestId\":\"android" +"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"loginName\":\"" 
				+myURLEncoder(loginName)+"\",\"loginPassWord\":\"" +myURLEncoder(loginPassWord)+"\",\"nickName\":\"" +myURLEncoder(nickName)+"\",\"photoSrc\":\"" 
				+myURLEncoder(photoSrc)+"\",\"sex\":\"" +myURLEncoder(sex)+"\",\"birthDay\":\"" +myURLEncoder(birthDay)+"\",\"height\":\"" +myURLEncoder(height)+"\",\"weight\":\"" +myURLEncoder(weight)+"\",\"waistline\":\"" 
				+myURLEncoder(waistline)+"\",\"hips\":\"" +myURLEncoder(hips)+"\"}";
		String result=HttpHelper.httpGet(url);
		// On failure httpGet returns an empty string or a status-code text, and neither contains
		// "status". In that case the map comes back empty instead of being parsed.
		if(result!=null&&result.contains("status"))
		{
			JSONObject js=JSONObject.parseObject(result);
			map.put("status",js.getString("status"));
			map.put("msg", js.getString("msg"));
		}
		return map;
	}
	public static HashMap<String, String> update(String loginName,String loginPassWord ,String nickName,String photoSrc,String sex,String birthDay,
			String height,String weight,String waistline,String hips){
		HashMap<String,String> map=new HashMap<String,String>();
		String url=basicURL+"updateuser.action?req="+"{\"head\":{\"requestId\":\"android"+"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"loginName\":\"" 
				+myURLEncoder(loginName)+"\",\"loginPassWord\":\"" +myURLEncoder(loginPassWord)+"\",\"nickName\":\"" 
				+myURLEncoder(nickName)+"\",\"photoSrc\":\"" +myURLEncoder(photoSrc)+"\",\"sex\":\"" +myURLEncoder(sex)+"\",\"birthDay\":\"" +myURLEncoder(birthDay)
				+"\",\"height\":\""+myURLEncoder(height)+"\",\"weight\":\"" +myURLEncoder(weight)+"\",\"waistline\":\""+myURLEncoder(waistline)
				+"\",\"hips\":\"" +myURLEncoder(hips)+"\"}";
		String result=HttpHelper.httpGet(url);
		// Unlike register, this parses the reply without checking it first. It returns both status
		// and msg.
		JSONObject js=JSONObject.parseObject(result);
		map.put("status",js.getString("status"));
		map.put("msg", js.getString("msg"));
		return map;
	}
		
	public static HashMap<String,String> login(String md5pw,String loginName)
	{
		HashMap<String,String> map=new HashMap<String,String>();
		// md5pw goes in without myURLEncoder. A getMd5Hash result holds only 0-9 and A-F, which
		// URL encoding leaves unchanged.
		String url=basicURL+"userlogin.action?req="+"{\"head\":{\"requestId\":\"android"+"\",\"token\":\"00000000\",\"version\":\"1.0\"},\"loginPassWord\":\"" 
				+md5pw+"\",\"loginName\":\"" +myURLEncoder(loginName)+"\"}";
		String result=HttpHelper.httpGet(url);
		if(result!=null&&result.contains("status"))
		{
			JSONObject js=JSONObject.parseObject(result);
			map.put("status",js.getString("status"));
			map.put("msg", js.getString("msg"));
			// userBean is held as a string field and parsed a second time. If that gives null,
			// only status and msg are returned; otherwise eight profile fields are added.
			js=JSONObject.parseObject(js.getString("userBean"));
			if(js==null) return map;
			map.put("nickName",js.getString("nickName"));
			map.put("photoSrc",js.getString("photoSrc"));
			map.put("sex", js.getString("sex"));
			map.put("birthDay",js.getString("birthDay"));
			map.put("height",js.getString("height"));
			map.put("weight",js.getString("weight"));
			map.put("waistline",js.getString("waistline"));
			map.put("hips",js.getString("hips"));
		}
		return map;
	}
			
	public  static String getMd5Hash(String input) {
		String result = new String("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across charsets.
			md.update(input.getBytes());
			byte[] digest = md.digest();
			// Each digest byte becomes two uppercase hex digits, high nibble first. For byte 0xA3
			// (-93 as a Java byte), the sign-extended int shifted right by 4 and masked with 0xf
			// gives 0xA, which maps to 'A'. The low mask gives 3, which maps to '3', so the pair
			// is "A3". Sixteen MD5 bytes give a 32-character string.
			for (int i = 0; i < digest.length; i++) {
				char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
						'9', 'A', 'B', 'C', 'D', 'E', 'F'};
				char byteD[] = { digit[(digest[i] >>> 4) & 0xf],
						digit[digest[i] & 0xf] };
				String str = new String(byteD);
				result += str;
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
		
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Matches exactly 11 characters: '1', one character from the class [3,4,5,8], then nine
        // digits. So 13812345678 passes and 12812345678 fails. Unlike checkEmail, a null argument
        // is not caught.
        p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }
	public static String myURLEncoder(String str) {
		if (str == null) {
			return "";
		}
		// toJSONString escapes quotes and backslashes and wraps the text in quotes. substring
		// drops those outer quotes, and URLEncoder percent-encodes the rest. For example, a"b
		// becomes "a\"b", then a\"b, then a%5C%22b. Once the server decodes the URL, the value is
		// still a valid JSON string. A null input gives an empty string.
		String json = JSON.toJSONString(str);
		return URLEncoder.encode(json.substring(1, json.length() - 1));
	}
}
