// Stand-in for the app wall SDK's icon view (not rebuilt): only the type that Splash declares.
package com.ijoysoft.appwall;

public class AppWallView {
}
