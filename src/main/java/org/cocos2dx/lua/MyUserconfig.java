package org.cocos2dx.lua;

/**
 * The user settings store that the game's scripts reach.
 */
public interface MyUserconfig {
}
