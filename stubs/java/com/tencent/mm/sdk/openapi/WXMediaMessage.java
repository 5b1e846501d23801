// Stand-in for the WeChat SDK's WXMediaMessage.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	public interface IMediaObject {
	}
}
