/*
 * Sets up process-wide state when the app starts: the cloud SDK, crash handling, stored user info,
 * a first-run guest user, a call-state listener, the image loader and a custom font. The static
 * fields user, service, typeFace and optionsRound are shared with other screens. Any uncaught
 * exception goes to uncaughtException, which uploads the stack trace when a network is available
 * and then stops the service held in service and kills the process.
 */
package com.veltedor.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.model.E_User;
import com.veltedor.phone.MyPhoneListener;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.utils.HttpServiceUtils;

import java.io.File;

public class MainApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	public static E_User user;
	public static Intent service;
	public static Typeface typeFace;
	public static DisplayImageOptions optionsRound;

	@Override
	public void onCreate() {
		super.onCreate();
		AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
				"YOUR_AVOS_APP_KEY");
		// Registers this object for every thread, so a crash anywhere ends up in
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
		UserInfor.Read(getApplicationContext());
		initUserConfig();
		TelephonyManager tpm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Subscribes the listener to call-state changes.
		tpm.listen(new MyPhoneListener(getApplicationContext()),
				PhoneStateListener.LISTEN_CALL_STATE);

		// The image loader below keeps at most 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) of bitmaps
		// in memory, evicting by frequency of use, and limits the disc cache in this directory to
		// 100 files.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "altlinker/Cache");
		// 配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(100)
				.discCache(new FileCountLimitedDiscCache(cacheDir, 100))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5000,
								30000))// connectTimeout (5s), readTimeout (30s)
				.writeDebugLogs().build();
		// ImageLoader must be initialised once before any screen asks it to display an image.
		ImageLoader.getInstance().init(config);
		// Shared options for avatar images: user_large is shown for an empty URI, results are
		// cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		optionsRound = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_large).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Loaded once here and kept statically, so screens can apply the same face without reading
		// the asset again.
		typeFace = Typeface.createFromAsset(getApplicationContext()
				.getApplicationContext().getAssets(), "fonts/kanghuayouti.TTF");

	}

	/**
	 * Seeds the guest user with id "1" on the first start. The "inituser" preference flag is set
	 * afterward, so later starts skip the insert.
	 */
	void initUserConfig()// 初始化操作放在这里
	{
		boolean isinit = BaseUtils.getSharedPreferencesBolean("inituser",
				getApplicationContext());
		if (isinit == false) {
			// 初始化游客访问用户，id为1
			DbUtils.insertUser(getApplicationContext(), new E_User("1",
					getString(R.string.fangke), "man", "165", "65",
					"1990-04-25", "80", "80"));
			BaseUtils.setSharedPreferencesBolean(new String[] { "inituser" },
					new Boolean[] { true }, getApplicationContext());
		}
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		// The upload and shutdown run on a new thread, and any exception inside is swallowed, so
		// the handler itself never rethrows.
		new Thread() {
			@Override
			public void run() {
				try {
					if (BaseUtils.isNetworkConnected(getApplicationContext())) {// 能联上网络，将错误信息上传服务器
						String Log = BaseUtils.getException(ex);
						// Spaces and newlines are stripped and tabs become '#', e.g. "E:
						// boom\n\tat A.b" becomes "E:boom#atA.b".
						Log = Log.replaceAll(" ", "");
						Log = Log.replaceAll("\n", "");
						Log = Log.replaceAll("\t", "#");
						HttpServiceUtils.uploadBug(getString(R.string.app_name)
								+ "-android", BaseUtils
								.getAppVersionName(getApplicationContext()),
								Build.MODEL, Build.VERSION.RELEASE, Log,
								UserInfor.sDeviceName);
					}
					// Stops the service in the static field, then kills the app's background
					// processes, then kills its own process, in that order.
					stopService(service);
					ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					activityMgr.killBackgroundProcesses(getPackageName());
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} catch (Exception e)
				{
				}
			}
		}.start();
	}
}
