package com.eltevel.slidingdrawer;

import android.view.animation.Interpolator;

import com.eltevel.slidingdrawer.EasingType.Type;

/**
 * <b>Description:</b><br> 
 *  指数缓动插值器
 */
public class ExpoInterpolator implements Interpolator {
	/** 缓动类型 */
	private Type type;
	/**
	 * 构造器
	 * @param type	缓动类型
	 */
	public ExpoInterpolator(Type type)
	{
		this.type = type;
	}
	/* (non-Javadoc)
	 * @see android.animation.TimeInterpolator#getInterpolation(float)
	 */
	@Override
	public float getInterpolation(float i)
	{
		// Any type other than the three, including null, gives 0 for every input.
		return type == Type.IN ? in(i) : type == Type.OUT ? out(i) : type == Type.INOUT ? inout(i) : 0;
	}
	/**
	 * 缓入函数，返回值随着i呈指数增长
	 * @param i	当前值
	 * @return
	 */
	private float in(float i)
	{
		// i == 0 is handled on its own because 2^(-10) is about 0.001, not 0.
		return (float) (i == 0 ? 0 : Math.pow(2, 10 * (i - 1)));
	}
	/**
	 * 缓出函数，i大于等于1时返回1
	 * @param i	当前值
	 * @return
	 */
	private float out(float i)
	{
		// Example: i = 0.5 gives 1 - 2^-5 ≈ 0.969.
		return (float) (i >= 1 ? 1 : ((-Math.pow(2, -10 * i) + 1) * 1));
	}
	/**
	 * 缓入缓出函数，i为0时返回0，i大于等于1时返回1
	 * @param i	当前值
	 * @return
	 */
	private float inout(float i)
	{
		if (i == 0)
			return 0;
		if (i >= 1)
			return 1;
		// Scaled to 0..2. The first half is the IN curve halved, and the second half maps OUT onto
		// 0.5..1, so i = 0.5 gives 0.5.
		i *= 2;
		
		return (float) (i < 1 ? (1 / 2.0 * Math.pow(2, 10 * (i - 1))) : (.5 * (-Math.pow(2, -10 * (i - 1)) + 2)));
	}
}
