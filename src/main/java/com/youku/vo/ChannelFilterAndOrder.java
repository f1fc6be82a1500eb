/*
 * Shared, process-wide store of the channel filter choices, their display titles and the sort
 * order and its label. getFilter turns the selected filters into one request string. addFilter,
 * deleteItem and clearFilter change what that string contains. The title map is kept separately
 * for showing what is selected and does not affect the request string.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChannelFilterAndOrder {
	
	/**
	 * 記錄選擇的筛选条件.
	 */
	private HashMap<String, String> filter;
	/**
	 * 記錄選擇的筛选条件(根據這個bundle來顯示選中情況)
	 */
	private HashMap<String, String> title;
	/**
	 * 排序方式
	 */
	public String order;
	/**
	 * 排序的显示文字
	 */
	private String orderText;
	
	private static ChannelFilterAndOrder fo;
	
	private ChannelFilterAndOrder(){
		order = "";
		orderText = "";
		filter = new HashMap<String, String>();
		title = new HashMap<String, String>();
	}
	
	/**
	 * Creates the single instance on first use. Every caller then shares the same state until
	 * clearFilter resets it.
	 */
	public static ChannelFilterAndOrder getInstance(){
		if (fo == null)
			fo = new ChannelFilterAndOrder();
		return fo;
	}
	
	/**
	 * 取得需要传送的 filter 
	 */
	public String getFilter(){
		// Joins entries as key:value pairs separated by "|", URL-encoding each value and skipping
		// empty keys, then drops the trailing bar. For example, {year:"2012", type:"a b"} gives
		// "year:2012|type:a+b", with the pair order set by HashMap iteration. An empty map gives
		// "".
		String tempFilter = "";
		if (filter == null || filter.size() == 0){
			return tempFilter;
		}
		Set<Map.Entry<String, String>> set = filter.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			if (!"".equals(entry.getKey())){
				tempFilter += entry.getKey() + ":" +  URLEncoder.encode(entry.getValue()) + "|";
			}
		}
		if (!TextUtils.isEmpty(tempFilter)){
			tempFilter = tempFilter.substring(0, tempFilter.length() - 1);
		}
		return tempFilter;
	}
	/**
	 * 取得实际选中的filter
	 */
	public HashMap<String, String> getFilterMap(){
		// Returns the live map, so changes made by the caller alter the next getFilter result.
		return filter;
	}
	
	/**
	 * Keeps one value per key. Selecting again under the same key replaces the earlier choice.
	 */
	public void addFilter(String key, String value){
		if (filter.containsKey(key)){
			filter.remove(key);
		}
		filter.put(key, value);
	}
	
	public void addFilterTitle(String key, String value){
		if (getTitle().containsKey(key)){
			getTitle().remove(key);
		}
		getTitle().put(key, value);
		
	}
	
	//模擬按下了全部
	public void deleteFilterTitle(String key){
		getTitle().remove(key);
	}
	
	public String getOrder() {
		return order;
	}
	
	public void setOrder(String ob) {
		this.order = ob;
	}
	
	/**
	 * Clears both maps and resets order and orderText to empty strings, so getFilter then returns
	 * "".
	 */
	public void clearFilter() {
		filter.clear();
		getTitle().clear();
		order = "";
		orderText = "";
	}
	
	public boolean isContainKey(String key){
		return filter.containsKey(key);
	}
	
	public boolean isContainValue(String value){
		return filter.containsValue(value);
	}
	
	public void deleteItem(String key){
		filter.remove(key);
	}

	public HashMap<String, String> getTitle() {
		return title;
	}

	public String getOrderText() {
		return orderText;
	}

	public void setOrderText(String orderText) {
		this.orderText = orderText;
	}
	
}
