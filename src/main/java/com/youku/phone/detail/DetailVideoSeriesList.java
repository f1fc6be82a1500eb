/*
 * Holds one episode's fields as passed to the constructor; only isplaying changes later, through
 * setIsplaying. DetailUtil.getJsonDetailSeriesList fills it from itemCode, title and video_stage,
 * passing the stage both as the int and as its text.
 */
package com.youku.phone.detail;

/**
 * One episode in the full-screen episode picker.
 */
public class DetailVideoSeriesList {

	private String id;
	private String title;
	private int showVideoseq;
	private String showVideostage;
	/** 1 for the episode playing now, else 0. */
	private int isplaying;

	public DetailVideoSeriesList(String id, String title, int showVideoseq, String showVideostage) {
		this.id = id;
		this.title = title;
		this.showVideoseq = showVideoseq;
		this.showVideostage = showVideostage;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getShow_videoseq() {
		return showVideoseq;
	}

	public String getShow_videostage() {
		return showVideostage;
	}

	public int isIsplaying() {
		return isplaying;
	}

	public void setIsplaying(int isplaying) {
		this.isplaying = isplaying;
	}
}
