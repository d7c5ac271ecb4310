/*
 * Sends account, profile, social and device requests to a server as HTTP form posts and returns
 * each reply body as a string. Every request method builds name-value pairs whose action field
 * selects the server operation. It encodes them as a UTF-8 form, posts to ServletpathServlet with
 * a new client from getHttpClient, and blocks until a reply or a timeout. A 200 reply yields the
 * body. Other statuses yield either "Server is not reachable!" or an empty string, depending on
 * the method, and any exception is printed and yields an empty string. On Android's main thread
 * the network call throws, which lands in the catch, so these methods belong on a worker thread.
 */
package com.veltedor.lib.network;

import android.content.Context;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.util.EncryptUtils;
import com.veltedor.lib.util.XrzUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class XrzServer {
	

	/**
	 * Computed once at class load by EncryptUtils.getString from the literal and two numeric
	 * arguments. Every request method reads this field when it runs, so reassigning it redirects
	 * all later requests.
	 */
	public static String ServletpathServlet = EncryptUtils.getString(
			"coji://duc-ewolqnhu.jqzdb.ff:8585/LvhhVhuyhu/PdqdjhuVhuyohw", -3, -1);
	
	/**
	 * A plain endpoint string; none of the request methods below post to it.
	 */
	public static String Servletpath = "http://www.bandmaker.example/ota";

	
	/**
	 * Sends action regist with the name and password under the user and password keys. It also
	 * sends the app version and an OS version made of "Android" followed by the SDK version from
	 * XrzUtils.
	 */
	public static String Regist(Context context, String strName, String strPwd)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
        params.add(new BasicNameValuePair("action", "regist"));  
        params.add(new BasicNameValuePair("user", strName));   
        params.add(new BasicNameValuePair("password", strPwd));
        
		String strAppVersion = XrzUtils.getAppVersion(context);
		String strOsVersion = "Android" + XrzUtils.getAndroidSDKVersion();
		XrzUtils.getIPAddress(context);

		params.add(new BasicNameValuePair("appversion", strAppVersion));
        params.add(new BasicNameValuePair("osversion", strOsVersion));
        
	       try 
	       { 
	           HttpEntity entity = null;
	            // UrlEncodedFormEntity percent-encodes names and values as UTF-8, so non-ASCII
	            // input survives the form.
	            entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	            httpPost.setEntity(entity);
	            HttpClient httpClient = getHttpClient();
	            HttpResponse httpResponse;
	            // Blocks the calling thread for the whole exchange, bounded by the timeouts set in
	            // getHttpClient.
	            httpResponse = httpClient.execute(httpPost);
	            
	            int resStatus = httpResponse.getStatusLine().getStatusCode(); 
	            // Only status 200 reads the body; any other status returns the fixed message. An
	            // exception from encoding, connecting, a timeout or reading leaves strResult as
	            // "".
	            if (resStatus == HttpStatus.SC_OK)  
	            {  
	            	 // EntityUtils.toString decodes with the charset named in the reply's
	            	 // Content-Type, or with ISO-8859-1 when the reply names none.
	            	 strResult = EntityUtils.toString(httpResponse.getEntity());  
	            }
	           else
	           {
	        	   strResult = "Server is not reachable!";  
	           } 
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
	
	
	
	/**
	 * Builds a new client for each request with 15000 ms connect and socket timeouts. A request
	 * can wait up to 15 seconds to connect and up to 15 seconds between reads, and no connection
	 * carries over between calls.
	 */
	public static HttpClient getHttpClient(){
	    HttpParams httpParams = new BasicHttpParams();
	    //设置连接超时和socket超时时间
	    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);//15s
	    HttpConnectionParams.setSoTimeout(httpParams, 15000); //15s
	    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
	    return httpClient;
	}
	
	
    /**
     * The form holds action login, the user name, the password and the address.
     */
    public static String loginServer(String user_name, String user_password,String ball_id, 
            String app_version,String ball_type,String os_type, String os_version,String action,String reserved,String address)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
        params.add(new BasicNameValuePair("action", "login"));
        params.add(new BasicNameValuePair("loginusername", user_name));
        params.add(new BasicNameValuePair("loginpassword", user_password)); 
        params.add(new BasicNameValuePair("address", address));
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode(); 
	           // Same handling as Regist: 200 gives the body, any other status gives the fixed
	           // message, and an exception gives "".
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
	        	   strResult = EntityUtils.toString(httpResponse.getEntity());
		           
	           }
	           else
	           {
	        	   strResult = "Server is not reachable!";
		           
	           } 
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
	

    /**
     * The argument named action is sent as the user field, while the action field itself is fixed
     * to user-detail.
     */
    public static String userDetailServer(String action)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "user-detail"));  
    	params.add(new BasicNameValuePair("user", action));
        
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode(); 
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		        	   strResult = EntityUtils.toString(httpResponse.getEntity());
		           
	           }
	           else
	           {
	        	   strResult = "Server is not reachable!";
		           
	           } 
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
	
    /**
     * Sends action commit with each profile argument under its own key. Keys go out exactly as
     * written, including targetcaloris, so editing a key changes which field the server receives.
     */
    public static String commitServer(String loginusername,String loginpassword,String nickname
    		,String birthday,String sex,String height,String weight,String email,String telephone,String address,String kilometer,String steplength
    		,String targetcalories,String baiduuserimage)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
        params.add(new BasicNameValuePair("action", "commit"));  
        params.add(new BasicNameValuePair("loginusername", loginusername));
        params.add(new BasicNameValuePair("loginpassword", loginpassword));
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("birthday", birthday));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("height", height));
        params.add(new BasicNameValuePair("weight", weight));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("telephone", telephone));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("kilometer", kilometer));
        params.add(new BasicNameValuePair("steplength", steplength));
        params.add(new BasicNameValuePair("targetcaloris",targetcalories));
        params.add(new BasicNameValuePair("baiduuserimage",baiduuserimage));
        
 
		
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode(); 
	           // As in Regist, a non-200 status gives the fixed message rather than an empty
	           // string.
	           if (resStatus == HttpStatus.SC_OK)  
	           {   
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	           else
	           {
	        	   strResult = "Server is not reachable!";
		           
	           } 
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends action forgetpassword, with the argument named action as loginusername together with
     * the email.
     */
    public static String ForgetPasswordServer(String action,String email)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
        params.add(new BasicNameValuePair("action", "forgetpassword"));
        params.add(new BasicNameValuePair("loginusername", action));
        params.add(new BasicNameValuePair("email", email)); 
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode(); 
	           if (resStatus == HttpStatus.SC_OK)  
	           {   
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	           else
	           {
	        	   strResult = "Server is not reachable!";
		           
	           } 
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Unlike the methods above, the caller supplies the action value itself and so picks the
     * operation; the user name goes as loginusername.
     */
    public static String RankingServer(String action,String username)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("loginusername", username));
		
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   // Prints the status code to standard output on every call, before the status check.
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           // A non-200 status leaves the result empty instead of giving the fixed message, so
	           // "" here covers both a bad status and an exception.
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends action friend with the user name. A non-200 status and an exception both return "".
     */
    public static String FriendServer(String username)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "friend"));
        params.add(new BasicNameValuePair("loginusername", username));
 
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   // Prints the status just as RankingServer does.
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends action friend-add with the first argument as loginusername and the second as
     * friendname, so swapping them at a call site swaps the roles.
     */
    public static String FriendAddServer(String loginusername,String friendusername)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "friend-add"));
        params.add(new BasicNameValuePair("loginusername", loginusername));
        params.add(new BasicNameValuePair("friendname", friendusername));
 
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Same form as FriendAddServer but with action friend-commit. Failures of any kind come back
     * as "".
     */
    public static String FriendCommitServer(String loginusername,String friendusername)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "friend-commit"));
        params.add(new BasicNameValuePair("loginusername", loginusername));
        params.add(new BasicNameValuePair("friendname", friendusername));
 
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends action fans with the user name; a non-200 status or an exception returns "".
     */
    public static String FansServer(String username)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "fans"));
        params.add(new BasicNameValuePair("loginusername", username));
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends action activity with only a language field and no user. Failures return "".
     */
    public static String ActivityServer(String language)
	{ 
		String strResult = "";
		HttpPost httpPost = new HttpPost(ServletpathServlet);   
        List <NameValuePair> params = new ArrayList<NameValuePair>();   
    	params.add(new BasicNameValuePair("action", "activity"));
        params.add(new BasicNameValuePair("language", language));
        
	       try 
	       { 
	           HttpEntity entity = null;
	           entity = new UrlEncodedFormEntity(params, "UTF-8"); 
	           
	           httpPost.setEntity(entity);
	           HttpClient httpClient = getHttpClient();
	           HttpResponse httpResponse;
	           httpResponse = httpClient.execute(httpPost);
	            
	           int resStatus = httpResponse.getStatusLine().getStatusCode();
			   System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======" + resStatus);
	           if (resStatus == HttpStatus.SC_OK)  
	           {  
		           strResult = EntityUtils.toString(httpResponse.getEntity());  
		           
	           }
	       } 
	       catch (Exception e) 
	       {
	           e.printStackTrace();
	       } 

		return strResult;
	}
    
    /**
     * Sends firmware version and battery level with action commitdeviceinfor. The login name and
     * MAC address are read from UserInfor.sLoginName and UserInfor.sMacAddress at call time, so
     * the form carries whatever those hold then.
     */
    public static String commitDeviceInforServer(String version, String batteryLevel)
    {
    	String strResult = "";
    	HttpPost httpPost = new HttpPost(ServletpathServlet);
    	List <NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("action", "commitdeviceinfor"));
    	params.add(new BasicNameValuePair("loginusername", UserInfor.sLoginName));
    	params.add(new BasicNameValuePair("fwversion", version));
    	params.add(new BasicNameValuePair("batterylevel", batteryLevel));
    	params.add(new BasicNameValuePair("macaddress", UserInfor.sMacAddress));
    	try {
    		HttpEntity entity = null;
    		entity = new UrlEncodedFormEntity(params, "UTF-8");
    		
    		httpPost.setEntity(entity);
    		HttpClient httpClient = getHttpClient();
    		HttpResponse httpResponse;
    		httpResponse = httpClient.execute(httpPost);
    		
    		int resStatus = httpResponse.getStatusLine().getStatusCode();
    		// As in Regist, a non-200 status gives the fixed message, and an exception leaves "".
    		if (resStatus == HttpStatus.SC_OK)
    			strResult = EntityUtils.toString(httpResponse.getEntity());
    		else
    			strResult = "Server is not reachable!";
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return strResult;
    }
	
}
