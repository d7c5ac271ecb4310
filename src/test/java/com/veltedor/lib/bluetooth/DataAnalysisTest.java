/*
 * Feeds DataAnalysis.DataToInfo hand-built packets, written as strings of space-separated hex
 * tokens, and checks the map it returns for each kind of band and scale packet. Band packets are
 * 20 tokens long, while scale packets are shorter. Sleep and hourly-step results are built from
 * several packets, so DataToInfo keeps state between calls, and those tests must send the parts in
 * order.
 */
package com.veltedor.lib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataAnalysisTest {
	/** A 20-byte band packet: the head's tokens, then the given ones, zero-filled. */
	static String packet(String... tokens) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			// Indexes past the end of the array become "00"; the first token gets no leading
			// space.
			sb.append(i == 0 ? "" : " ").append(i < tokens.length ? tokens[i] : "00");
		}
		return sb.toString();
	}

	@Test
	public void sportPacketsKeepTheirHexFields() {
		// Fields stay as hex strings: steps comes from tokens 3–4 (0x1234), walk from tokens 11–12
		// (0x1E = 30) and rest from tokens 17–18 (0x2D0).
		Map<String, String> m = DataAnalysis.DataToInfo(packet("81", "11", "B5", "12", "34", "00", "F0",
				"00", "50", "01", "E0", "00", "1E", "00", "0A", "00", "05", "02", "D0"));
		assertEquals("8111B5", m.get("head"));
		assertEquals(0x1234, Integer.parseInt(m.get("steps"), 16));
		assertEquals(0xF0, Integer.parseInt(m.get("distance"), 16));
		assertEquals(0x50, Integer.parseInt(m.get("calories"), 16));
		assertEquals(30, Integer.parseInt(m.get("walk"), 16));
		assertEquals(0x2D0, Integer.parseInt(m.get("rest"), 16));

		// A D8 packet carries the day's walk, jog and run values in tokens 5–6, 7–8 and 9–10.
		m = DataAnalysis.DataToInfo(packet("81", "11", "D8", "04", "5C", "00", "0B", "00", "15", "00", "08"));
		assertEquals(0x0B, Integer.parseInt(m.get("todaywalk"), 16));
		assertEquals(0x15, Integer.parseInt(m.get("todayjog"), 16));
		assertEquals(0x08, Integer.parseInt(m.get("todayrun"), 16));
	}

	@Test
	public void hourlyStepsJoinThreePackets() {
		String[] heads = { "01", "02", "03" };
		Map<String, String> m = null;
		// Packets 01, 02 and 03 each carry eight two-token counts from token 4 on; the value p*8+h
		// numbers the hours 0 to 23 across the three packets.
		for (int p = 0; p < 3; p++) {
			String[] t = new String[20];
			t[0] = "F3";
			t[1] = "03";
			t[2] = heads[p];
			t[3] = "00";
			for (int h = 0; h < 8; h++) {
				t[4 + h * 2] = "00";
				t[5 + h * 2] = String.format("%02X", p * 8 + h);
			}
			m = DataAnalysis.DataToInfo(packet(t));
		}
		// Only the result of the third packet holds the joined list, and its head includes the
		// packet number.
		assertEquals("F30303", m.get("head"));
		String[] hours = m.get("OneHourSport").split(",");
		assertEquals(24, hours.length);
		assertEquals("0", hours[0]);
		assertEquals("23", hours[23]);
	}

	@Test
	public void sleepComesInTwoPackets() {
		String[] first = new String[20];
		String[] second = new String[20];
		first[0] = second[0] = "81";
		first[1] = second[1] = "11";
		first[2] = second[2] = "B9";
		first[3] = second[3] = "00";
		first[4] = "01";
		second[4] = "02";
		for (int i = 5; i < 20; i++) {
			first[i] = "55";
		}
		for (int i = 5; i < 14; i++) {
			second[i] = "AA";
		}
		second[14] = "16";
		second[15] = "00";
		second[16] = "06";
		second[17] = "1E";
		// The first part (01 in token 4) returns only a marker; its 15 bytes of 0x55 from tokens
		// 5–19 are held until the second part arrives.
		Map<String, String> m = DataAnalysis.DataToInfo(packet(first));
		assertEquals("sleepOnePack", m.get("sleepOnePack"));
		assertNull(m.get("SleepAnalize"));
		m = DataAnalysis.DataToInfo(packet(second));
		// 48 hex characters make 24 bytes: the 15 held bytes of 0x55, then 9 bytes of 0xAA from
		// tokens 5–13 of the second part. Token 14 gives start hour 0x16 = 22, and token 17 gives
		// end minute 0x1E = 30.
		assertEquals(48, m.get("SleepAnalize").length());
		assertTrue(m.get("SleepAnalize").startsWith("5555"));
		assertTrue(m.get("SleepAnalize").endsWith("AAAA"));
		assertEquals(22, Integer.parseInt(m.get("StartHour"), 16));
		assertEquals(30, Integer.parseInt(m.get("EndMin"), 16));
	}

	@Test
	public void otherBandHeadsAreReadAsDecimal() {
		// Unlike the sport fields, these heads return decimal strings, so 0x0C comes back as "12".
		Map<String, String> m = DataAnalysis.DataToInfo(packet("81", "11", "DD", "05", "03"));
		assertEquals("5", m.get("PackageNum"));
		assertEquals("3", m.get("PackageIndex"));
		assertEquals("12", DataAnalysis.DataToInfo(packet("81", "11", "DD", "0D", "0C")).get("PackageIndex"));
		// Each of these packets holds 0x012C = 300; in the heart-rate list, every value is
		// followed by a comma.
		assertEquals("300,", DataAnalysis.DataToInfo(packet("81", "11", "F9", "00", "00", "01", "01", "2C")).get("HRData"));
		assertEquals("300", DataAnalysis.DataToInfo(packet("81", "11", "B8", "00", "00", "00", "00", "01", "2C")).get("walk"));
		assertEquals("300", DataAnalysis.DataToInfo(packet("81", "11", "D5", "00", "00", "00", "00", "00", "00", "01", "2C"))
				.get("step"));
		assertTrue(DataAnalysis.DataToInfo(packet("81", "11", "B6", "02", "01", "AB")).get("SleepAnalize").startsWith("AB"));
		// A 0x71 packet is not padded; its time is token 4 (0x0A = 10), converted as a timestamp.
		assertEquals(DataAnalysis.TimeStamp2Date("10"),
				DataAnalysis.DataToInfo("71 00 00 00 0A 00 00 00 0B 00").get("modeTime"));
		// The year spans two tokens (0x07EA = 2026), followed by month 0x0C, day 0x10 and, in
		// token 10, minute 0x1E.
		m = DataAnalysis.DataToInfo(packet("81", "11", "B7", "01", "01", "07", "EA", "0C", "10", "09", "1E"));
		assertEquals("2026", m.get("year"));
		assertEquals("12", m.get("month"));
		assertEquals("16", m.get("day"));
		assertEquals("30", m.get("min"));
		// A bare B0 head yields just the head.
		assertEquals("8111B0", DataAnalysis.DataToInfo(packet("81", "11", "B0")).get("head"));
	}

	@Test
	public void scalePacketsAreShort() {
		// A temporary weight is stored with its two bytes swapped: 71 02 becomes "0271".
		Map<String, String> m = DataAnalysis.DataToInfo("01 71 02");
		assertEquals("01", m.get("head"));
		assertEquals("0271", m.get("TemporaryWeight"));
		// The other fields keep token order (00 B4 becomes "00B4"); bone weight is token 12 and
		// body age is token 14.
		m = DataAnalysis.DataToInfo("02 71 02 00 00 B4 02 1C 01 F4 05 DC 19 0A 1E");
		assertEquals("0271", m.get("LockWeight"));
		assertEquals("00B4", m.get("FatContent"));
		assertEquals("021C", m.get("WaterContent"));
		assertEquals("19", m.get("BoneWeight"));
		assertEquals("1E", m.get("BodyAge"));
		// With token 13 missing, visceral fat falls back to "0" and the call still returns a map.
		assertEquals("0", DataAnalysis.DataToInfo("02 71 02 00 00 B4 02 1C 01 F4 05 DC 19").get("VisceralFat"));
		assertEquals("0", DataAnalysis.DataToInfo("83 00").get("status"));
		// An empty string yields an empty map, not null.
		assertTrue(DataAnalysis.DataToInfo("").isEmpty());
	}
}
