package com.youku.YKAnTracker.data;

/**
 * What goes to the statistics server, as JSON: {"header":{"initial":{...}},"body":{"actions":[...]}}.
 */
public class UploadData {
	public Header header;
	public Body body;
}
