package com.calralix.snews.android.jobs;

import static com.calralix.snews.android.jobs.JobDriver.find;
import static com.calralix.snews.android.jobs.JobDriver.findText;
import static com.calralix.snews.android.jobs.JobDriver.start;
import static com.calralix.snews.android.jobs.JobDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsCategoryPublishersActivity;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.util.FavoritePublisherListDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Publishers by kind with the favourite star, and the favourite publishers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class PublisherJobsTest {

    private Context app;

    @Before
    public void setUp() {
        JobDriver.standIn();
        // The application context is used by every helper to build intents and to load and save
        // favourites.
        app = RuntimeEnvironment.getApplication();
    }

    /** The three kinds; a star makes a favourite; a publisher's news and back. */
    @Test
    public void publishersByKindWithStarAndNewsList() throws Exception {
        Activity newspapers = start(publishers("news.json", NewsCategory.PUBLISHER_NEWSPAPER));
        // The comparison is exact and ordered, and rows reads only the child views the list has
        // laid out.
        waitFor("the newspapers", () -> rows(newspapers).equals(Arrays.asList("東都新聞", "北風日報", "湊経済新聞")));
        // Child 1 is the second row, 北風日報; its star starts with the disabled icon, identified by
        // the resource the drawable was created from.
        ImageView star = list(newspapers).getChildAt(1).findViewById(R.id.publisher_list_item_star);
        assertEquals(R.mipmap.ic_star_disabled_black, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // Lets posted work finish before the store is read, so favourites sees the saved entry.
        JobDriver.idle();
        assertEquals(Arrays.asList("北風日報"), favourites());
        // The star is looked up again after the click rather than reusing the earlier view, so the
        // check is made on the row the list shows now.
        star = list(newspapers).getChildAt(1).findViewById(R.id.publisher_list_item_star);
        assertEquals(R.mipmap.ic_star_normal_black, shadowOf(star.getDrawable()).getCreatedFromResId());

        // A second activity for another kind is started while the first is still alive; only the
        // file name in the list URL and the kind differ.
        Activity magazines = start(publishers("magazine.json", NewsCategory.PUBLISHER_MAGAZINE));
        waitFor("the magazines", () -> rows(magazines).equals(Arrays.asList("週刊ひまわり", "月刊デジタル生活", "スポーツ読本")));
        Activity netNews = start(publishers("webnews.json", NewsCategory.PUBLISHER_NETNEWS));
        waitFor("the net news", () -> rows(netNews).equals(Arrays.asList("ニュースの泉", "まちかどポスト", "テックの窓")));

        // a publisher's news, then the toolbar's back arrow
        ListView publishers = list(netNews);
        // Position 2 and id 2 both mean the third row, テックの窓.
        publishers.performItemClick(publishers.getChildAt(2), 2, 2);
        // The news appears in the same activity, so its whole window is searched for the three
        // article titles.
        View root = netNews.getWindow().getDecorView();
        waitFor("テックの窓's news", () -> findText(root, "スマートフォン新機種") != null
                && findText(root, "無人バスの運行") != null && findText(root, "AIで議事録") != null);
        Toolbar toolbar = netNews.findViewById(R.id.tool_bar);
        // The toolbar's back arrow is the first ImageButton found inside it.
        find(toolbar, ImageButton.class).performClick();
        // The list can be briefly absent while the publishers come back, so null is checked before
        // rows reads it.
        waitFor("the net news again", () -> list(netNews) != null
                && rows(netNews).equals(Arrays.asList("ニュースの泉", "まちかどポスト", "テックの窓")));
        // Once back, the article title must be gone from the window.
        assertNull(findText(root, "スマートフォン新機種"));
    }

    /** The favourites; open one; drag one to the top in edit mode; delete one after confirming. */
    @Test
    public void favouritePublishersOpenReorderDelete() throws Exception {
        // Three favourites are stored in this order before the activity starts, and the rows must
        // follow the same order.
        FavoritePublisherListDataHelper.save(app, Arrays.asList(
                publisher("toto", "東都新聞"), publisher("himawari", "週刊ひまわり"), publisher("tech-mado", "テックの窓")));
        Activity favourites = start(new Intent(app, NewsCategoryPublishersActivity.class)
                .putExtra(NewsCategoryPublishersActivity.ARG_KEY_API_URL, "favorite:///")
                .putExtra(NewsCategoryPublishersActivity.ARG_KEY_API_NEWS_CATEGORY, NewsCategory.PUBLISHER_FAVORITE));
        // Checked without waiting, unlike the kinds, which are loaded from a URL.
        assertEquals(Arrays.asList("東都新聞", "週刊ひまわり", "テックの窓"), rows(favourites));

        ListView list = list(favourites);
        // Row 1 is 週刊ひまわり, whose news must contain the expected article.
        list.performItemClick(list.getChildAt(1), 1, 1);
        View root = favourites.getWindow().getDecorView();
        waitFor("週刊ひまわり's news", () -> findText(root, "人気アニメの劇場版") != null);
        // The system back press is used here, where the first test uses the toolbar arrow.
        favourites.onBackPressed();
        waitFor("the favourites again", () -> list(favourites) != null && rows(favourites).size() == 3);

        // edit mode from the menu, then drag テックの窓 by its grabber onto the first row
        Toolbar toolbar = favourites.findViewById(R.id.tool_bar);
        // The edit item can appear in the menu only after start-up, so the test waits for it
        // before invoking it.
        waitFor("the edit menu item", () -> toolbar.getMenu().findItem(R.id.menuItemEnableFavoriteListEdit) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menuItemEnableFavoriteListEdit, 0);
        JobDriver.idle();
        ListView editing = list(favourites);
        // The grabber of row 2 (テックの窓) shows only in edit mode, which isShown confirms.
        View grabber = editing.getChildAt(2).findViewById(R.id.imageViewDragMove);
        assertTrue(grabber.isShown());
        // The grabber's bounds are converted into the list's coordinates because the touch events
        // go to the list, not to the grabber.
        Rect at = new Rect(0, 0, grabber.getWidth(), grabber.getHeight());
        editing.offsetDescendantRectToMyCoords(grabber, at);
        // Five pixels below the first row's top, so the drop lands inside that row and not on its
        // edge.
        float top = editing.getChildAt(0).getTop() + 5;
        touch(editing, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        touch(editing, MotionEvent.ACTION_MOVE, at.centerX(), top);
        touch(editing, MotionEvent.ACTION_UP, at.centerX(), top);
        // After the drop, テックの窓 is first and the other two move down one place, both on screen and
        // in the store.
        assertEquals(Arrays.asList("テックの窓", "東都新聞", "週刊ひまわり"), rows(favourites));
        assertEquals(Arrays.asList("テックの窓", "東都新聞", "週刊ひまわり"), favourites());

        // the star asks first; yes deletes
        editing.getChildAt(1).findViewById(R.id.publisher_list_item_star).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "「東都新聞」をお気に入りから削除しますか？"));
        // The dialog is open but nothing is removed yet; the store still holds three.
        assertEquals(3, favourites().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobDriver.idle();
        assertEquals(Arrays.asList("テックの窓", "週刊ひまわり"), favourites());
        assertEquals(Arrays.asList("テックの窓", "週刊ひまわり"), rows(favourites));
    }

    // ------------------------------------------------------------------ helpers

    /** A kind's publisher list as the drawer of BaseActivity starts it (that path is PushDrawerJobsTest's drawer test). */
    private Intent publishers(String list, NewsCategory kind) {
        // The list URL ends in the given JSON file name; the kind chooses which category the
        // activity shows.
        return new Intent(app, NewsCategoryPublishersActivity.class)
                .putExtra(NewsCategoryPublishersActivity.ARG_KEY_API_URL, "https://news.example/json/venderList/" + list)
                .putExtra(NewsCategoryPublishersActivity.ARG_KEY_API_NEWS_CATEGORY, kind);
    }

    /**
     * Builds a favourite whose JSON and image URLs are derived from its id; for example, "toto"
     * gives .../json/vender/toto.json and .../img/publisher/toto.png.
     */
    private static PublisherListItemData publisher(String id, String name) {
        PublisherListItemData p = new PublisherListItemData();
        p.setId(id);
        p.setPublisherName(name);
        p.setJsonUrl("https://news.example/json/vender/" + id + ".json");
        p.setImageUrl("https://news.example/img/publisher/" + id + ".png");
        return p;
    }

    /**
     * The names of the stored favourites, in their stored order.
     */
    private List<String> favourites() {
        List<String> out = new ArrayList<>();
        for (PublisherListItemData p : FavoritePublisherListDataHelper.load(app)) {
            out.add(p.getPublisherName());
        }
        return out;
    }

    /** The shown publisher list of the activity (the kind's list or the favourites), or null. */
    private static ListView list(Activity activity) {
        // Searches inside the layoutCategoryPublishers container, so the result is whichever list
        // is shown there, or null.
        return find(activity.findViewById(R.id.layoutCategoryPublishers), ListView.class);
    }

    /**
     * Reads each child's textViewLabel. A null list gives an empty list rather than an error,
     * which lets waitFor keep polling.
     */
    private static List<String> rows(Activity activity) {
        List<String> out = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewLabel)).getText().toString());
        }
        return out;
    }

    /**
     * The down time and event time are both now, with meta state 0. The event is recycled after
     * dispatch, and idle runs any posted work before the next touch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        JobDriver.idle();
    }
}
