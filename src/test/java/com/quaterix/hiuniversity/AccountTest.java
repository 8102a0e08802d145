/*
 * Each test drives real activities against the server that AppTestBase starts: views are clicked
 * through the base helpers, the main looper is idled until network callbacks, toasts or dialogs
 * appear, and a finished screen's result is handed to its parent with finishTo before the parent
 * is checked. Logged-in state is read both from HiApplication.getUid and from what SharedUtil
 * stored.
 */
package com.quaterix.hiuniversity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaterix.hiuniversity.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in and out, registering, finding the password and editing the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * The error text shown on an EditText, null when the field has none.
     */
    private static CharSequence error(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void logsInFromTheMenu() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        // The login button starts LoginActivity, which next builds from the very intent the menu
        // sent.
        LoginActivity login = next(click(main, R.id.btn_login), LoginActivity.class);
        logIn(login, "13800138000", "123456");
        // The login screen's result is delivered to the main screen before waiting for the profile
        // name, which arrives from the network.
        finishTo(main, login);
        waitFor(() -> "小明".equals(text(main, R.id.tv_name)));
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals("1", HiApplication.getUid());
    }

    @Test
    public void logInRefusesBadInput() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The second digit 2 makes this number invalid, while the six-character password is fine.
        login.mPhoneEditText.setText("12800138000");
        login.mPasswordEditText.setText("123456");
        click(login, R.id.btn_sign_in);
        assertEquals(string(R.string.error_invalid_phone), error(login, R.id.et_phone));

        login.mPhoneEditText.setText("13800138000");
        login.mPasswordEditText.setText("12345");
        click(login, R.id.btn_sign_in);
        // With a valid phone its error is cleared, and only the five-character password is
        // refused.
        assertNull(error(login, R.id.et_phone));
        assertEquals(string(R.string.error_invalid_password), error(login, R.id.et_password));
        // An always-true condition idles the looper once, letting pending work run before checking
        // that the screen stayed open.
        waitFor(() -> true);
        assertFalse(login.isFinishing());

        login.mPasswordEditText.setText("654321");
        click(login, R.id.btn_sign_in);
        // Well-formed but wrong credentials get the server's refusal as a toast.
        expectToast("手机号或密码错误");

        // With the server stopped the request fails, giving the network-error toast, an open
        // screen and no user id.
        server.stop();
        login.mPasswordEditText.setText("123456");
        click(login, R.id.btn_sign_in);
        expectToast(string(R.string.error_network));
        assertFalse(login.isFinishing());
        assertNull(HiApplication.getUid());
    }

    @Test
    public void registersWithTheIssuedCodeThenLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        RegisterActivity register = next(click(login, R.id.btn_register), RegisterActivity.class);
        register.mPhoneEditText.setText("13912345678");
        // The code is read from what the server prints for this phone, so the test never has to
        // guess it.
        String code = clickForCheckCode(register, R.id.btn_get_check_code, "13912345678");
        expectToast("验证码已发送");
        Button codeButton = (Button) register.findViewById(R.id.btn_get_check_code);
        // After a send the button is disabled and counts down in its text.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

        register.mPasswordEditText.setText("abcdef");
        // Any code but the issued one must be refused: an issued 0000 is answered with 1111, any
        // other with 0000.
        register.mCheckCodeEditText.setText(code.equals("0000") ? "1111" : "0000");
        click(register, R.id.btn_submit);
        expectToast("验证码错误");
        register.mCheckCodeEditText.setText(code);
        click(register, R.id.btn_submit);
        expectToast("注册成功");
        assertTrue(register.isFinishing());

        // A fresh login screen proves the new account works, and the phone ends up in the app's
        // shared settings.
        logIn(Robolectric.setupActivity(LoginActivity.class), "13912345678", "abcdef");
        assertEquals("13912345678", SharedUtil.getString(login, SharedUtil.USER_PHONE));
    }

    @Test
    public void findsThePasswordThenLogsInWithIt() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // On the login screen the get-check-code button opens password recovery.
        FindPasswordActivity find = next(click(login, R.id.btn_get_check_code), FindPasswordActivity.class);
        click(find, R.id.btn_get_check_code);
        // Asking for a code with no phone entered is refused with the phone error.
        assertEquals(string(R.string.error_invalid_phone), error(find, R.id.et_phone));
        find.mPhoneEditText.setText("13800138000");
        String code = clickForCheckCode(find, R.id.btn_get_check_code, "13800138000");
        assertFalse(find.mGetCheckCodeButton.isEnabled());
        find.mCheckCodeEditText.setText(code);
        // Five characters are refused on the password field; six are accepted.
        find.mPasswordEditText.setText("12345");
        click(find, R.id.btn_submit);
        assertEquals(string(R.string.error_invalid_password), error(find, R.id.et_password));
        find.mPasswordEditText.setText("654321");
        click(find, R.id.btn_submit);
        expectToast("密码重置成功");
        assertTrue(find.isFinishing());

        // The original login screen is still open and accepts the new password.
        logIn(login, "13800138000", "654321");
    }

    @Test
    public void logsOutFromTheMenu() {
        // Logging in before the main screen is created makes it open in the logged-in state.
        logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("小明", text(main, R.id.tv_name));
        click(main, R.id.ib_quit);
        // Quitting shows a confirmation dialog, which is accepted here.
        confirmDialog();
        waitFor(() -> main.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertNull(HiApplication.getUid());
        // Logging out empties the stored user id as well as the in-memory uid.
        assertEquals("", SharedUtil.getString(main, SharedUtil.USER_ID));
        assertEquals(View.GONE, main.findViewById(R.id.ib_quit).getVisibility());
    }

    @Test
    public void editsTheProfile() {
        logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PersonalMessageActivity profile = next(click(main, R.id.ib_edit), PersonalMessageActivity.class);
        RecyclerView rows = profile.recyclerview;
        // Rows hold, in order, name, sex, province, city and school, each showing its value in the
        // tag view.
        assertEquals("北京大学", tag(rows, 4));

        row(rows, 0).performClick();
        // 250 ms of fake time let the row click's handling run so the started screen is recorded
        // before next reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ModifyMsgActivity modify = next(profile, ModifyMsgActivity.class);
        assertEquals("小明", text(modify, R.id.et_name));
        ((EditText) modify.findViewById(R.id.et_name)).setText("");
        click(modify, R.id.btn_submit);
        expectToast("昵称不能为空");
        ((EditText) modify.findViewById(R.id.et_name)).setText("小明明");
        click(modify, R.id.btn_submit);
        finishTo(profile, modify);
        waitFor(() -> "小明明".equals(tag(rows, 0)));

        row(rows, 1).performClick();
        pick("女");
        row(rows, 2).performClick();
        pick("广东");
        // Picking a new province empties the school row.
        waitFor(() -> "".equals(tag(rows, 4)));
        row(rows, 3).performClick();
        pick("广州市");
        row(rows, 4).performClick();
        pick("中山大学");
        assertEquals("广州市", tag(rows, 3));

        click(profile, R.id.btn_submit);
        expectToast("修改成功");
        waitFor(profile::isFinishing);
        finishTo(main, profile);
        waitFor(() -> "小明明".equals(text(main, R.id.tv_name)));
        // Picking 女 is stored as sex "2", and the city and school are stored as picked.
        assertEquals("2", SharedUtil.getString(main, SharedUtil.USER_SEX));
        assertEquals("中山大学", SharedUtil.getString(main, SharedUtil.USER_SCHOOL));
        assertEquals("广州市", SharedUtil.getString(main, SharedUtil.USER_CITY));
    }

    /** Picks a picture for the avatar through the album entry of the avatar's popup. */
    private static void pickPicture(PersonalMessageActivity profile, Uri picture) {
        // The avatar click opens a popup whose album button starts a picker; that intent is
        // answered with RESULT_OK and the picture's uri as data, as a gallery would.
        click(profile, R.id.iv_personal_avatar);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_album).performClick();
        // 600 ms of fake time let the popup's click handling start the album activity before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent album = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void aPictureThatCannotBeUsedIsReported() throws Exception {
        // as on a device, a file that holds no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        logIn();
        PersonalMessageActivity profile = Robolectric.setupActivity(PersonalMessageActivity.class);
        // A text file is given where a picture is expected.
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
        pickPicture(profile, Uri.fromFile(text));
        expectToast("头像保存失败");
        // a provider that gives no file path
        Uri shared = Uri.parse("content://media.example/images/7");
        // The cursor claims the DATA column at index 0 but returns null for it, so the uri
        // resolves to no file path.
        shadowOf(profile.getContentResolver()).setCursor(shared, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return MediaStore.Images.Media.DATA.equals(columnName) ? 0 : -1;
            }

            @Override
            public String getString(int columnIndex) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        pickPicture(profile, shared);
        expectToast("头像保存失败");
        // no avatar is sent, and nothing else changed
        click(profile, R.id.btn_submit);
        // Both failed picks left nothing to send, so submitting reports that no data was modified.
        expectToast(string(R.string.no_modify_data));
    }

    /**
     * The text of a row's tag view, the value that row shows.
     */
    private static String tag(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_setting_tag)).getText().toString();
    }
}
