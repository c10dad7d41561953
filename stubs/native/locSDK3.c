/* Stand-in for liblocSDK3.so, the native part of a location SDK, which is not part of this project. It is
 * empty: it only lets landlord's System.loadLibrary("locSDK3") find a library. */
