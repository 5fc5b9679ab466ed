package com.calralix.snews.android.jobs;

import static com.calralix.snews.android.jobs.JobDriver.find;
import static com.calralix.snews.android.jobs.JobDriver.findText;
import static com.calralix.snews.android.jobs.JobDriver.start;
import static com.calralix.snews.android.jobs.JobDriver.texts;
import static com.calralix.snews.android.jobs.JobDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.EditWordFollowActivity;
import com.calralix.snews.android.activity.MainActivity;
import com.calralix.snews.android.activity.NewsListResultSearchActivity;
import com.calralix.snews.android.activity.NewsSearchActivity;
import com.calralix.snews.android.activity.WordFollowListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keyword search, following words, the followed-word feed and its editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP-w360dp-h640dp-xhdpi")
public class SearchFollowJobsTest {

    private Context app;

    @Before
    public void setUp() {
        JobDriver.standIn();
        app = RuntimeEnvironment.getApplication();
    }

    /** The list's search item, Back and Up, the history (delete, at most five), results, the no-result message. */
    @Test
    public void searchFromTheListWithHistoryResultsAndNoResult() throws Exception {
        history("野球", "映画", "鉄道", "旅行", "音楽");
        Activity main = startMain();
        waitFor("the list's search item", () -> toolbarMenuHas(main, R.id.action_search));
        // a tap on the search item: the screen that opens is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        toolbar(main).getMenu().performIdentifierAction(R.id.action_search, 0);
        Activity search = JobDriver.follow(main);
        assertTrue(search instanceof NewsSearchActivity);
        // Back and Up on the untouched screen go back to the list; Robolectric's getCurrentFocus
        // answers only what it is told, so it is told the view that holds focus, as a device would say
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        search.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        ((NewsSearchActivity) search).onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("野球", "映画", "鉄道", "旅行", "音楽"), rows(search, R.id.recycler_view_search, R.id.textViewKeywordSearch));

        // the delete button of the second history row
        RecyclerView list = search.findViewById(R.id.recycler_view_search);
        list.getChildAt(1).findViewById(R.id.img_delete_keyword_search).performClick();
        JobDriver.idle();
        assertEquals(Arrays.asList("野球", "鉄道", "旅行", "音楽"), rows(search, R.id.recycler_view_search, R.id.textViewKeywordSearch));
        assertEquals(Arrays.asList("野球", "鉄道", "旅行", "音楽", ""), history());

        Activity results = searchFor(search, "桜");
        assertEquals(Arrays.asList("桜", "野球", "鉄道", "旅行", "音楽"), history());
        assertEquals("桜", ((NewsListResultSearchActivity) results).getSupportActionBar().getTitle());
        waitFor("the results of 桜", () -> findText(results.getWindow().getDecorView(), "東京で桜が満開") != null
                && findText(results.getWindow().getDecorView(), "春の花めぐり5選") != null);

        // a word no article holds: the search screen comes back with the message; the oldest word is gone
        Activity again = searchFor(search, "該当なしの語");
        assertEquals(Arrays.asList("該当なしの語", "桜", "野球", "鉄道", "旅行"), history());
        Activity noResult = JobDriver.follow(again);
        assertTrue(noResult.getClass().getName(), noResult instanceof NewsSearchActivity);
        TextView message = noResult.findViewById(R.id.textViewHistorySearch);
        assertEquals("\u201c該当なしの語\u201d" + app.getString(R.string.no_result_search), message.getText().toString());
        assertFalse(noResult.findViewById(R.id.recycler_view_search).isShown());
    }

    /** The harmless mistake: searching with an empty word starts nothing and keeps the history. */
    @Test
    public void emptySearchWordIsIgnored() throws Exception {
        history("野球", "", "", "", "");
        // as the list's search item starts it (that path is the search test's)
        Activity search = start(new Intent(app, NewsSearchActivity.class)
                .putExtra("KEY_WORD_SEARCH", "").putExtra("IS_SEARCH_RESULT", true));
        EditText field = search.findViewById(R.id.text_search_news);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobDriver.idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(Arrays.asList("野球", "", "", "", ""), history());
    }

    /** Follow and unfollow the searched word; at five words the offer of the edit screen. */
    @Test
    public void followAndUnfollowTheSearchedWord() throws Exception {
        follows("野球", "映画", "桜", "旅行", "音楽");
        Activity results = start(resultIntent("桜"));
        View button = results.findViewById(R.id.add_key_word_search);
        TextView label = results.findViewById(R.id.textView_text_follow);
        assertEquals("フォロー済", label.getText().toString());

        button.performClick();
        assertEquals("フォローする", label.getText().toString());
        assertEquals(Arrays.asList("野球", "映画", "旅行", "音楽", ""), follows());
        button.performClick();
        assertEquals("フォロー済", label.getText().toString());
        assertEquals(Arrays.asList("野球", "映画", "旅行", "音楽", "桜"), follows());

        // a sixth word: the dialog offers the edit screen and nothing is stored
        Activity other = start(resultIntent("鉄道"));
        other.findViewById(R.id.add_key_word_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), app.getString(R.string.title_can_not_follow_further)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobDriver.idle();
        Intent edit = shadowOf(other).getNextStartedActivity();
        assertEquals(EditWordFollowActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("key_flag_finish", 0));
        assertEquals(Arrays.asList("野球", "映画", "旅行", "音楽", "桜"), follows());
        assertEquals("フォローする", ((TextView) other.findViewById(R.id.textView_text_follow)).getText().toString());
    }

    /** A tab per followed word with its news; with no words, the hot-word picker. */
    @Test
    public void followedWordFeedAndHotWordPicker() throws Exception {
        // the drawer's item (its path is PushDrawerJobsTest's drawer test) starts the feed so
        follows("桜", "鉄道", "", "", "");
        Activity feed = start(new Intent(app, WordFollowListActivity.class));
        TabLayout tabs = feed.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("桜", tabs.getTabAt(0).getText().toString());
        assertEquals("鉄道", tabs.getTabAt(1).getText().toString());
        waitFor("the news of 桜", () -> pageHas(feed, 0, "東京で桜が満開"));
        tabs.getTabAt(1).select();
        JobDriver.idle();
        assertEquals(1, ((ViewPager) feed.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("the news of 鉄道", () -> pageHas(feed, 1, "新幹線の新しい駅") && pageHas(feed, 1, "駅に住みついた猫"));

        // a recreated feed shows each word's own news again, each page having saved its own
        ActivityController<WordFollowListActivity> shown = Robolectric.buildActivity(WordFollowListActivity.class, feed.getIntent()).setup();
        waitFor("both pages", () -> pageHas(shown.get(), 0, "東京で桜が満開") && pageHas(shown.get(), 1, "新幹線の新しい駅"));
        Activity recreated = shown.recreate().get();
        waitFor("each page's own news", () -> pageHas(recreated, 0, "東京で桜が満開") && !pageHas(recreated, 0, "新幹線の新しい駅")
                && pageHas(recreated, 1, "新幹線の新しい駅") && !pageHas(recreated, 1, "東京で桜が満開"));

        // no followed words: the hot words to pick from
        follows("", "", "", "", "");
        Activity picker = start(new Intent(app, WordFollowListActivity.class));
        assertFalse(picker.findViewById(R.id.viewpager).isShown());
        ViewGroup tags = picker.findViewById(R.id.tagview);
        waitFor("the hot words", () -> tagWith(tags, "気象") != null);
        tagWith(tags, "気象").performClick();
        Intent results = shadowOf(picker).getNextStartedActivity();
        assertEquals(NewsListResultSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("気象", results.getStringExtra("KEY_WORD_SEARCH"));
        assertEquals(1, results.getIntExtra("FLAG_FINISH_INTENT", 0));
    }

    /** The feed's edit button; drag a word up, delete one, add one from the hot words. */
    @Test
    public void editFollowedWords() throws Exception {
        follows("桜", "鉄道", "野球", "", "");
        Activity feed = start(new Intent(app, WordFollowListActivity.class));
        feed.findViewById(R.id.button_edit_follow).performClick();
        Activity edit = JobDriver.follow(feed);
        assertTrue(edit instanceof EditWordFollowActivity);
        assertEquals(Arrays.asList("桜", "鉄道", "野球"), rows(edit, R.id.recycler_view_word_follow, R.id.textViewKeywordFollow));

        // drag 野球 by its handle above 鉄道 (staying inside the list, so that it does not scroll)
        RecyclerView list = edit.findViewById(R.id.recycler_view_word_follow);
        View handle = list.getChildAt(2).findViewById(R.id.linear_layout_edit_location_word_follow);
        Rect at = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        list.offsetDescendantRectToMyCoords(handle, at);
        float x = at.centerX();
        float y = at.centerY();
        float up = list.getChildAt(2).getHeight() + 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y - up * step / 4);
        }
        touch(list, MotionEvent.ACTION_UP, x, y - up);
        waitFor("the rows reordered", () -> rows(edit, R.id.recycler_view_word_follow, R.id.textViewKeywordFollow)
                .equals(Arrays.asList("桜", "野球", "鉄道")));
        assertEquals(Arrays.asList("桜", "野球", "鉄道", "", ""), follows());

        list.getChildAt(0).findViewById(R.id.img_delete_keyword_follow).performClick();
        waitFor("the row removed", () -> rows(edit, R.id.recycler_view_word_follow, R.id.textViewKeywordFollow)
                .equals(Arrays.asList("野球", "鉄道")));
        assertEquals(Arrays.asList("野球", "鉄道", "", "", ""), follows());

        ViewGroup tags = edit.findViewById(R.id.tagview);
        waitFor("the hot words", () -> tagWith(tags, "気象") != null);
        tagWith(tags, "気象").performClick();
        waitFor("the row added", () -> rows(edit, R.id.recycler_view_word_follow, R.id.textViewKeywordFollow).equals(Arrays.asList("野球", "鉄道", "気象")));
        assertEquals(Arrays.asList("野球", "鉄道", "気象", "", ""), follows());

        // a recreated screen, as after a rotation, shows the hot words that it kept
        ActivityController<EditWordFollowActivity> shown = Robolectric.buildActivity(EditWordFollowActivity.class, edit.getIntent()).setup();
        waitFor("the hot words", () -> tagWith(shown.get().findViewById(R.id.tagview), "気象") != null);
        assertNotNull(tagWith(shown.recreate().get().findViewById(R.id.tagview), "気象"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * MainActivity as SplashActivity starts it. What it starts by itself on a first run (the
     * tutorial, checked by the start test) is dropped, so that it is not taken for the next screen of these jobs.
     */
    private Activity startMain() throws Exception {
        Activity main = start(new Intent(app, MainActivity.class)
                .putExtra("com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION", false));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop
        }
        return main;
    }

    /** The result screen's intent as the search screen builds it. */
    private Intent resultIntent(String word) {
        return new Intent(app, NewsListResultSearchActivity.class).putExtra("KEY_WORD_SEARCH", word)
                .putExtra("FLAG_FINISH_INTENT", 0).putExtra("FLAG_SEARCH_ACTIVITY", 0);
    }

    private void follows(String... words) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < 5; i++) {
            e.putString("key_word_search_follow" + (i + 1), words[i]);
        }
        e.commit();
    }

    private List<String> follows() {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            out.add(prefs().getString("key_word_search_follow" + i, ""));
        }
        return out;
    }

    /** Whether page {@code index} of the feed's pager shows a text. */
    private static boolean pageHas(Activity feed, int index, String text) {
        ViewPager pager = feed.findViewById(R.id.viewpager);
        Fragment page = ((FragmentActivity) feed).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
        return page != null && page.getView() != null && findText(page.getView(), text) != null;
    }

    /** The tag of a tag view that shows a word. */
    private static View tagWith(ViewGroup tags, String word) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            for (TextView t : texts(tag)) {
                if (t.getText().toString().equals(word)) {
                    return tag;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        JobDriver.idle();
    }

    /** Types a word into the search field, presses the keyboard's search key and opens the result screen. */
    private Activity searchFor(Activity search, String word) throws Exception {
        EditText field = search.findViewById(R.id.text_search_news);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertNotNull("no result screen for " + word, next);
        assertEquals(NewsListResultSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(word, next.getStringExtra("KEY_WORD_SEARCH"));
        return start(next);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("snews", Context.MODE_PRIVATE);
    }

    private void history(String... words) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < 5; i++) {
            e.putString("key_word_search" + (i + 1), words[i]);
        }
        e.commit();
    }

    private List<String> history() {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            out.add(prefs().getString("key_word_search" + i, ""));
        }
        return out;
    }

    private static Toolbar toolbar(Activity activity) {
        return find(activity.getWindow().getDecorView(), Toolbar.class);
    }

    private static boolean toolbarMenuHas(Activity activity, int id) {
        Toolbar toolbar = toolbar(activity);
        return toolbar != null && toolbar.getMenu().findItem(id) != null;
    }

    /** The texts of one view of each row of a RecyclerView, in the adapter's order. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        String[] out = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            if (position != RecyclerView.NO_POSITION && row.isShown()) {
                out[position] = ((TextView) row.findViewById(textId)).getText().toString();
            }
        }
        return Arrays.asList(out);
    }
}
