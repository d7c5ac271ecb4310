package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's Facebook platform: only its share parameters are used. */
public class Facebook {
	public static class ShareParams extends Platform.ShareParams {
	}
}
