/*
 * Drives an over-the-air firmware update through two GATT characteristics: an identify
 * characteristic that receives the image header and a block characteristic that receives numbered
 * 16-byte chunks. getTargetImageInfo queries the device. runnable then fetches the firmware list,
 * downloads the image chosen by the target's type, and posts startRunnable. startRunnable fills
 * mFileImgHdr and calls Star, which sends the header and resets progress. Each later call to block
 * sends the next chunk and advances the offset, index and progress shared through mProgInfo.
 */
package com.veltedor.lib.Upgrade;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.bluetooth.ReceiveDeviceDataService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FWUpgrade {
	public int estimatedSeconds;
	/**
	 * Milliseconds added to elapsedMs per block and used in the time estimate.
	 */
	public int PKT_INTERVAL = 40;
	public BluetoothGattCharacteristic mCharIdentify = null;
	public BluetoothGattCharacteristic mCharBlock = null;
	/**
	 * Replaced by the downloaded image in runnable; block reads 16 bytes at a time from it,
	 * starting at mProgInfo.offset.
	 */
	byte[] firmwareData = new byte[0x40000];
	private final byte[] packetBuffer = new byte[18];
	public FWUpgrade.ImgHdr mFileImgHdr = new ImgHdr();
	public FWUpgrade.ImgHdr mTargImgHdr = new ImgHdr();
	public ProgInfo mProgInfo = new ProgInfo();
	public boolean mProgramming = false;
	public int mprogress;
	ArrayList<String> upgradeFiles;
	private Context context;
	
	public FWUpgrade(Context context) {
		this.estimatedSeconds = 0;
		this.mprogress = 0;
		this.context = context;
		upgradeFiles=new ArrayList<String>();
	}

	/**
	 * offset counts image bytes sent, blockIndex is the next block number and blockCount the
	 * total. reset derives blockCount from the header length in 4-byte words, e.g. 39424 / 4 =
	 * 9856 blocks of 16 bytes, which covers 39424 << 2 = 157696 bytes.
	 */
	public class ProgInfo {
		int offset;
		short blockIndex;
		short blockCount;
		int elapsedMs;
		public int mTick;

		public ProgInfo() {
			this.offset = 0;
			this.blockIndex = 0;
			this.blockCount = 0;
			this.elapsedMs = 0;
			this.mTick = 0;
		}

		final void reset() {
			this.offset = 0;
			this.blockIndex = 0;
			this.elapsedMs = 0;
			this.mTick = 0;
			this.blockCount = (short) (mFileImgHdr.len / 4);
		}
	}

	/**
	 * Sends a 12-byte identify packet. Bytes 0–1 hold the version and bytes 2–3 the length, split
	 * by Conversion.loUint16/hiUint16. Bytes 4–7 hold the image id, and bytes 8–11 stay zero.
	 * Progress is reset after the write call, so the first block call starts at index 0 and offset
	 * 0.
	 */
	public void Star() {
		mProgramming = true;
		final byte[] buffer = new byte[12];
		buffer[0] = Conversion.loUint16(mFileImgHdr.ver);
		buffer[1] = Conversion.hiUint16(mFileImgHdr.ver);
		buffer[2] = Conversion.loUint16(mFileImgHdr.len);
		buffer[3] = Conversion.hiUint16(mFileImgHdr.len);
		System.arraycopy(mFileImgHdr.imgId, 0, buffer, 4, 4);
		mCharIdentify.setValue(buffer);
		Log.i("xju", "123456");
		// Write type 2 is BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, which waits for the
		// device's response.
		mCharIdentify.setWriteType(2);
		BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(mCharIdentify);
		mProgInfo.reset();
	}

	public class ImgHdr
	{
		public short ver;
		public int   len;
		public Character imgType;
		byte[] imgId;
		
		public ImgHdr() {
			imgId = new byte[4];
		}
	}

	/**
	 * ver holds the version shifted left one bit with the type in bit 0, so ver >> 1 drops the
	 * type. len is in 4-byte words, so len << 2 gives bytes.
	 */
	public String displayImageInfo(final ImgHdr hdr) {
		final int ver = hdr.ver >> 1;
		final int len = hdr.len << 2;
		return String.format("Type: %c Ver.: %d Size: %d", hdr.imgType, ver, len);
	}

	/**
	 * Elapsed time is truncated to whole seconds, so the rate stays 0 until 1000 ms have
	 * accumulated. For example, offset 16000 after 40 s shows 400 bytes/sec.
	 */
	public String displayStats() {
		final int t = this.mProgInfo.elapsedMs / 1000;
		int b = 0;
		if (t > 0) {
			b = this.mProgInfo.offset / t;
		}
		String stats = String.format("Time: %.2f / %.2f min",
				((float) t / 60), ((float) this.estimatedSeconds / 60));
		stats += String.format("    Bytes: %d (%d/sec)", this.mProgInfo.offset, b);
		return stats;
	}

	/**
	 * Enables notifications, then writes 0 to the identify characteristic, and writes 1 only if
	 * the first write succeeded. Each helper sleeps 1.5 s, so this blocks the calling thread for
	 * about 4.5 s.
	 */
	public void getTargetImageInfo() {
		this.mCharIdentify.setWriteType(2);
		enableNotificationWithDelay(this.mCharIdentify, true);
		boolean result = writeCharacteristicWithDelay(this.mCharIdentify, (byte) 0);
		if (result) {
			result = writeCharacteristicWithDelay(this.mCharIdentify, (byte) 1);
		}
		if (!result) {
			Toast.makeText(this.context, "Failed to get target info", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns the service's write result after a fixed 1.5 s pause. An interrupt is printed and
	 * cuts the pause short.
	 */
	private static boolean writeCharacteristicWithDelay(final BluetoothGattCharacteristic characteristic,
			final byte value) {
		Log.i("xju", "writeCharacteristic====2==pa" + characteristic);
		final boolean result = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(
				characteristic, (byte) value);
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean enableNotificationWithDelay(final BluetoothGattCharacteristic characteristic,
			final boolean enabled) {
		BTLinkerUtils.m_btsBluetoothLeService.setCharacteristicNotification(
				characteristic, true);
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * Performs blocking network downloads on whatever thread runs it, then hands off to
	 * startRunnable through handler. It needs at least two list entries. Entry 1 is downloaded
	 * when the target reports type 'A' and entry 0 when it reports 'B'. Nothing further happens
	 * for other types or when the download returns null. mTargImgHdr.imgType must be set first,
	 * because comparing the Character with a char unboxes it.
	 */
	public Runnable runnable = new Runnable(){
		@Override
		public void run() {
			upgradeFiles = FirmwareData.getUpgrade();
			if (upgradeFiles == null || upgradeFiles.size() < 2) {
				return;
			}
			try {
				if(mTargImgHdr.imgType=='A'){
					firmwareData =FirmwareData.downFile(upgradeFiles.get(1));
					if(firmwareData != null){
						handler.post(startRunnable);
					}				
				}else if(mTargImgHdr.imgType=='B'){
					firmwareData =FirmwareData.downFile(upgradeFiles.get(0));
					if(firmwareData != null){
						handler.post(startRunnable);
					}
				}
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			}
		}
		    	
	};
	
    
    /**
     * Created during construction, so it posts to the Looper of the thread that builds this
     * object.
     */
    Handler handler = new Handler();
    Runnable startRunnable =new Runnable() {
		@Override
		public void run() {
			// The version comes from image bytes 4 and 5, with byte 5 passed first to buildUint16.
			// Bit 0 of the version selects the type: even gives 'A', odd gives 'B'. The length is
			// fixed at 39424 words rather than read from the image.
			mFileImgHdr.ver = Conversion.buildUint16(firmwareData[5],
					firmwareData[4]);
			mFileImgHdr.len = 39424 ;
			mFileImgHdr.imgType = ((mFileImgHdr.ver & 0x0001) == 0 ? 'A' : 'B');
			System.arraycopy(firmwareData, 8, mFileImgHdr.imgId, 0, 4);
			displayImageInfo(mFileImgHdr);
			// Example: 40 ms × 157696 bytes / 16 / 1000 = 394 s estimated.
			estimatedSeconds = PKT_INTERVAL * (mFileImgHdr.len << 2) / 16 / 1000;
			displayStats();
			Log.i("xju","开始跑=====");
			Star();
			
		}
	};
	
    
    public Handler reSendDataHandler = new Handler();
    /**
     * Rewrites whatever value mCharBlock holds when it fires, which is the last packet set by
     * block.
     */
    public Runnable reSendDataRunnable = new Runnable(){
    	@Override
		public void run() {
    		Log.i("xju","超时重发");
    		BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(mCharBlock);
		}
    	    	
    };
	
    
	/**
	 * Sends block blockIndex as an 18-byte packet: the 2-byte index followed by
	 * firmwareData[offset..offset+15]. Each send also arms a 5 s resend. Once blockIndex exceeds
	 * blockCount, it only clears mProgramming.
	 */
	public void block() {
		if ((mProgInfo.blockIndex > mProgInfo.blockCount)) {
			mProgramming = false;
			mProgInfo.elapsedMs += PKT_INTERVAL;
			return;
		}
		mProgramming = true;
		packetBuffer[0] = Conversion.loUint16(mProgInfo.blockIndex);
		packetBuffer[1] = Conversion.hiUint16(mProgInfo.blockIndex);
		int iBytes = 16;
		System.arraycopy(firmwareData, mProgInfo.offset, packetBuffer, 2, iBytes);
		this.mCharBlock.setValue(packetBuffer);
		Log.i("xju", "mProgInfo.iBlocks===" +mProgInfo.blockIndex+"----"+ mProgInfo.blockCount);
		boolean result = BTLinkerUtils.m_btsBluetoothLeService.writeCharacteristic(mCharBlock);
		reSendDataHandler.postDelayed(reSendDataRunnable, 5000);
		// Index 9855 is the last block of the fixed 39424-word image (9856 blocks numbered from
		// 0). Reaching it sets the device data service's OADState to 2 and clears mProgramming.
		if(mProgInfo.blockIndex==9855){
			ReceiveDeviceDataService.OADState=2;
			mProgramming=false;		
		}
		// Counters advance only after a successful write. For example, with 9856 blocks, index
		// 4928 gives progress 100 × 4928 / 9856 = 50. A failed write leaves index and offset
		// unchanged, so the next call resends the same block.
		if (result) {
			mProgInfo.blockIndex++;
			mProgInfo.offset += iBytes;
			mprogress = 100 * mProgInfo.blockIndex / mProgInfo.blockCount;
		}else{
			mProgramming = false;			
		}
		
		mProgInfo.elapsedMs += PKT_INTERVAL;
		return;
	}
}
