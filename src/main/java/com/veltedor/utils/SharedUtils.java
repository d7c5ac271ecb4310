/*
 * Captures a screen image to a temporary PNG and shares it to several social platforms through
 * ShareSDK, with a fixed text resource and link. Each capture method writes the file on a new
 * background thread and sets PicName to its path. Each share method reads PicName when called, so
 * a capture must have finished first or the share goes out with no image or an incomplete one.
 * Share outcomes reach the supplied Handler.Callback as empty messages whose codes tell error,
 * completion and cancel apart.
 */
package com.veltedor.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.pellevio.qianxuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SharedUtils {
	/**
	 * PicName stays null until a capture thread runs. url is the title link added to the share
	 * parameters.
	 */
	String PicName,url="http://www.pgyer.com/fVw0";
	Handler.Callback callBack;
	Activity activity;
	public SharedUtils(Activity activity,Handler.Callback callBack) {
		this.activity=activity;
		this.callBack=callBack;
	}
	public synchronized void getPng(final View v) {
		new Thread() {
			@Override
			public synchronized void run() {
				try {
					// Both capture methods write to the same temp.png under the SD root, so a
					// later capture replaces an earlier one.
					PicName = BaseUtils.getSDRoot() + "/temp.png";
					File f = new File(PicName);
					if (f.exists()) {
						f.delete();
					}
					f.createNewFile();
					// Draws the root view, so the whole window is captured rather than v alone.
					View view = v.getRootView();
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap bitmap = view.getDrawingCache();
					// If no cache bitmap is produced, the newly created file is left empty.
					if (null != bitmap) {
						FileOutputStream out = new FileOutputStream(f);
						// Android ignores the quality value of 100 for lossless PNG.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	public void getBitmapByView(ScrollView scrollView) {
		new Thread() {
			@Override
			public synchronized void run() {
				try {
					// Any failure in this thread is dropped without a log.
					PicName = BaseUtils.getSDRoot() + "/temp.png";
					File f = new File(PicName);
					// An existing file is deleted but not recreated here; the FileOutputStream
					// below creates it again.
					if (f.exists()) {
						f.delete();
					} else {
						f.createNewFile();
					}
					int h = 0;
					// Summing child heights gives the full content height, not just the visible
					// part. For example, width 1080 with children 2000 and 1500 high gives a
					// 1080x3500 ARGB_8888 bitmap of 15,120,000 bytes.
					for (int i = 0; i < scrollView.getChildCount(); i++) {
						h += scrollView.getChildAt(i).getHeight();
					}
					Bitmap bitmap = Bitmap.createBitmap(
							scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					scrollView.draw(canvas);
					FileOutputStream out = new FileOutputStream(PicName);
					if (null != out) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
	/**
	 * Shares the text resource, the captured image path and the title link. Error, completion and
	 * cancel send codes 4, 1 and 0 to callBack, the same mapping the other share methods use.
	 */
	public void sharedSinaWeibo() {
		Platform platform = ShareSDK.getPlatform("SinaWeibo");
		Platform.ShareParams sp = new SinaWeibo.ShareParams();
		String text = activity.getResources().getString(R.string.edit_content_sports);
		String imagePath = PicName;
		sp.text = text;
		sp.imagePath = imagePath;
		sp.setTitleUrl(url);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				UIHandler.sendEmptyMessage(4, callBack);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				UIHandler.sendEmptyMessage(1, callBack);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				UIHandler.sendEmptyMessage(0, callBack);
			}
		});
		platform.share(sp);
	}

	/**
	 * QZone also gets a fixed title plus a site name and site link, the link being url.
	 */
	public void shareQQ() {
		Platform platform = ShareSDK.getPlatform("QZone");
		Platform.ShareParams sp = new QZone.ShareParams();
		sp.setTitle("Share Sports Data.");
		sp.setTitleUrl(url);
		sp.setSite("APP");
		sp.setSiteUrl(url);
		String imagePath = PicName;
		sp.setImagePath(imagePath);
		sp.setText(activity.getString(R.string.edit_content_sports));
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				UIHandler.sendEmptyMessage(4, callBack);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				UIHandler.sendEmptyMessage(1, callBack);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				UIHandler.sendEmptyMessage(0, callBack);
			}
		});
		platform.share(sp);
	}

	/**
	 * Same fields and callback codes as sharedSinaWeibo, sent to the Facebook platform.
	 */
	public void shareFacebook() {
		Platform platform = ShareSDK.getPlatform("Facebook");
		Platform.ShareParams sp = new Facebook.ShareParams();
		String text = activity.getString(R.string.edit_content_sports);
		String imagePath = PicName;
		sp.text = text;
		sp.imagePath = imagePath;
		sp.setTitleUrl(url);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				UIHandler.sendEmptyMessage(4, callBack);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
				UIHandler.sendEmptyMessage(1, callBack);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				UIHandler.sendEmptyMessage(0, callBack);
			}
		});
		platform.share(sp);
	}

	public void shareTwitter() {
		Platform twitter = ShareSDK.getPlatform("Twitter");
		Twitter.ShareParams sp = new Twitter.ShareParams();
		String text = activity.getString(R.string.edit_content_sports);
		String imagePath = PicName;
		sp.text = text;
		sp.imagePath = imagePath;
		sp.setTitleUrl(url);
		twitter.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				UIHandler.sendEmptyMessage(4, callBack);
				// Only this listener also prints the error's stack trace.
				arg2.printStackTrace();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				UIHandler.sendEmptyMessage(1, callBack);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				UIHandler.sendEmptyMessage(0, callBack);
			}
		});
		twitter.share(sp);

	}

	/**
	 * Same text, image path, title link and callback codes, sent to the Wechat platform.
	 */
	public void shareWechat() {
		Platform platform = ShareSDK.getPlatform("Wechat");
		Twitter.ShareParams sp = new Twitter.ShareParams();
		String text = activity.getString(R.string.edit_content_sports);
		String imagePath = PicName;
		sp.text = text;
		sp.imagePath = imagePath;
		sp.setTitleUrl(url);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				UIHandler.sendEmptyMessage(4, callBack);
			}
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				UIHandler.sendEmptyMessage(1, callBack);
			}
			@Override
			public void onCancel(Platform arg0, int arg1) {
				UIHandler.sendEmptyMessage(0, callBack);
			}
		});
		platform.share(sp);
	}
}
