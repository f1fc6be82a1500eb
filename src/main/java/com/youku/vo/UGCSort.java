/*
 * One sort option: a display title and its value.
 */
package com.youku.vo;

/**
 * UGC排序对象
 * 
 * 
 */
public class UGCSort {
	public String title;
	public String value;
}
