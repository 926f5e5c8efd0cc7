package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response: the WeChat app's answer to a request of the given
 * command type, with its error code.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	private final int mType;

	public BaseResp(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
