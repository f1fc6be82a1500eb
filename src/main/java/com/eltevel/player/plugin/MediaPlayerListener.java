/*
 * Declares an empty type with no methods, so implementing it adds no behaviour.
 */
package com.eltevel.player.plugin;

public interface MediaPlayerListener {
}
