// Stand-in for the i-mobile ads SDK (jp.co.imobile.sdkads.android.ImobileSdkAdListener). A
// concrete class, because the app creates it without a body. The stand-in SDK never calls it.
package jp.co.imobile.sdkads.android;

public class ImobileSdkAdListener {
}
