package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's QZone platform: only its share parameters are used. */
public class QZone {
	public static class ShareParams extends Platform.ShareParams {
	}
}
