/*
 * Callbacks for a tapped link's URL and for the web content's measured size after each layout.
 */
package cc.popin.sdk;

public interface PopinRecommendViewListener {
    void onClickRecommendContent(String uri);

    void onPopinRecommendSizeChanged(int width, int height);
}
