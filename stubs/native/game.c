/* Stand-in for libgame.so, the native game (cocos2d-x engine and game logic), which is not part of this
 * project. It is empty: it only lets landlord's System.loadLibrary("game") find a library. */
