// Stand-in for the i-mobile ads SDK (jp.co.imobile.sdkads.android.ImobileNativeAdParams): the
// parameters of a native ad request, which the stand-in SDK ignores.
package jp.co.imobile.sdkads.android;

public class ImobileNativeAdParams {
    public void setRequestAdCount(int count) {
    }
}
