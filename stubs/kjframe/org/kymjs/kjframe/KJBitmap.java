// Stand-in for KJFrameForAndroid's KJBitmap (image loader): the app only creates one (IndexActivity) and
// never calls it, so the stand-in has no members.
package org.kymjs.kjframe;

public class KJBitmap {
}
