/*
 * Shared FAIL and SUCCESS message codes, 0 and 1, used by the services' handlers.
 */
package com.eltevel.player.service;

/**
 *	网络服务的标识类，定义请求结果常量
 */
public class NetService {
	public static final int FAIL = 0;
	public static final int SUCCESS = 1;
}
