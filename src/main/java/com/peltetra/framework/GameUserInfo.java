package com.peltetra.framework;

/**
 * The game's own player info, handed to InterfaceUser.setGameUserInfo.
 */
public class GameUserInfo
{
}
