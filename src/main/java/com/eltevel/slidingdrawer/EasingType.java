package com.eltevel.slidingdrawer;

/**
 * 缓动类型
 * 一个枚举，定义了三种缓动类型
 */
public class EasingType {
	/**
	 * 缓动类型
	 */
	public enum Type {
		/**
		 * IN speeds up over time, OUT slows down, and INOUT does both, one in each half.
		 */
		IN, OUT, INOUT
	}
}
