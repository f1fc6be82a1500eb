package com.eltevel.player.service;

/**
 *	频道关注的Service
 *
 */
public class FollowService extends NetService {
}
