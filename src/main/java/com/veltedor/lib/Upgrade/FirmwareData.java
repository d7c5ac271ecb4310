/*
 * Fetches firmware metadata and images over HTTP from the base path XrzServer.Servletpath. Both
 * XML readers share the same pull-parser loop. A FirmwareModel element whose first attribute
 * matches the wanted model switches collection on. The text of each FirmwareNameA, FirmwareNameB,
 * FirmwareVersion and AndroidAppVersion element after it is then appended in document order, until
 * another FirmwareModel turns collection off. downFile stores an image on external storage,
 * decrypts it into memory with EncryptUtils and deletes the file; downNordicFile stores a zip
 * there and keeps it.
 */
package com.veltedor.lib.Upgrade;

import android.os.Environment;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.network.XrzServer;
import com.veltedor.lib.util.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FirmwareData {
	/**
	 * Returns the response stream only for HTTP 200, and null for a bad URL, any other status or
	 * an I/O error. The 15 s limit covers connecting only. The caller owns the stream and closes
	 * it.
	 */
	private static InputStream openServletStream(String fileName) {
		URL url = null;
		try {
			url = new URL(XrzServer.Servletpath+"/"+fileName);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if(url != null){
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == 200) {
					return conn.getInputStream();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return null;
	}
	
	/**
	 * Returns null when the XML cannot be fetched, an empty list when no model matches, and
	 * whatever was collected so far if parsing fails. UserInfor.sDeviceName must have at least 6
	 * characters, because its first 6 are the model key. A shorter name makes substring throw an
	 * unchecked exception that the catches here do not cover.
	 */
	public static ArrayList<String> getUpgrade(){
		InputStream is = openServletStream("FirmwareVersion-FirmwareUpdate.xml");
		if(is == null){
			return null;
		}
		ArrayList<String> strs=new ArrayList<String>();
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();
			boolean flag = false;
			// nextText moves the parser to the element's end tag, and next then continues after
			// it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("FirmwareModel".equals(nodeName)) {
						
						Log.i("xju", UserInfor.sDeviceName.substring(0, 6) + "------UserInfor.sDeviceName.substring(0, 6)");
						
						// Reassigned on every FirmwareModel, so a non-matching model ends
						// collection for the previous one.
						flag = xpp.getAttributeValue(0).equals(UserInfor.sDeviceName.substring(0, 6));
					}
					if (flag) {
						if ("FirmwareNameA".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("FirmwareNameB".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("FirmwareVersion".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("AndroidAppVersion".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strs;
	}

	
	/**
	 * Returns the decrypted image, or null for a non-200 response, an I/O failure or any
	 * decryption exception, all of which are caught here. The file xju.bin in the 123 directory is
	 * overwritten on each call and deleted after decryption. mkdir creates only that one directory
	 * level.
	 */
	public static byte[] downFile(String name) throws InvalidKeyException,IllegalBlockSizeException, BadPaddingException, 
	NoSuchAlgorithmException,NoSuchPaddingException, InvalidKeySpecException {
		HttpURLConnection con = null;
		byte[]bytes = null;
		try {
			URL url = new URL(XrzServer.Servletpath+"/"+name);
			con = (HttpURLConnection) url.openConnection();
			con.connect();
			if(con.getResponseCode()==200){
				int length = con.getContentLength();
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				String sdPath= Environment.getExternalStorageDirectory().getAbsolutePath();
				File file1 = new File(sdPath+"/123/");
				if(!file1.exists()){
					file1.mkdir();
				}
				String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/123/xju.bin";
				File file = new File(path);
				FileOutputStream fos = new FileOutputStream(file);
				while ((len = is.read(bs)) != -1) {
					fos.write(bs, 0, len);
				}
				fos.close();
				is.close();
				try {
					bytes = EncryptUtils.decryptFile(file);
				} catch (Exception e) {
				}
				Log.i("xju", "begin==delete");
				
				file.delete();
				
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
		
	/**
	 * Same parsing as getUpgrade, but it reads NordicOTA/FirmwareUpdate.xml and matches the
	 * caller's model string instead of the device name.
	 */
	public static ArrayList<String> getNordicOTA(String modle){
		Log.i("xju", modle);
		InputStream is = openServletStream("NordicOTA/FirmwareUpdate.xml");
		if(is == null){
			return null;
		}
		ArrayList<String> strs=new ArrayList<String>();
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "UTF-8");
			int eventType = xpp.getEventType();
			boolean flag = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("FirmwareModel".equals(nodeName)) {
						flag = xpp.getAttributeValue(0).equals(modle);
					}
					if (flag) {
						if ("FirmwareNameA".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("FirmwareNameB".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("FirmwareVersion".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
						if ("AndroidAppVersion".equals(nodeName)) {
							strs.add(xpp.nextText());
						}
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strs;
	}
	/**
	 * Returns true only after an HTTP 200 body has been fully written to xju.zip in the btlinker_w
	 * directory. That file replaces any earlier download and is left in place. Any other status or
	 * I/O error returns false.
	 */
	public static boolean downNordicFile(String name) {
		HttpURLConnection con = null;
		try {
			URL url = new URL(XrzServer.Servletpath+"/NordicOTA/"+name);
			con = (HttpURLConnection) url.openConnection();
			con.connect();
			if(con.getResponseCode()==200){
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				String sdPath= Environment.getExternalStorageDirectory().getAbsolutePath();
				File file1 = new File(sdPath+"/btlinker_w/");
				if(!file1.exists()){
					file1.mkdir();
				}
				String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/btlinker_w/xju.zip";
				File file = new File(path);
				FileOutputStream fos = new FileOutputStream(file);
				while ((len = is.read(bs)) != -1) {
					fos.write(bs, 0, len);
				}
				fos.close();
				is.close();
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
