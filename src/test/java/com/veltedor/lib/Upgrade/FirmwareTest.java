/*
 * Checks the firmware upgrade code with Robolectric. The first test serves firmware lists and
 * files from LocalHttp under the servlet path. It checks that FirmwareData picks the btl-ba entry
 * for device name btl-band303012 while skipping other1. It also checks that files are fetched as
 * bytes or written to external storage, and that failures come back as null or false. The second
 * test connects a band and checks the blocks FWUpgrade writes and its progress. The third checks
 * the service start that BTLinkerUtils.startOTA makes.
 */
package com.veltedor.lib.Upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Environment;

import com.veltedor.LocalHttp;
import com.veltedor.Screens;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;
import com.veltedor.lib.network.XrzServer;
import com.veltedor.lib.ota.OTAService;
import com.veltedor.stubs.Band;
import com.veltedor.ui.main_menu.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	/**
	 * Only the second model has all four fields, returned in this order: file A, file B, firmware
	 * version, app version.
	 */
	static final String XML = "<Firmware>"
			+ "<FirmwareModel name=\"other1\"><FirmwareNameA>x.bin</FirmwareNameA></FirmwareModel>"
			+ "<FirmwareModel name=\"btl-ba\"><FirmwareNameA>a.bin</FirmwareNameA><FirmwareNameB>b.bin</FirmwareNameB>"
			+ "<FirmwareVersion>2.1</FirmwareVersion><AndroidAppVersion>1.0.0</AndroidAppVersion></FirmwareModel>"
			+ "</Firmware>";

	@Test
	public void theServersListsAreReadForTheModelAndItsFilesFetched() throws Exception {
		LocalHttp http = new LocalHttp();
		XrzServer.Servletpath = http.url("/ota");
		http.files.put("/ota/FirmwareVersion-FirmwareUpdate.xml", XML.getBytes(StandardCharsets.UTF_8));
		// The Nordic list is the same XML with the model renamed N51. getNordicOTA("N51")
		// therefore finds the same four values, and an unknown name gives an empty list.
		http.files.put("/ota/NordicOTA/FirmwareUpdate.xml", XML.replace("btl-ba", "N51").getBytes(StandardCharsets.UTF_8));
		http.files.put("/ota/a.bin", new byte[] { 1, 2, 3 });
		http.files.put("/ota/NordicOTA/n.zip", new byte[] { 9, 8 });
		// downNordicFile writes under external storage, so the directory is created first.
		Environment.getExternalStorageDirectory().mkdirs();
		try {
			UserInfor.sDeviceName = "btl-band303012";
			assertEquals(Arrays.asList("a.bin", "b.bin", "2.1", "1.0.0"), FirmwareData.getUpgrade());
			assertEquals(Arrays.asList("a.bin", "b.bin", "2.1", "1.0.0"), FirmwareData.getNordicOTA("N51"));
			assertEquals(new ArrayList<String>(), FirmwareData.getNordicOTA("none"));
			assertArrayEquals(new byte[] { 1, 2, 3 }, FirmwareData.downFile("a.bin"));
			assertTrue(FirmwareData.downNordicFile("n.zip"));
			assertArrayEquals(new byte[] { 9, 8 }, Files.readAllBytes(
					new File(Environment.getExternalStorageDirectory(), "btlinker_w/xju.zip").toPath()));
			assertNull(FirmwareData.downFile("missing.bin"));
			// Nothing listens on loopback port 1, so this download fails and must return false
			// rather than throw.
			XrzServer.Servletpath = "http://127.0.0.1:1/ota";
			assertFalse(FirmwareData.downNordicFile("n.zip"));
			FWUpgrade upgrade = new FWUpgrade(RuntimeEnvironment.getApplication());
			// The runnable is run once with image type A. The test only needs it to finish without
			// throwing.
			upgrade.mTargImgHdr.imgType = 'A';
			upgrade.runnable.run();
		} finally {
			http.stop();
		}
	}

	@Test
	public void blocksOfEighteenBytesCarryTheirIndexAndCountTheProgress() throws Exception {
		// The Band is created with the address the app will connect to, and the test waits for the
		// connection flag before using the link.
		UserInfor.model = 1;
		UserInfor.sMacAddress = "C0:FF:EE:00:00:04";
		new Band("btl-band303012", UserInfor.sMacAddress);
		Screens.open(MainTabActivity.class);
		Screens.await(() -> ReceiveDeviceDataService.m_bConnected);
		BluetoothGattService oad = new BluetoothGattService(UUID.fromString("f000ffc0-0451-4000-b000-000000000000"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic block = new BluetoothGattCharacteristic(
				com.veltedor.lib.bluetooth.SampleGattAttributes.OAD_CHARACTERISTIC_BLOCK_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		oad.addCharacteristic(block);

		FWUpgrade upgrade = new FWUpgrade(RuntimeEnvironment.getApplication());
		upgrade.mCharBlock = block;
		// The data holds the bytes 0..31, so each written block shows which bytes it carried.
		for (int i = 0; i < 32; i++) {
			upgrade.firmwareData[i] = (byte) i;
		}
		// With 32 bytes of data and a header length of 8, the transfer is two blocks long, as the
		// 50 and 100 progress checks show.
		upgrade.mFileImgHdr.len = 8;
		upgrade.mProgInfo.reset();
		// The shadow of the GATT that the app opened for the device records the latest bytes
		// written, which is what each block call sends.
		BluetoothGatt gatt = shadowOf(BTLinkerUtils.m_btsBluetoothLeService.mBluetoothDevice).getBluetoothGatts().get(0);
		upgrade.block();
		byte[] first = shadowOf(gatt).getLatestWrittenBytes();
		// Each block is 18 bytes: the block index in byte 0, then 16 data bytes from byte 2. Byte
		// 2 is therefore data byte 0 in the first block and 16 in the second.
		assertEquals(18, first.length);
		assertEquals(0, first[0]);
		assertEquals(0, first[2]);
		assertEquals(50, upgrade.mprogress);
		upgrade.block();
		byte[] second = shadowOf(gatt).getLatestWrittenBytes();
		assertEquals(1, second[0]);
		assertEquals(16, second[2]);
		assertEquals(100, upgrade.mprogress);
	}

	@Test
	public void otaStartsTheServiceForTheNextAddressWithTheFile() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is started for the given address with its last byte plus one. Here 08
		// becomes 09, and in the second call FF wraps to 00.
		BTLinkerUtils.startOTA(app, "AA:BB:CC:DD:EE:08");
		Intent ota = shadowOf(app).getNextStartedService();
		assertEquals(OTAService.class.getName(), ota.getComponent().getClassName());
		assertEquals("AA:BB:CC:DD:EE:09", ota.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
		// The file path names the same btlinker_w/xju.zip that downNordicFile writes.
		assertTrue(ota.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH").endsWith("/btlinker_w/xju.zip"));
		BTLinkerUtils.startOTA(app, "AA:BB:CC:DD:EE:FF");
		assertEquals("AA:BB:CC:DD:EE:00",
				shadowOf(app).getNextStartedService().getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
	}
}
