package com.eltevel.player.goplay;

/**
 * Raised when the play-address reply says the video may not be played in the app. webUrl is the
 * page where it can still be watched in a browser.
 */
public class GoplayException extends Exception {

	private static final long serialVersionUID = 1L;

	public String webUrl;

	public GoplayException(String message, String webUrl) {
		super(message);
		this.webUrl = webUrl;
	}
}
