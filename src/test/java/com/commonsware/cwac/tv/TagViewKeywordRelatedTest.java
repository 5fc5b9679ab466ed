/*
 * Robolectric tests of two tag views. The first adds six words to a hidden related-keyword view
 * and checks that it has no children until it is made visible. It then idles the main looper and
 * checks that the view has the one-third-screen width it was given and that every tag ends within
 * it. The second checks that three tags added to the phone-topic view appear as children right
 * away.
 */
package com.commonsware.cwac.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The related-keyword tags: drawn once the view shows, and wrapped to the view's own width; the
 * phone topic's tags when there are fewer than five.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class TagViewKeywordRelatedTest {

    private static final String[] WORDS = {"桜", "新幹線", "プロ野球", "気象", "円相場", "花粉"};

    @Test
    public void tagsAddedWhileHiddenShowAndWrapInsideANarrowView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagViewKeywordRelated tags = new TagViewKeywordRelated(activity);
        tags.setVisibility(View.GONE);
        // a third of the screen's width, while the rows are first wrapped for the whole screen
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        // With the qualifiers' 360dp at xhdpi (2 px per dp), this is 720 / 3 = 240 px wide.
        activity.setContentView(tags, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (String word : WORDS) {
            tags.addTag(activity, word, 0);
        }
        // While the view is GONE, the six adds leave it with no child views.
        assertEquals(0, tags.getChildCount());

        tags.setVisibility(View.VISIBLE);
        assertEquals(WORDS.length, tags.getChildCount());
        // Idling the main looper runs the pending measure and layout, so the width and child
        // bounds hold real values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, tags.getWidth());
        assertEquals(WORDS.length, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            // getRight is relative to the parent view, so it is compared with the view's own
            // width.
            assertTrue(WORDS[i] + " past the edge", tags.getChildAt(i).getRight() <= width);
        }
    }

    @Test
    public void topicTagsFewerThanFiveAreDrawnWhenTheyFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagViewKeywordRelatedForPhoneTopic tags = new TagViewKeywordRelatedForPhoneTopic(activity);
        // Three is below five, the case the class description covers.
        for (int i = 0; i < 3; i++) {
            tags.addTag(activity, WORDS[i], 0, 1);
        }
        assertEquals(3, tags.getChildCount());
    }
}
