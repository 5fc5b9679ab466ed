/*
 * Checks with Robolectric that CategoryFragmentPagerAdapter makes one page per list entry. Each
 * page's arguments must hold a feed URL built from that entry's id and the NewsCategory whose name
 * is the id in upper case.
 */
package com.calralix.snews.android.adapter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.JSONNewsListItemTest;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.NewsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Category pages made from a list: each page takes its feed and style from its own entry. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentPagerAdapterTest {

    @Test
    public void eachPageLoadsTheFeedOfItsOwnEntry() throws Exception {
        // setup takes the activity through create, start and resume, so its fragment manager can
        // serve the adapter.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // another order than the fixed arrays, and one entry more than they hold
        String[] ids = {"sports", "world", "domestic", "economy", "entame", "technology", "item", "magazine", "world"};
        List<JSONNewsListItem> list = new ArrayList<>();
        for (String id : ids) {
            JSONNewsListItem item = new JSONNewsListItem();
            // service and serviceId carry the same id as the article, so the test passes whichever
            // of them the adapter reads.
            item.parse(JSONNewsListItemTest.article(id).put("service", id).put("serviceId", id));
            list.add(item);
        }
        CategoryFragmentPagerAdapter adapter = new CategoryFragmentPagerAdapter(
                activity.getSupportFragmentManager(), activity, list, new ViewPager(activity));
        // Nine entries must give nine pages, so the repeated "world" gets a page of its own.
        assertEquals(ids.length, adapter.getCount());
        for (int i = 0; i < ids.length; i++) {
            Bundle args = adapter.getItem(i).getArguments();
            assertEquals("https://news.example/json/category/" + ids[i] + ".json",
                    args.getString(NewsListFragment.STATE_KEY_NEWSLIST_API_URL));
            assertEquals(NewsCategory.valueOf(ids[i].toUpperCase(Locale.ROOT)),
                    args.getSerializable(NewsListFragment.STATE_KEY_NEWS_CATEGORY));
        }
    }
}
