/*
 * Drives MainActivity's home screen under Robolectric with key events, seeding the
 * DataListOperation database directly: the timeline grouped by date, the panel of bound users with
 * its add entry, a user's space opened from the panel, and the image player with its gallery,
 * video view and delete. The main looper is paused, so the helpers advance its clock after
 * launches and key presses to let posted reloads and animations run. setUp clears static state
 * left by earlier tests and reports MainActivity as the top activity of the running task.
 */
package com.ralsadex.tv.jtq.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.imageplayer.ImagePlayerActivity;
import com.ralsadex.tv.jtq.imageplayer.MSIVideoView;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.tencent.av.VideoController;
import com.tencent.av.VideoService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** The home timeline, its panel of bound users, a user's space and the player. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DataListOperation db;
    private MainActivity home;
    private RecyclerView tl, panel;
    private long t;

    @Before
    public void setUp() {
        // Static fields outlive a test; clearing the singleton makes getInstance build a fresh
        // database object on this test's application.
        ReflectionHelpers.setStaticField(DataListOperation.class, "dataListOper", null);
        // A non-null mPeer counts as a call in progress, as panelUserOpensSpaceAndVideoCall shows
        // by setting it.
        ReflectionHelpers.setField(VideoController.getInstance(), "mPeer", null);
        MainActivity.foucsOnFirstItem = false;
        db = DataListOperation.getInstance(app);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
    }

    /**
     * Nickname bytes are "u" plus the id, so 1001 shows as "u1001", the text the add-entry dialog
     * is checked for.
     */
    private TXBinderInfo binder(long id, int type) {
        TXBinderInfo b = new TXBinderInfo();
        b.tinyid = id;
        b.binder_type = type;
        b.nick_name = ("u" + id).getBytes();
        b.head_url = "";
        return b;
    }

    private void user(long id, int type) {
        db.add2UserTable(binder(id, type));
    }

    /**
     * Registers the date, then adds n pictures from sender id; t rises once per picture so each
     * row gets a distinct, increasing value, and 0 is the value file() passes for its .jpg files.
     */
    private void pics(long id, String date, int n) {
        db.add2DateTable(date);
        for (int i = 0; i < n; i++) {
            db.add(new PicData("p.jpg", id, ++t, 0, date));
        }
    }

    /**
     * Advances the paused main looper by ms, running every task that falls due in that window.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends both halves of a press, since listeners act on the down and some also consume the up,
     * then lets 400 ms pass for focus moves and animations.
     */
    private void press(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(400);
    }

    /**
     * item indexes the laid-out children, not adapter positions; the two agree here only because
     * the timeline is never scrolled.
     */
    private View pic(int item, int id) {
        return tl.getChildAt(item).findViewById(id);
    }

    private void launch(long ms) {
        home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle(ms);
        tl = home.findViewById(R.id.recyclerview);
        panel = home.findViewById(R.id.counts_recyclerview);
    }

    /**
     * Each call pops the next started intent, giving null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void timelineGroupedByDateFollowsSenderAndOpensPlayer() {
        user(1001, 1);
        user(1002, 2);
        pics(1002, "2024.05.16", 1);
        pics(1001, "2024.05.16", 4);
        pics(1001, "2024.05.17", 2);
        pics(1002, "2024.05.17", 1);
        launch(500);
        // The newer date's three pictures form items 0 and 1 (a single, then a pair); the older
        // date's five form items 2 to 4 (a single, then two pairs). A date with an odd count opens
        // with a single.
        int[] types = {1, 3, 1, 2, 3};
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], tl.getAdapter().getItemViewType(i));
        }
        assertEquals(View.VISIBLE, tl.getChildAt(2).findViewById(R.id.layout_line).getVisibility());
        assertSame(pic(0, R.id.pic_yi), tl.findFocus());
        // At launch focus is on the first picture and its sender's panel entry is enlarged to
        // 1.25x.
        assertEquals(1.25f, panel.getChildAt(1).getScaleX(), 0.01f);
        pic(1, R.id.pic_er).requestFocus();
        idle(400);
        // Focusing a picture of another sender enlarges that sender's entry and returns the
        // previous one to 1x.
        assertEquals(1.25f, panel.getChildAt(0).getScaleX(), 0.01f);
        assertEquals(1f, panel.getChildAt(1).getScaleX(), 0.01f);

        pic(0, R.id.pic_yi).requestFocus();
        // DOWN from a single picture hands focus to the panel; UP brings it back to the same
        // picture.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(panel.getChildAt(0), panel.findFocus());
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertSame(pic(0, R.id.pic_yi), tl.findFocus());
        press(home, KeyEvent.KEYCODE_ENTER);
        Intent play = next();
        assertEquals(ImagePlayerActivity.class.getName(), play.getComponent().getClassName());
        // ENTER opens the player on the first picture getOneDayData returns for the newer date,
        // with isfromuser false because it started from the timeline.
        assertEquals(db.getOneDayData("2024.05.17").get(0).getDB_ID(), play.getStringExtra("picid"));
        assertFalse(play.getBooleanExtra("isfromuser", true));
    }

    @Test
    public void backReturnsToFirstItemThenDoublePressExits() {
        user(1001, 1);
        pics(1001, "2024.05.17", 3);
        launch(500);
        // Three pictures make a single and a pair, so item 1 has a second picture to start from.
        // The first BACK only returns focus to the first picture, the second shows the exit toast,
        // and the third finishes the activity.
        pic(1, R.id.pic_er).requestFocus();
        press(home, KeyEvent.KEYCODE_BACK);
        assertSame(pic(0, R.id.pic_yi), tl.findFocus());
        press(home, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyTimelineHintsInPanelModeUntilAPictureComes() {
        // With a user but no pictures the empty hint shows and focus starts in the panel; a
        // picture added later is picked up without relaunching, which hides the hint and focuses
        // the first picture.
        user(1001, 1);
        launch(500);
        View hint = home.findViewById(R.id.nulltextview);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertSame(panel.getChildAt(0), panel.findFocus());
        pics(1001, "2024.05.17", 1);
        idle(500);
        assertEquals(View.GONE, hint.getVisibility());
        assertSame(pic(0, R.id.pic_yi), tl.findFocus());
    }

    @Test
    public void pictureAddedToAnOlderDateShowsThoughTheItemCountStays() {
        user(1001, 1);
        pics(1001, "2024.05.17", 1);
        pics(1001, "2024.05.16", 3); // items: [17], [16 single], [16 pair]
        launch(500);
        pics(1001, "2024.05.16", 1); // [17], [16 pair], [16 pair]
        idle(500);
        // The count stays at three, so only a rebind of item 1 turns its single into a pair (type
        // 2): four pictures on one date make two pairs and no single.
        assertEquals(2, tl.findViewHolderForAdapterPosition(1).getItemViewType());
    }

    @Test
    public void rightMaskShowsOnlyForMoreThanSixPanelEntries() {
        for (long id = 1001; id <= 1004; id++) {
            user(id, 2);
        }
        pics(1001, "2024.05.17", 1);
        launch(0); // before the focused picture moves the mask
        View mask = home.findViewById(R.id.zhezhao_right);
        assertEquals(View.GONE, mask.getVisibility());
        // The fifth user is added after launch; idle() runs what is already due without moving the
        // clock. Five users give seven panel entries, more than six, so the right mask shows,
        // where four users left it hidden.
        user(1005, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, panel.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mask.getVisibility());
    }

    @Test
    public void panelUserOpensSpaceAndVideoCall() {
        user(1001, 1);
        launch(500);
        // With no pictures focus starts on the first panel entry, a user; ENTER opens that user's
        // space with the tinyid under "qq".
        press(home, KeyEvent.KEYCODE_ENTER);
        Intent space = next();
        assertEquals(PersonSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1001", space.getStringExtra("qq"));
        Robolectric.buildService(TXDeviceService.class).create();
        // DOWN moves to the entry whose ENTER starts VideoService while no call runs; with mPeer
        // set it only toasts, and with no active network it shows the other-page no-network
        // dialog.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_ENTER);
        assertEquals(VideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ReflectionHelpers.setField(VideoController.getInstance(), "mPeer", 1002L);
        press(home, KeyEvent.KEYCODE_ENTER);
        assertEquals("视频中", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        press(home, KeyEvent.KEYCODE_ENTER);
        assertEquals(app.getString(R.string.no_network_notify_otherpage), dialogText());
    }

    @Test
    public void addEntryShowsQrWithoutBindersElseAsksNamingTheAdmin() {
        // With no binders focus starts on the add entry, which opens BindActivity directly with
        // both adduser and showqr.
        launch(500);
        press(home, KeyEvent.KEYCODE_ENTER);
        Intent bind = next();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("adduser", false) && bind.getBooleanExtra("showqr", false));
        TXBinderInfo[] two = {binder(1001, 1), binder(1002, 2)}; // bound while the TV was offline
        // Two binders arrive through the service's onBinderListChange callback, called by
        // reflection; after the reload the add entry is panel child 2, after the two users.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(TXDeviceService.class).create().get(),
                "onBinderListChange", from(int.class, 0), from(TXBinderInfo[].class, two));
        idle(500);
        panel.getChildAt(2).requestFocus();
        press(home, KeyEvent.KEYCODE_ENTER);
        // The dialog names the binder of type 1; its positive button opens BindActivity for
        // adding, without showqr.
        assertTrue(dialogText().contains("u1001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        bind = next();
        assertTrue(bind.getBooleanExtra("adduser", false));
        assertFalse(bind.hasExtra("showqr"));
    }

    @Test
    public void addEntryAsksWithoutANameWhenNoBinderIsTheAdmin() {
        // A single binder of type 2 puts the add entry at child 1, and the dialog text is just the
        // two adduserinfo strings with no name between them.
        user(1001, 2);
        launch(500);
        panel.getChildAt(1).requestFocus();
        press(home, KeyEvent.KEYCODE_ENTER);
        assertEquals(app.getString(R.string.adduserinfo) + app.getString(R.string.adduserinfo2), dialogText());
    }

    @Test
    public void afterAnUnbindAddAndBlankEntriesKeepNoOldNameOrAction() {
        user(1001, 1);
        user(1002, 2);
        user(1003, 2);
        launch(500);
        // Unbinding the middle user leaves two users; entry 2 must lose its old name, and entry 3
        // must do nothing on ENTER, neither dialog nor activity.
        db.removeUser("1002");
        idle(500);
        assertEquals("", ((TextView) panel.getChildAt(2).findViewById(R.id.name)).getText().toString());
        panel.getChildAt(3).requestFocus();
        press(home, KeyEvent.KEYCODE_ENTER);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next());
    }

    /**
     * ENTER on the focused panel user starts the space, built here from that intent; 600 ms lets
     * it load its rows.
     */
    private PersonSpaceActivity space() {
        press(home, KeyEvent.KEYCODE_ENTER);
        PersonSpaceActivity s = Robolectric.buildActivity(PersonSpaceActivity.class, next()).setup().get();
        idle(600);
        return s;
    }

    @Test
    public void personSpaceRowsOfSixOpenThePlayer() throws Exception {
        user(1001, 1);
        pics(1001, "2024.05.17", 7);
        launch(500);
        // DOWN hands focus from the first picture to the panel, so space() opens this user's
        // space.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        PersonSpaceActivity s = space();
        RecyclerView rows = s.findViewById(R.id.recyclerview);
        // Seven pictures make rows of six: a full row and a row with one picture, whose second
        // cell is hidden.
        assertEquals(2, rows.getAdapter().getItemCount());
        View last = rows.getChildAt(1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.one).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.two).getVisibility());
        last.findViewById(R.id.one).requestFocus();
        press(s, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("已经到了最后一行了", ShadowToast.getTextOfLatestToast());
        Thread.sleep(150); // cells drop key-downs within 100 ms (wall clock)
        press(s, KeyEvent.KEYCODE_ENTER);
        Intent play = next();
        assertEquals("1001", play.getStringExtra("tinyid"));
        assertTrue(play.getBooleanExtra("isfromuser", false));
        // The player gets the seventh picture in getTheUserData's order, with tinyid set and
        // isfromuser true because it started from the space.
        assertEquals(db.getTheUserData("1001").get(6).getDB_ID(), play.getStringExtra("picid"));
    }

    @Test
    public void emptySpaceHintsNothingAndKey801SwitchesServer() {
        user(1001, 1);
        launch(500);
        PersonSpaceActivity s = space();
        assertEquals(View.VISIBLE, s.findViewById(R.id.nothing_show).getVisibility());
        MySharedPreferences.saveAPKUpdateDownloadedToFile(app, true);
        MySharedPreferences.saveADDownloadedFlag(app, 9, true);
        // Key code 801 flips the server type flag, toasts, and clears the update and ad download
        // flags saved just before.
        press(s, 801);
        assertFalse(MySharedPreferences.getServerTypeInfoFromFile(app));
        assertEquals("切换到测试服务器", ShadowToast.getTextOfLatestToast());
        assertFalse(MySharedPreferences.getAPKUpdateDownloaded(app));
        assertFalse(MySharedPreferences.getADSavedDownloaded(app, 9));
    }

    private File file(String name, int type, boolean exists) throws Exception {
        // Writes an 8x6 JPEG when exists is true and adds a database row when type is 0 or more (0
        // for the .jpg names, 1 for .mp4); type -1 makes a file with no row, as for a video's
        // thumbnail.
        File f = new File(app.getFilesDir(), name);
        if (exists) {
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        }
        if (type >= 0) {
            db.add(new PicData(f.getPath(), 1001, ++t, type, "2024.05.17"));
        }
        return f;
    }

    private ImagePlayerActivity player() {
        // Registers the user and the date the file() rows use; ENTER on the focused first picture
        // then starts the player, built here from that intent.
        user(1001, 1);
        db.add2DateTable("2024.05.17");
        launch(500);
        press(home, KeyEvent.KEYCODE_ENTER);
        return Robolectric.buildActivity(ImagePlayerActivity.class, next()).setup().get();
    }

    @Test
    public void playerBrowsesShowsGalleryPlaysVideoAndDeletes() throws Exception {
        file("a.jpg", 0, true);
        File video = file("v.mp4", 1, true), thumb = file("v.jpg", -1, true);
        file("b.jpg", 0, true);
        ImagePlayerActivity p = player();
        Gallery gallery = p.findViewById(R.id.gallery);
        // Two RIGHTs and a LEFT end on gallery position 1, the video that ENTER plays below.
        press(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(p, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, gallery.getSelectedItemPosition());
        View strip = p.findViewById(R.id.gallery_layout);
        // DOWN shows the gallery strip; UP hides it once its animation has had time.
        press(p, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, strip.getVisibility());
        press(p, KeyEvent.KEYCODE_DPAD_UP);
        idle(200);
        assertEquals(View.GONE, strip.getVisibility());
        press(p, KeyEvent.KEYCODE_ENTER);
        MSIVideoView view = p.findViewById(R.id.MSIVideoView);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.mVideoPlayer);
        // MENU asks to delete the current item; confirming removes the video file, its same-named
        // thumbnail and its row, leaving two rows and two gallery items.
        press(p, KeyEvent.KEYCODE_MENU);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(video.exists() || thumb.exists());
        assertEquals(2, db.getAllPicData().size());
        assertEquals(2, gallery.getCount());
    }

    @Test
    public void unplayableVideoReturnsToItsThumbnailEachTime() throws Exception {
        file("v.mp4", 1, true); // a JPEG: no player takes it
        ImagePlayerActivity p = player();
        idle(400);
        MSIVideoView view = p.findViewById(R.id.MSIVideoView);
        // Both tries fail and return to the thumbnail, the video view invisible and the switcher
        // visible, so a try after a failure behaves like the first.
        for (int i = 0; i < 2; i++) {
            press(p, KeyEvent.KEYCODE_ENTER);
            view.surfaceCreated(view.getHolder()); // Android's part once the view is shown
            idle(1000);
            assertEquals(View.INVISIBLE, view.getVisibility());
            assertEquals(View.VISIBLE, p.findViewById(R.id.switcher).getVisibility());
        }
    }

    @Test
    public void videoViewGivenAnAddressAndASurfaceMakesItsPlayerAndPlays() throws Exception {
        Uri uri = Uri.parse(file("v.mp4", -1, true).getPath());
        // Robolectric's shadow player only prepares data sources registered with media info; this
        // one lasts 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MSIVideoView view = new MSIVideoView(app, null);
        // The address and haveUri are set directly; surfaceCreated then makes the player and
        // starts playback.
        view.uri = uri;
        view.haveUri = true;
        view.surfaceCreated(view.getHolder());
        idle(100);
        assertTrue(view.isPlaying);
    }

    @Test
    public void missingVideoIsToastedAndRemovedLeavingTheEmptyHint() throws Exception {
        // The row points at a file never written; ENTER toasts the file error, deletes the row,
        // and with nothing left the no-picture hint shows.
        file("gone.mp4", 1, false);
        ImagePlayerActivity p = player();
        press(p, KeyEvent.KEYCODE_ENTER);
        assertEquals(app.getString(R.string.fileerror), ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllPicData().isEmpty());
        assertEquals(View.VISIBLE, p.findViewById(R.id.no_pic_hint).getVisibility());
    }
}
