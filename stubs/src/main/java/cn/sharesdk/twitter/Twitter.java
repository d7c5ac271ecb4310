package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's Twitter platform: only its share parameters are used. */
public class Twitter {
	public static class ShareParams extends Platform.ShareParams {
	}
}
