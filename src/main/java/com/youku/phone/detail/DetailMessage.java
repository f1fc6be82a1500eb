package com.youku.phone.detail;

/**
 * Marks the classes of the detail screen that exchange handler messages. The numbers are written
 * where they are sent: 205/206 detail parsed or failed, 301 episode chosen, 504 related video
 * chosen, 6132 comments of another video, 201304 cache list changed.
 */
public interface DetailMessage {
}
