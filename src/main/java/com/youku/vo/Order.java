/*
 * Simple title and value pair with no behaviour.
 */
package com.youku.vo;

public class Order {
	public String title;
	public String value;
}
