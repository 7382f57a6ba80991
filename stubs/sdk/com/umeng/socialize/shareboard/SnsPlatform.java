// Stand-in for Umeng share's SnsPlatform: the share-board entry handed to ShareBoardlistener (not read by the app).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
