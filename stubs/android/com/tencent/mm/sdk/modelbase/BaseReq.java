package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: a request to the WeChat app, of one command type.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
