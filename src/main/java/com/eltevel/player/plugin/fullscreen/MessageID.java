package com.eltevel.player.plugin.fullscreen;

/**
 * Marks the classes whose handlers take the full-screen player's messages; the message numbers
 * are written where they are sent (204: seek to arg1 ms from a hot point).
 */
public interface MessageID {
}
