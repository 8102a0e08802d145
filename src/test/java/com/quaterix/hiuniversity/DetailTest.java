/*
 * Tests open the detail screen either from a main-screen row or directly by id through detail.
 * Button states come from the server's data for that id together with the login state, so each
 * case opens its own id; screens the buttons start are built with next, and results flow back with
 * finishTo or receiveResult. The QR check-in drives the real CaptureActivity by feeding its camera
 * a generated frame.
 */
package com.quaterix.hiuniversity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaterix.hiuniversity.qrcode.CaptureActivity;
import com.quaterix.hiuniversity.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen and what it opens: collecting, the bottom buttons, signing up, voting,
 * checking in by QR code and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    /**
     * Opens the detail for an id with the title "活动" plus the id, and returns once its WebView has
     * loaded a url; the share test expects this title back as the subject.
     */
    private static ActivitiesDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class)
                .putExtra("id", id).putExtra("title", "活动" + id);
        ActivitiesDetailActivity detail = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
        waitFor(() -> loaded(detail));
        return detail;
    }

    private static boolean loaded(ActivitiesDetailActivity detail) {
        // Any loaded url counts; the row test checks which one.
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl() != null;
    }

    private static int star(ActivitiesDetailActivity detail) {
        // The mipmap the star's drawable was made from, telling the plain star from the checked
        // one.
        return shadowOf(((ImageButton) detail.findViewById(R.id.ib_star)).getDrawable()).getCreatedFromResId();
    }

    /** The state of a bottom button: its text, and whether it shows and is enabled. */
    private static String button(ActivitiesDetailActivity detail, int id) {
        Button button = (Button) detail.findViewById(id);
        // INVISIBLE counts as gone too; a disabled button reads like "签到 (disabled)".
        return button.getVisibility() != View.VISIBLE ? "gone"
                : button.getText() + (button.isEnabled() ? "" : " (disabled)");
    }

    @Test
    public void opensFromARowAndCollectsWithTheStar() {
        logIn();
        // A location city is stored before the main screen is created.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), SharedUtil.USER_LOCATION_CITY, "北京市");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_base_recycler);
        row(list, 0).performClick();
        ActivitiesDetailActivity detail = next(main, ActivitiesDetailActivity.class);
        waitFor(() -> loaded(detail));
        // The first row leads to the page of activity 11.
        assertEquals("http://server.example/Hischool/page/11.html",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(R.mipmap.icon_star, star(detail));

        click(detail, R.id.ib_star);
        expectToast("收藏成功");
        assertEquals(R.mipmap.icon_star_checked, star(detail));
        // Collecting also sets the screen's result code to 10001.
        assertEquals(10001, shadowOf(detail).getResultCode());
        // A second tap undoes the collection and restores the plain star.
        click(detail, R.id.ib_star);
        expectToast("取消收藏成功");
        assertEquals(R.mipmap.icon_star, star(detail));
    }

    @Test
    public void bottomButtonsFollowTheActivityState() {
        // logged out: nobody has signed up, so only sign-up is offered
        ActivitiesDetailActivity open = detail("1");
        assertEquals("立即报名", button(open, R.id.ib_bm));
        assertEquals("签到 (disabled)", button(open, R.id.ib_qd));

        logIn();
        // not started, signed up, voting open
        ActivitiesDetailActivity signedUp = detail("1");
        // The same id after login shows the user as signed up, so button states follow the user,
        // not only the activity.
        assertEquals("已报名 (disabled)", button(signedUp, R.id.ib_bm));
        assertEquals("投票", button(signedUp, R.id.ib_tp));
        assertEquals("签到", button(signedUp, R.id.ib_qd));
        // running, results only, not signed up
        ActivitiesDetailActivity running = detail("3");
        assertEquals("立即报名 (disabled)", button(running, R.id.ib_bm));
        assertEquals("查看投票", button(running, R.id.ib_tp));
        assertEquals("签到 (disabled)", button(running, R.id.ib_qd));
        // With results only, the vote button opens the results screen rather than the ballot.
        next(click(running, R.id.ib_tp), VotedActivity.class);
        // finished with a vote, checked in
        ActivitiesDetailActivity finished = detail("4");
        assertEquals("查看投票", button(finished, R.id.ib_tp));
        assertEquals("已签到 (disabled)", button(finished, R.id.ib_qd));
        next(click(finished, R.id.ib_tp), VotedActivity.class);
        // no sign-up and no vote: no bar
        assertEquals(View.GONE, detail("5").findViewById(R.id.ll_bottom).getVisibility());
        // no sign-up, voting open
        ActivitiesDetailActivity offline = detail("6");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("gone", button(offline, R.id.ib_bm));
        // Space1 hides along with the sign-up and check-in buttons.
        assertEquals(View.GONE, offline.findViewById(R.id.Space1).getVisibility());
        assertEquals("gone", button(offline, R.id.ib_qd));
        assertEquals("投票", button(offline, R.id.ib_tp));
        // Open voting opens the ballot instead.
        next(click(offline, R.id.ib_tp), BallotActivity.class);
    }

    @Test
    public void signsUpWithTheProfile() {
        logIn();
        ActivitiesDetailActivity detail = detail("9");
        assertEquals("立即报名", button(detail, R.id.ib_bm));
        ExerciseApplyActivity apply = next(click(detail, R.id.ib_bm), ExerciseApplyActivity.class);
        // The form is filled from the logged-in profile: name, phone and school.
        assertEquals("小明", apply.etInputName.getText().toString());
        assertEquals("13800138000", apply.etInputPhone.getText().toString());
        assertEquals("北京大学", apply.etInputSchool.getText().toString());
        click(apply, R.id.btn_submit);
        expectToast("报名成功");
        finishTo(detail, apply);
        // Once the form's result is handed back, the detail updates asynchronously, so the test
        // waits for sign-up to turn disabled before checking that check-in is enabled.
        waitFor(() -> "已报名 (disabled)".equals(button(detail, R.id.ib_bm)));
        assertEquals("签到", button(detail, R.id.ib_qd));

        // a second sign-up is refused by the server
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ExerciseApplyActivity.class).putExtra("id", "9");
        // Built straight from an intent, without going through the detail screen.
        ExerciseApplyActivity twice = Robolectric.buildActivity(ExerciseApplyActivity.class, again).setup().get();
        click(twice, R.id.btn_submit);
        expectToast("已报名");
        assertFalse(twice.isFinishing());
    }

    private static BallotActivity ballot(String id, int options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BallotActivity.class).putExtra("id", id);
        BallotActivity ballot = Robolectric.buildActivity(BallotActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) ballot.findViewById(R.id.rv_ballot);
        // Waits for the adapter and exactly options attached rows, so options is the number of
        // rows on screen, not always the ballot's size: with h300dp ballot 2 shows 2 of its 4.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == options);
        return ballot;
    }

    private static CheckBox option(BallotActivity ballot, int position) {
        // row scrolls the option into view first, so an off-screen position still yields a bound
        // checkbox.
        return (CheckBox) row((RecyclerView) ballot.findViewById(R.id.rv_ballot), position).findViewById(R.id.cb_ballot);
    }

    @Test
    public void votesThenShowsTheResults() {
        logIn();
        BallotActivity single = ballot("1", 3);
        assertEquals("你最想听哪个方向的分享？", text(single, R.id.tv_content));
        click(single, R.id.btn_ballot);
        // Voting with nothing chosen is refused.
        expectToast("请选择后再投票");
        option(single, 1).performClick();
        click(single, R.id.btn_ballot);
        expectToast("投票成功");
        // A successful vote sets the result code 10002.
        assertEquals(10002, shadowOf(single).getResultCode());

        BallotActivity multiple = ballot("2", 4);
        option(multiple, 0).performClick();
        option(multiple, 1).performClick();
        option(multiple, 2).performClick();
        // Ballot 2 allows two choices: the third check is refused with a toast and undone.
        expectToast("最多选择2项");
        assertFalse(option(multiple, 2).isChecked());
        click(multiple, R.id.btn_ballot);
        expectToast("投票成功");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VotedActivity.class).putExtra("id", "2");
        VotedActivity voted = Robolectric.buildActivity(VotedActivity.class, intent).setup().get();
        RecyclerView results = (RecyclerView) voted.findViewById(R.id.rv_base_recycler);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 4);
        // Each result row shows the option with its vote count in brackets.
        assertEquals("[刘同学(8)]", texts(row(results, 0)).toString());
        assertEquals("[王同学(4)]", texts(row(results, 1)).toString());
        assertEquals(View.GONE, row(results, 3).findViewById(R.id.iv_number).getVisibility());
    }

    @Test
    // two ballot rows fit, so the others reuse their views
    @Config(qualifiers = "h300dp")
    public void recycledBallotRowsShowTheirOwnChoice() {
        logIn();
        BallotActivity multiple = ballot("2", 2);
        // as in a longer list, a row that leaves the screen is soon bound to another option
        ((RecyclerView) multiple.findViewById(R.id.rv_ballot)).setItemViewCacheSize(0);
        option(multiple, 0).performClick();
        // Scrolling to 3 and 2 rebinds views that held 0 and 1; each must show its own state, and
        // coming back to 0 finds it still checked.
        assertFalse(option(multiple, 3).isChecked());
        assertFalse(option(multiple, 2).isChecked());
        assertTrue(option(multiple, 0).isChecked());
        assertFalse(option(multiple, 1).isChecked());
    }

    @Test
    public void voteIsIgnoredWhenTheReloadIsRefused() {
        logIn();
        ActivitiesDetailActivity detail = detail("1");
        // The comments button's intent is kept so a result can be returned from it later.
        Intent comments = shadowOf(click(detail, R.id.ib_pl)).getNextStartedActivity();
        ((Map<?, ?>) ReflectionHelpers.getField(server, "activities")).remove(1);
        // Even a cancelled return from comments makes the detail request its data again, and the
        // refusal is toasted.
        shadowOf(detail).receiveResult(comments, Activity.RESULT_CANCELED, null);
        expectToast("活动不存在");
        click(detail, R.id.ib_tp);
        // After the refused reload the vote button starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void voteTwiceIsRefused() {
        logIn();
        // Ballot 13 takes one vote per user; the second, from a new screen, is refused and that
        // screen stays open.
        BallotActivity first = ballot("13", 3);
        option(first, 0).performClick();
        click(first, R.id.btn_ballot);
        expectToast("投票成功");
        BallotActivity second = ballot("13", 3);
        option(second, 0).performClick();
        click(second, R.id.btn_ballot);
        expectToast("您已经投过票了");
        assertFalse(second.isFinishing());
    }

    /** Opens the scanner from the detail screen and hands its camera a frame holding a QR code. */
    private static void scan(ActivitiesDetailActivity detail, String text) throws Exception {
        // The check-in button starts CaptureActivity, built from that intent as Android would.
        CaptureActivity capture = next(click(detail, R.id.ib_qd), CaptureActivity.class);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.sv_preview);
        // surfaceCreated is called by hand on each registered callback, which makes
        // CaptureActivity open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera that activity opened is read from its field to learn the preview size and to
        // feed it frames.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // YUV 4:2:0 size, one luminance byte per pixel plus half as many chroma bytes: 640×480
        // gives 460800. Only the luminance plane is filled, which is all the decoder reads.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and everything else 255, with the code in the top-left
                // side×side square.
                frame[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame through the registered preview callback, so the decode has run by the
        // next line.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(CaptureActivity.RESULT_CODE_QR_SCAN, shadowOf(capture).getResultCode());
        // A decode both sets the scan result code and releases the camera.
        assertTrue(shadowOf(camera).isReleased());
        // The scanned text reaches the detail as the capture screen's result.
        finishTo(detail, capture);
    }

    @Test
    public void checksInWithTheActivitysQrCode() throws Exception {
        logIn();
        ActivitiesDetailActivity detail = detail("1");
        String link = "http://server.example/Hischool/index.php?g=api&m=activity&a=signin&id=";
        // The link of another id, or the same id on another host, is refused; only this activity's
        // own link checks in.
        scan(detail, link + "2");
        expectToast("二维码和活动不一致");
        scan(detail, link.replace("server.example", "another.example") + "1");
        expectToast("二维码和活动不一致");
        scan(detail, link + "1");
        expectToast("签到成功");
        // A successful check-in disables the button.
        assertEquals("已签到 (disabled)", button(detail, R.id.ib_qd));
    }

    @Test
    public void sharesTheTitleAndLink() {
        // No login happens before sharing here.
        ActivitiesDetailActivity detail = detail("1");
        click(detail, R.id.ib_share);
        // Sharing starts a chooser wrapping a SEND intent with the title as subject and the page
        // link as text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("活动1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://server.example/Hischool/page/1.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
