package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's SinaWeibo platform: only its share parameters are used. */
public class SinaWeibo {
	public static class ShareParams extends Platform.ShareParams {
	}
}
