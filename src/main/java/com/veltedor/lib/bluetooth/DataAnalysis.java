/*
 * Decodes one device notification, given as space-separated hex byte tokens, into a map of named
 * string fields. DataToInfo splits the text and branches on the token count: a packet of exactly
 * 20 tokens is keyed by its first three tokens, and any other length by its first token alone.
 * Multi-packet sleep, interval and hourly-sport records are built up across calls in two static
 * buffers, so their packets must arrive in order, and one sequence must finish before another that
 * shares the same buffer starts. The static flag ReceiveDeviceDataService.ffc2 is shared with that
 * class: a short packet with head 73 and second token 00 sets it, and after that, short packets
 * with unrecognised heads are read as timestamped measurement records.
 */
package com.veltedor.lib.bluetooth;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataAnalysis {

	/**
	 * Collects raw hex tokens from the F30301, F30302 and F30303 packets across calls, and is
	 * cleared only when F30303 arrives.
	 */
	private static String sportBuffer = "";
	/**
	 * Shared by the 8111B9, 8111D3 and 8111F0 sequences, so packets from two of these sequences
	 * must not interleave. It is cleared only when a sequence's final packet arrives.
	 */
	private static String sleepBuffer = "";

	/**
	 * 解析返回的指令数据，根据不同的头部解析
	 */	
	public static Map<String,String> DataToInfo(String str)
	{
		// A null or empty input skips all parsing and returns this map empty.
		Map<String,String> map = new HashMap<String, String>();
		if(str!=null&&str.length()>0){
			String[] array = str.split(" ");

			if(array.length != 20)
			{
				// For short packets the head is the single first token, for example "71". 20-token
				// packets instead store a three-token head.
				map.put("head", array[0]);
				if(array[0].equals("71")){
					// The four tokens are joined and parsed as hex seconds.
					String s = TimeStamp2Date(String.valueOf(Long.parseLong(array[1]+array[2]+array[3]+array[4],16)));
					// Both time values are read the same way. For example, tokens 00 00 0E 10 give
					// 0x00000E10 = 3600 seconds, which TimeStamp2Date formats as one hour past the
					// epoch in the default time zone.
					String s1 = TimeStamp2Date(String.valueOf(Long.parseLong(array[5]+array[6]+array[7]+array[8],16)));
					map.put("modeTime", s);
					map.put("fristDeleteTime", s1);
					map.put("deleteCount", array[9]);
				} else if(array[0].equals("73")) {
					if ("00".equals(array[1]))
					{
						// Once set, this flag is not cleared anywhere in this class. From then on,
						// any short packet whose head matches none of the branches above falls
						// through to the timestamped-record branch below.
						ReceiveDeviceDataService.ffc2 = true;
					}
				} else if(array[0].equals("75")) {
					//翻译版本号
					byte b = (byte) Integer.parseInt(array[1],16);
					// The high and low nibbles become the major and minor digits. For example,
					// token "23" gives versionH 2 and versionL 3.
					String versionH = String.valueOf((b>>4)&0xf);
					map.put("versionH", versionH);
					String versionL = String.valueOf(b&0xf);
					map.put("versionL", versionL);
				} else if (array[0].equals("76")) {
					// Tokens 1 to 4 are joined in reverse order, so the value is read least
					// significant byte first. For example, 10 0E 00 00 is read as 00000E10, which
					// is 3600.
					String s = String.valueOf(Integer.parseInt(array[4]+array[3]+array[2]+array[1],16));
					Log.i("xju", s + "---modeTime");
					String s1 = TimeStamp2Date(s);
					map.put("modeTime", s1);
				} else if(array[0].equals("77")){
					String s = String.valueOf(Integer.parseInt(array[1],16));
					map.put("WdeleCount", s);
				}else if((array[0].equals("78"))){
					String s = String.valueOf(Integer.parseInt(array[1],16));
					map.put("TdeleCount", s);
				}else if((array[0].equals("79"))){
					String s = String.valueOf(Integer.parseInt(array[1],16));
					String SN = "";
					for(int i = 2 ;i < array.length;i++){
						SN += String.valueOf(Integer.parseInt(array[i],16)) + " ";
					}
					map.put("SNleng", s);
					map.put("SN", SN);
				}else if((array[0].equals("80"))){
					String SN = "";
					for(int i = 1 ;i < array.length;i++){
						SN += String.valueOf(Integer.parseInt(array[i],16)) + " ";
					}
					map.put("SN", SN);
				}else if((array[0].equals("81"))){
					String status = String.valueOf(Integer.parseInt(array[1],16));
					map.put("status", status);
				}else if((array[0].equals("82"))){
					String status = String.valueOf(Integer.parseInt(array[1],16));
					map.put("status", status);
				}else if((array[0].equals("83"))){
					String status = String.valueOf(Integer.parseInt(array[1],16));
					map.put("status", status);
				}else if(array[0].equals("01"))
				{
					// The two weight bytes are swapped into high-first order and kept as hex text,
					// not converted to a number.
					String TemporaryWeight = array[2]+array[1];
					map.put("TemporaryWeight", TemporaryWeight);
				}else if(array[0].equals("02"))
				{
					String lockweight = array[2]+array[1];
					String worksta = array[3];
					String bodyFat = array[4] + array[5];
					String Watery = array[6] + array[7];
					String muscle = array[8] + array[9];
					String Metabolism = array[10] + array[11];
					String stiffBone = array[12];

					int len = array.length;
					// Packets with fewer than 15 tokens lack the visceral fat and body age bytes,
					// so "0" is reported for both.
					String visceralFat = len < 15 ? "0" : array[13];
					String bodyAge = len < 15 ? "0" : array[14];
					map.put("LockWeight", lockweight);
					map.put("WorkStarus", worksta);
					map.put("FatContent", bodyFat);
					map.put("WaterContent", Watery);
					map.put("MuscleContent", muscle);
					map.put("Metabolism", Metabolism);
					map.put("BoneWeight", stiffBone);
					map.put("VisceralFat", visceralFat);
					map.put("BodyAge", bodyAge);
				}else if (ReceiveDeviceDataService.ffc2)
				{
					// The first four tokens are joined as they stand and handed to TimeStamp2Date,
					// which reads the joined string as a decimal count of seconds. The following
					// fields are kept as joined hex text.
					String s = array[0];
					String dstr = s + array[1];
					dstr = dstr + array[2] +array[3];
					s = TimeStamp2Date(dstr);
					String weight = array[4] + array[5];
					String worksta = array[6];
					String bodyFat = array[7] + array[8];
					String Watery = array[9] + array[10];
					String muscle = array[11] + array[12];
					String Metabolism = array[13] + array[14];
					String stiffBone = array[15];


					map.put("time", s);
					map.put("weight", weight);
					map.put("FatStatus", worksta);
					map.put("FatContent", bodyFat);
					map.put("WaterContent", Watery);
					map.put("MuscleContent", muscle);
					map.put("Metabolism", Metabolism);
					map.put("BoneWeight", stiffBone);

				}
				return map;
			}
			else {
				// 20-byte packets carry a three-byte head
				String head = array[0] + array[1] + array[2];
				String s;
				Log.e("Lam", "head=" + head);
				map.put("head", head);

				// Packets with these heads keep tokens 4 to 19 as raw hex text, because their
				// branches below concatenate hex digits. Every other 20-token packet has those
				// tokens rewritten as decimal text, for example "1E" becomes "30". Tokens 0 to 3
				// are never converted.
				if (head.equals("8111B5") || head.equals("8111D4")
						|| head.equals("8111D3") || head.equals("8111B9")
						|| head.equals("8111D8") || head.equals("8111F0")

						// 运动=====睡眠
						|| head.equals("F30301")
						|| head.equals("F30302") || head.equals("F30303"))

				{
					Log.i("xju", "运动====睡眠==不解析");
				} else {
					for (int i = 4; i < 20; i++) {
						s = String.valueOf(Integer.parseInt(array[i],16));
						array[i] = s + "";
					}
				}
				//需要获取的数据，将其内容放入map中
				//电池
				if (head.equals("8111B1"))
				{
					// Token 4 has already been converted, so the battery value is decimal text.
					s = array[4];
					map.put("battery", s);
				} else if((head.equals("811101") || head.equals("8111B0")) ||
						(head.equals("8111B2")|| head.equals("8111D6"))||
						head.equals("8111BB")){
					// nothing to parse for these heads
				}else if(head.equals("8111B5") || head.equals("8111D4")){
					// These heads are in the raw-hex list, so each field is two hex tokens joined
					// as text, for example "01"+"F4", not the number 500.
					String step = array[3] + array[4];
					String dis = array[5] + array[6];
					String cal = array[7] + array[8];
					String sleep = array[9] + array[10];
					String walk = array[11] + array[12];
					String jog = array[13]+ array[14];
					String run = array[15] + array[16];
					String rest = array[17] + array[18];
					map.put("walk", walk);
					map.put("jog", jog);
					map.put("run", run);
					map.put("rest", rest);
					map.put("sleep", sleep);

					map.put("steps", step);
					map.put("distance", dis);
					map.put("calories", cal);
				}else if(head.equals("8111B7")){
					// Tokens 5 and 6 form the year. For example, 07 E3 becomes "7" and "227", and
					// word returns 7*256+227 = 2019.
					String year = String.valueOf(word(array, 5));
					String month = array[7];
					String day = array[8];
					String hour = array[9];
					String minute = array[10];
					map.put("year", year);
					map.put("month", month);
					map.put("day", day);
					map.put("hour", hour);
					map.put("min", minute);
				}else if(head.equals("8111B9")){
					String count = array[4];
					// The count token is still hex here, but "01" and "02" read the same in
					// decimal. Packet 1 adds 15 raw tokens to sleepBuffer; packet 2 adds 9 more,
					// then publishes the whole buffer along with start and end times, and clears
					// it.
					if(Integer.parseInt(count) == 1){
						for (int i = 5; i < 20; i++) {
							sleepBuffer += array[i];
						}
						// The marker tells the caller that only the first half has arrived and
						// that no SleepAnalize value is in this map yet.
						map.put("sleepOnePack", "sleepOnePack");
					}else if(Integer.parseInt(count) == 2){
						for (int i = 5; i < 14; i++) {
							sleepBuffer += array[i];
						}
						map.put("SleepAnalize", sleepBuffer);
						String StartHour = array[14];
						String StartMin = array[15];
						map.put("StartHour", StartHour);
						map.put("StartMin", StartMin);
						String EndHour = array[16];
						String EndMin = array[17];
						map.put("EndHour", EndHour);
						map.put("EndMin", EndMin);
						Log.e("xju", "SleepAnalize put2="+sleepBuffer+"Put end");
						sleepBuffer = "";
					}
				}else if(head.equals("8111D3")){
					String count = array[4];
					if(Integer.parseInt(count) == 1){
						for (int i = 5; i < 20; i++) {
							sleepBuffer += array[i];
						}
						map.put("sleepPerOnePack", "sleepPerOnePack");
					}else if(Integer.parseInt(count) == 2){
						for (int i = 5; i < 14; i++) {
							sleepBuffer += array[i];
						}
						map.put("SleepAnalize", sleepBuffer);
						String StartHour = array[14];
						String StartMin = array[15];
						map.put("StartHour", StartHour);
						map.put("StartMin", StartMin);
						String EndHour = array[16];
						String EndMin = array[17];
						map.put("EndHour", EndHour);
						map.put("EndMin", EndMin);
						sleepBuffer = "";
						Log.e("Lam", "SleepAnalizeyesterday put2="+sleepBuffer+"Put end");
					}
				}else if(head.equals("8111DD")){
					// Token 3 is never converted, so it is read as hex. Token 4 was already
					// converted to decimal by the loop above, so it is parsed without a radix.
					String PackageNum = String.valueOf(Integer.parseInt(array[3],16));
					String PackageIndex = String.valueOf(Integer.parseInt(array[4]));

					map.put("PackageNum", PackageNum);
					map.put("PackageIndex", PackageIndex);
				}else if(head.equals("8111F0")){
					String PackageNum = String.valueOf(Integer.parseInt(array[3],16));
					String PackageIndex = String.valueOf(Integer.parseInt(array[4],16));

					Log.i("xju", PackageNum + "-------" + PackageNum);
					Log.i("xju", PackageIndex + "-------" + PackageIndex);

					map.put("PackageNum", PackageNum);
					map.put("PackageIndex", PackageIndex);

					// Every packet adds tokens 5 to 18 (14 raw hex tokens). Only when the index
					// equals the total, for example index 3 of 3, is the joined buffer published
					// and cleared.
					if(Integer.parseInt(PackageIndex) != Integer.parseInt(PackageNum)){
						for (int i = 5; i < 19; i++) {
							sleepBuffer += array[i];
						}
					}else{
						for (int i = 5; i < 19; i++) {
							sleepBuffer += array[i];
						}
						map.put("Sport15Time", sleepBuffer);
						sleepBuffer = "";
					}
				}else if(head.equals("8111B6")){
					String PackageNum = array[3];
					String PackageIndex = array[4];
					// The original string is used, not the converted tokens. Offset 15 skips five
					// two-character tokens and their spaces ("81 11 B6 xx yy "), so the rest of
					// the line stays as raw hex text.
					String SleepAnalize = (str.substring(15));

					map.put("PackageNum", PackageNum);
					map.put("PackageIndex", PackageIndex);
					map.put("SleepAnalize", SleepAnalize);
				}
				else if(head.equals("8111B8")){
					String sleep = String.valueOf(word(array, 15));
					String walk = String.valueOf(word(array, 7));
					String jog = String.valueOf(word(array, 9));
					String run = String.valueOf(word(array, 11));
					String rest = String.valueOf(word(array, 13));
					map.put("walk", walk);
					map.put("jog", jog);
					map.put("run", run);
					map.put("rest", rest);
					map.put("sleep", sleep);
				}else if(head.equals("8111BF")){
					String uv = String.valueOf(word(array, 5));
					map.put("uv", uv);
				}
				else if (head.equals("8111BE")) {
					// Tokens 5, 7 and 9 are decimal after conversion, so for example 1, 2 and 3
					// give "1.2.3". The sensor version instead joins four decimal strings without
					// separators.
					String version = array[5] + "." + array[7] + "." + array[9];
					String sensorversion = array[10] + array[11] + array[12] + array[13];
					String percent = array[14];
					String time = array[15] + ":" + array[16];
					map.put("fwversion", version);
					map.put("sensorversion", sensorversion);
					map.put("batlevel", percent);
					map.put("time", time);
				}
				else if (head.equals("8111D5")) {
					String temp = String.valueOf(word(array, 5));
					String uv = String.valueOf(word(array, 7));
					String step = String.valueOf(word(array, 9));
					String distance = String.valueOf(word(array, 11));
					String version = array[13] + "." + array[15] + "." + array[17];
					String battery = array[18];
					map.put("temp", temp);
					map.put("uv", uv);
					map.put("step", step);
					map.put("distance", distance);
					map.put("fwversion", version);
					map.put("batlevel", battery);
				}
				//8111D8 04 5C 00 00 00 00 00 0B 00 15 00 08 00 00 00 08 02 00
				//本日步数详细      Walk/Jog/Run/Walk/Jog/Run
				else if(head.equals("8111D8")){
					String todayW = array[5] + array[6];
					String todayJ =array[7] + array[8];
					String todayR =array[9]+ array[10];
					String yesterW =array[11] + array[12];
					String yesterJ =array[13]+ array[14];
					String yesterR =array[15] + array[16];
					map.put("todaywalk",  todayW);
					map.put("todayjog",  todayJ);
					map.put("todayrun",  todayR);
					map.put("yesterdaywalk", yesterW);
					map.put("yesterdayjog", yesterJ);
					map.put("yesterdayrun",yesterR);
				}
				else if (head.equals("8111D1")) {
					String Temperature;
					// A converted sign token of "0" means the reading is positive. Any other value
					// adds a minus sign before the whole.degrees-and-fraction pair.
					if (array[5].equals("0")) {
						Temperature = array[6] + "." + array[7];
					}
					else {
						Temperature = "-" + array[6] + "." + array[7];
					}
					map.put("Temperature", Temperature);
				} else if (head.equals("8111F2") || head.equals("8111F1")) {
					// Token 3 is outside the conversion loop, so it is parsed as hex here. Tokens
					// 4 and 5 are already decimal text.
					String notify = String.valueOf(Integer.parseInt(array[3],16));
					String callphone = array[4];
					String notifycontent = array[5];

					map.put("notify", notify);
					map.put("callphone", callphone);
					map.put("dis", notifycontent);
				}else if (head.equals("8111F6")) {
					String notifycontent = array[5];
					map.put("dis", notifycontent);
				} else if (head.equals("8111F9")) {
					String mHRSwitch = array[5];
					int mHRData = word(array, 6);
					// A trailing comma is added to the single reading, which matches the
					// comma-separated format used for the hourly sport list.
					String mHRDatas = String.valueOf(mHRData) + ",";
					map.put("HRSwitch", mHRSwitch);
					map.put("HRData", mHRDatas);
				}else if (head.equals("F30301")){
					for (int i = 4; i < 20; i++) {
						sportBuffer += (array[i]);
					}
					// The first two sport packets publish only the partial raw buffer. The decoded
					// list comes from F30303.
					map.put("OneHourSport", sportBuffer);
				}else if (head.equals("F30302")){
					for (int i = 4; i < 20; i++) {
						sportBuffer += (array[i]);
					}
					map.put("OneHourSport", sportBuffer);
				}
				else if (head.equals("F30303")){
					for (int i = 4; i < 20; i++) {
						sportBuffer += (array[i]);
					}
					Log.i("xju", sportBuffer+"-3333---OneHourSport");
					String s1 = "";
					// The buffer is cut into groups of four hex digits, which is two bytes each.
					// For example, "012C" gives 300. If every token is two digits, three packets
					// of 16 tokens give 96 characters, which makes 24 comma-separated values.
					for (int i = 0; i < sportBuffer.length(); i = i + 4) {
						String str1 = sportBuffer.substring(i, i + 4);
						int valtemp = Integer.parseInt(str1, 16);
						s1 += String.valueOf(valtemp) + ",";
					}
					sportBuffer = "";
					map.put("OneHourSport", s1);
				}
				return map;
			}
		}
		return map;
	}

	/** Two tokens already converted to decimal, high byte first, as one 16-bit value. */
	static int word(String[] array, int high) {
		// Both tokens must already be decimal text. A hex token such as "E3" would make parseInt
		// throw.
		return Integer.parseInt(array[high]) * 256 + Integer.parseInt(array[high + 1]);
	}

	public static String TimeStamp2Date(String timestampString){
		// The input is whole seconds and is scaled to milliseconds for Date. The pattern uses
		// SimpleDateFormat's default time zone and locale, and a new formatter is built on each
		// call.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
		return date;
	}

}
