/*
 * Robolectric tests of ReviewEnrollActivity for activity "1": the tab counts, the hot comments
 * header, posting and liking, and how the comment fragment behaves across a recreation and a
 * destroy. Tab titles carry the counts, so most waits compare the tab text, e.g. 评论(8) becoming
 * 评论(9) after a post.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaterix.hiuniversity.entiy.Review;
import com.quaterix.ksframework.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The comment and sign-up tabs of an activity: hot comments, posting and liking.
 */
@RunWith(RobolectricTestRunner.class)
// The hot comments above the list take most of a small screen.
@Config(qualifiers = "h1200dp")
public class ReviewTest extends AppTestBase {

    /**
     * getTabAt gives null past the last tab, so an unknown position ends in a
     * NullPointerException.
     */
    private static String tab(ReviewEnrollActivity activity, int position) {
        return activity.mTitlesTabLayout.getTabAt(position).getText().toString();
    }

    /**
     * Finds a row by comment id rather than position, since a new comment shifts every position;
     * an id missing from the adapter fails with an AssertionError.
     */
    private static TextView zan(RecyclerView list, String commentId) {
        BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (commentId.equals(((Review.DataEntity) adapter.list.get(i)).getId())) {
                return (TextView) row(list, i).findViewById(R.id.tv_zan);
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    @Test
    public void listsPostsAndLikesComments() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewEnrollActivity.class).putExtra("id", "1");
        ReviewEnrollActivity review = Robolectric.buildActivity(ReviewEnrollActivity.class, intent).setup().get();
        // five comments and three hot ones; three sign-ups
        waitFor(() -> "评论(8)".equals(tab(review, 0)) && "报名(3)".equals(tab(review, 1)));
        RecyclerView comments = review.mReviewFragment.mRecyclerView;
        RecyclerView hot = (RecyclerView) review.findViewById(R.id.rv_remen);
        assertEquals(3, hot.getAdapter().getItemCount());
        // Comment 1 in the hot header starts with four likes.
        assertEquals("4人觉得很赞", zan(hot, "1").getText().toString());

        // An empty send only prompts; a send with text adds the comment at position 0.
        click(review, R.id.btn_send);
        expectToast("请输入评论内容后再发送");
        ((EditText) review.findViewById(R.id.et_comment)).setText("很期待");
        click(review, R.id.btn_send);
        expectToast("评论成功");
        waitFor(() -> "评论(9)".equals(tab(review, 0)));
        assertEquals("很期待", ((Review.DataEntity) review.mReviewFragment.mAdapter.list.get(0)).getComment());

        RecyclerView all = review.mReviewFragment.mRecyclerView;
        // Liking comment 3 in the full list raises its count from 3 to 4 and turns it red.
        zan(all, "3").performClick();
        expectToast("点赞成功");
        waitFor(() -> "4人觉得很赞".equals(zan(all, "3").getText().toString()));
        assertEquals(review.getResources().getColor(R.color.textRed), zan(all, "3").getCurrentTextColor());
        // the hot list still shows the old state; the server takes one like per user
        RecyclerView header = (RecyclerView) review.findViewById(R.id.rv_remen);
        zan(header, "3").performClick();
        expectToast("已经赞过了");
    }

    @Test
    public void commentsKeepToTheScreenThatShowsThem() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewEnrollActivity.class).putExtra("id", "1");
        ActivityController<ReviewEnrollActivity> controller = Robolectric.buildActivity(ReviewEnrollActivity.class, intent).setup();
        waitFor(() -> "评论(8)".equals(tab(controller.get(), 0)));
        // a second load-more waits for the page in flight
        ReviewFragment first = controller.get().mReviewFragment;
        // The first load-more starts a request and returns true; the second, while isLoadMoreing
        // is set, returns false.
        assertTrue(first.onBGARefreshLayoutBeginLoadingMore(first.mBGARefreshLayout));
        assertFalse(first.onBGARefreshLayoutBeginLoadingMore(first.mBGARefreshLayout));
        waitFor(() -> !first.isLoadMoreing);

        // recreated, as after a rotation: a posted comment shows in the restored list
        ReviewEnrollActivity restored = controller.recreate().get();
        waitFor(() -> "评论(8)".equals(tab(restored, 0)));
        ((EditText) restored.findViewById(R.id.et_comment)).setText("很期待");
        click(restored, R.id.btn_send);
        expectToast("评论成功");
        waitFor(() -> "评论(9)".equals(tab(restored, 0)));
        ReviewFragment shown = restored.mReviewFragment;
        assertEquals("很期待", ((Review.DataEntity) shown.mAdapter.list.get(0)).getComment());

        // left while a refresh is on its way: the answer comes to a fragment without a screen
        Object top = shown.mAdapter.list.get(0);
        shown.mBGARefreshLayout.beginRefreshing();
        // Destroyed while the refresh is in flight; the wait passes only if the answer still
        // reaches the fragment's adapter without a crash.
        controller.pause().stop().destroy();
        waitFor(() -> shown.mAdapter.list.get(0) != top);
    }
}
