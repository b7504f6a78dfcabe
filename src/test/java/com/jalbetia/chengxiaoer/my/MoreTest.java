/*
 * Robolectric tests for the more screen, the version screen and the feedback screen, run against
 * the server that TestSupport starts. The static helpers read the latest toast, count files in the
 * image cache, fetch the user's score, open the version screen with a chosen offered version, run
 * an update download and set package signatures. The tests chain these helpers. Helpers imported
 * statically from MyTabTest (api, text, click, next, drain) all read one application-wide queue of
 * started intents, so drain must run before any click whose intent is then read. Changes to the
 * seed map and to the system property are undone in finally blocks.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.view.*;
import android.widget.*;
import com.jalbetia.chengxiaoer.*;
import com.jalbetia.chengxiaoer.data.*;
import com.jalbetia.chengxiaoer.login.*;
import com.jalbetia.chengxiaoer.utils.*;
import com.nostra13.universalimageloader.core.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;

import static com.jalbetia.chengxiaoer.my.MyTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Returns null when no toast has been shown since the last reset. Every caller compares a
     * literal against this value, so a null result just fails the comparison.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The images in the image loader's disk cache. */
    static int images() {
        // listFiles returns null when the directory is missing or unreadable, and that case counts
        // as an empty cache. The File::isFile filter leaves subdirectories out of the count.
        File[] f = ImageLoader.getInstance().getDiskCache().getDirectory().listFiles(File::isFile);
        return f == null ? 0 : f.length;
    }

    static int score() throws Exception {
        // Takes the digits quoted after "score" in the server's answer. find fails the test if the
        // body has no match, and parseInt turns the digits into a number that can be compared
        // after a share.
        return Integer.parseInt(MyAccountTest.find(api("/api/GetUserScore"), "\"score\":\"(\\d+)"));
    }

    @Test
    public void moreShareClearLogout() throws Exception {
        TestSupport.login("13900001008");
        // These credentials are captured before logout clears them, so the old token can be sent
        // again at the end to check that the server ended the session.
        String me = "userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon();
        // the screen's icons come from the server, and the image loader caches them: the cache has a size
        Robolectric.buildActivity(MoreActivity.class).setup();
        // This first screen only fills the disk cache. Waiting for at least four files lets the
        // second instance, created next, measure a cache that is not empty.
        TestSupport.waitFor(() -> images() >= 4);
        MoreActivity m = Robolectric.buildActivity(MoreActivity.class).setup().get();
        Thread.sleep(500);
        assertNotEquals("0M", text(m, R.id.tv_cache));
        m.findViewById(R.id.lin_wipe_cache).performClick();
        assertEquals("清理成功", toast());
        // The label and the directory are both checked, so resetting only the label would fail the
        // test.
        assertEquals("0M", text(m, R.id.tv_cache));
        assertEquals(0, images());

        // The score is read before sharing so the reward can be checked as a difference of 5,
        // whatever the starting balance is.
        int score = score();
        Application app = RuntimeEnvironment.getApplication();
        m.findViewById(R.id.lin_recomand_friend).performClick();
        TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        // Old intents are drained so that next() below returns the chooser started by the share
        // click.
        drain();
        share.getContentView().findViewById(R.id.lin_share_to_weixin).performClick();
        // The share starts a chooser, and the intent it wraps under EXTRA_INTENT carries the
        // shared text. That text must end with the about page path.
        Intent sent = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/about"));
        // The reward toast is awaited before the score is read again, so the check does not race
        // the server's update.
        TestSupport.waitFor(() -> "分享成功，积分+5".equals(toast()));
        assertEquals(score + 5, score());

        assertEquals(VersionActivity.class, click(m, R.id.lin_version_upgrade));
        assertEquals(FeedBackActivity.class, click(m, R.id.lin_feedback));
        // Logging out must open the login screen and empty the stored id, phone and token.
        // Concatenating the three checks all of them against "" in one assertion.
        assertEquals(LoginActivity.class, click(m, R.id.btn_login_out));
        assertFalse(SharedUtil.getIsLogin());
        assertEquals("", SharedUtil.getUserId() + SharedUtil.getPhoneNumber() + SharedUtil.getTakon());
        // The token saved before logout is sent again. The expired-login answer shows that the
        // logout reached the server and was not only local.
        TestSupport.waitFor(() -> api("/api/GetUserScore?" + me).contains("登录已失效"));

        // logged out: no logging out, and feedback asks to log in first
        MoreActivity out = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertFalse(out.findViewById(R.id.btn_login_out).isEnabled());
        assertEquals(LoginActivity.class, click(out, R.id.lin_feedback));
    }

    /** Opens the version screen with the server offering this version. */
    static VersionActivity version(String v) throws Exception {
        // The offered version goes through this system property. It is cleared in finally even if
        // setup or the wait throws, so later tests see the default version.
        System.setProperty("stubserver.version", v);
        try {
            VersionActivity a = Robolectric.buildActivity(VersionActivity.class).setup().get();
            // The description is filled only from the version answer, so a non-empty description
            // means the answer arrived before the property is cleared.
            TestSupport.waitFor(() -> !text(a, R.id.tv_version_describe).isEmpty());
            return a;
        } finally {
            System.clearProperty("stubserver.version");
        }
    }

    static File apk() {
        // This path is used three ways: it is deleted before a download, measured after it, and
        // used as the key for the archive signature set in sign.
        return new File(FileUtil.createFile(SystemConst.DOWNLOAD_FILE, SystemConst.DOWNLOAD_APP));
    }

    /** Confirms the update and waits until the download has ended. */
    static ProgressDialog update(VersionActivity a) throws Exception {
        // Deleting the file first means the length checks afterwards measure only this download.
        // drain leaves next() to return only an install intent, or null.
        apk().delete();
        drain();
        // The right title button asks for the update. The confirm dialog appears after the idle,
        // and its confirm button starts the download behind a progress dialog.
        a.getTvRight().performClick();
        TestSupport.idle(java.time.Duration.ofMillis(300));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The wait ends when the progress dialog closes, whether the download succeeded or failed.
        TestSupport.waitFor(() -> !p.isShowing());
        return p;
    }

    /** Makes the installed app, and the archive at the download path if given, signed by these keys. */
    static void sign(String app, String archive) {
        Application a = RuntimeEnvironment.getApplication();
        // Each signature is built from the bytes of the given string, so equal strings give equal
        // signatures. The app's signature is always overwritten. With archive null, no archive
        // info is set for the download path.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
                new Signature[]{new Signature(app.getBytes())};
        if (archive == null) return;
        PackageInfo p = new PackageInfo();
        p.packageName = a.getPackageName();
        p.signatures = new Signature[]{new Signature(archive.getBytes())};
        shadowOf(a.getPackageManager()).setPackageArchiveInfo(apk().getPath(), p);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionUpdateInstallsSameSignature() throws Exception {
        TestSupport.startServer();
        // The same string is used for the app and the archive, so the signature check passes and
        // an install intent is expected.
        sign("app", "app");
        // the package the server offers: a file of some kilobytes
        java.util.Map<String, Object> v = (java.util.Map<String, Object>) TestSupport.seed().get("version");
        // The server answers from this seed map. put returns the old url, which the finally block
        // puts back for later tests. The url points at an image file on the server that is larger
        // than one kilobyte.
        Object url = v.put("url", "@/img/update_banner.png");
        VersionActivity a;
        try {
            a = version("2");
        } finally {
            v.put("url", url);
        }
        assertEquals("1.0", text(a, R.id.tv_version_code));
        assertTrue(text(a, R.id.tv_version_describe).startsWith("1. 在线下单"));
        assertEquals(View.VISIBLE, a.getTvRight().getVisibility());
        assertEquals("更新", a.getTvRight().getText().toString());
        ProgressDialog p = update(a);
        assertTrue(apk().length() > 1024);
        // The progress maximum is the file size in whole kilobytes, using integer division. For
        // example, a 5,500-byte file gives a maximum of 5. Progress equal to the maximum shows the
        // whole file was counted.
        assertEquals(apk().length() / 1024, p.getMax());
        assertEquals(p.getMax(), p.getProgress());
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());

        // a package that cannot be fetched: the progress closes with the network hint
        v.put("url", "@/none.apk");
        try {
            a = version("2");
        } finally {
            v.put("url", url);
        }
        update(a);
        assertEquals("请检查网络", toast());
        // A failed download must start no install.
        assertNull(next());
    }

    @Test
    public void versionComparisonAndSignatureCheck() throws Exception {
        TestSupport.startServer();
        // An offered "1" does not count as newer than the installed 1.0, and an empty version
        // offers nothing. Both hide the button and show the up-to-date toast. The reset makes each
        // toast belong to its own iteration, and v labels a failing case.
        for (String v : new String[]{"1", ""}) {
            ShadowToast.reset();
            assertEquals(v, View.GONE, version(v).getTvRight().getVisibility());
            assertEquals("当前已经是最新版本！", toast());
        }
        assertEquals(View.VISIBLE, version("1.5").getTvRight().getVisibility());

        // what the server sends is no package signed like the app: nothing is installed
        sign("app", null);
        VersionActivity a = version("2");
        update(a);
        assertEquals("安装包校验失败", toast());
        assertNull(next());
        // An archive signed differently from the app is refused in the same way. update deletes
        // the file again before the second download.
        sign("app", "other");
        update(a);
        assertEquals("安装包校验失败", toast());
        assertNull(next());
    }

    @Test
    public void feedback() throws Exception {
        TestSupport.login("13900001009");
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = f.findViewById(R.id.btn_confirm_submit);
        // Submit starts disabled while the text field is empty.
        assertFalse(submit.isEnabled());
        // blank text: the server refuses it and the screen stays
        ((EditText) f.findViewById(R.id.et_feed_back)).setText("  ");
        submit.performClick();
        assertFalse(submit.isEnabled());
        TestSupport.waitFor(submit::isEnabled);
        assertEquals("请填写反馈内容", toast());
        assertFalse(f.isFinishing());
        assertEquals("确认提交", text(f, R.id.btn_confirm_submit));
        ((EditText) f.findViewById(R.id.et_feed_back)).setText("取件很准时 & 衣服很干净");
        submit.performClick();
        TestSupport.waitFor(f::isFinishing);
        assertEquals("提交成功", toast());
    }
}
