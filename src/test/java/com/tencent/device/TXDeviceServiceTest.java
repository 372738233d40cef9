/*
 * Drives TXDeviceService, created through Robolectric, by invoking its SDK callback methods
 * reflectively. Each test then checks the resulting files, database rows, broadcasts, toasts,
 * dialogs and logs. setUp resets shared static state: the erase counter, the video controller's
 * peer and the cached database helper. It also fixes the clock and the free space on /data, so
 * that stored rows land under a known day string and storage checks pass. Received files go
 * through onReceiveFile and then onTransferComplete. Binder lists, data points, login results,
 * Wi-Fi and OTA events, barrage messages and video-call intents each have their own tests.
 */
package com.tencent.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.activity.ADPageActivityDialog;
import com.ralsadex.tv.jtq.adinfo.FamilyCircleAdInfo;
import com.ralsadex.tv.jtq.adinfo.PageADInfo;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.sun.net.httpserver.HttpServer;
import com.tencent.av.VideoController;
import com.tencent.av.VideoService;
import com.tencent.device.barrage.BarrageMsg;
import com.tencent.device.barrage.IBarrageListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** The service as Android creates it, behind the refused login, driven through the SDK's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class TXDeviceServiceTest {
    /**
     * The day key, in dotted year.month.day form, under which the store files rows saved at the
     * clock set in setUp.
     */
    private static final String TODAY = "2024.05.17";
    private Application app;
    private TXDeviceService service;
    /**
     * The head image URL given to every binder that binders builds. It stays empty unless a test
     * serves images.
     */
    private String headUrl = "";

    @Before
    public void setUp() {
        // The static counter and singletons outlive a single test, so they are reset before the
        // service is created.
        ShadowTXDeviceService.eraseAllBindersCalls = 0;
        ReflectionHelpers.setField(VideoController.getInstance(), "mPeer", null);
        ReflectionHelpers.setStaticField(DataListOperation.class, "dataListOper", null);
        // GregorianCalendar counts months from zero, so the month argument here is one less than
        // the month in TODAY.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2024, 4, 17, 12, 0).getTimeInMillis());
        // Registers /data with half its blocks free, so the free-space check on received files
        // passes by default. fullStorageDropsThePictureAndSaysSo re-registers it with zero free
        // blocks.
        ShadowStatFs.registerStats("/data", 1000000, 500000, 500000);
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(TXDeviceService.class).create().get();
    }

    /**
     * Invokes a callback by name through reflection, then runs whatever it posted to the main
     * looper before returning.
     */
    private void call(String method, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(service, method, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reproduces the SDK's order for an incoming file. onReceiveFile announces session 9 from
     * sender 1001, then onTransferComplete reports the result for that same session with the given
     * error code. business_name selects how the file is handled.
     */
    private void transfer(File file, String business, int err) {
        call("onReceiveFile", from(long.class, 9L), from(long.class, 1001L));
        TXFileTransferInfo info = new TXFileTransferInfo();
        info.file_path = file.getPath();
        info.buffer_extra = new byte[0];
        info.business_name = business;
        call("onTransferComplete", from(long.class, 9L), from(int.class, err), from(TXFileTransferInfo.class, info));
    }

    /**
     * Writes a real JPEG of the given size into the files folder, so decoding and EXIF editing
     * work on it.
     */
    private File jpeg(String name, int w, int h) throws IOException {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private List<PicData> rows(String date) {
        return DataListOperation.getInstance(app).getOneDayDataAll(date);
    }

    /**
     * Filters every broadcast the app has sent so far by action. Sent broadcasts accumulate across
     * calls within one test.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    private List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * Builds one binder per id, with nickname user plus the id and the current headUrl. The list
     * is then delivered as a binder-list change with result 0.
     */
    private void binders(long... ids) {
        TXBinderInfo[] list = new TXBinderInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            list[i] = new TXBinderInfo();
            list[i].tinyid = ids[i];
            list[i].nick_name = ("user" + ids[i]).getBytes();
            list[i].head_url = headUrl;
        }
        call("onBinderListChange", from(int.class, 0), from(TXBinderInfo[].class, list));
    }

    @Test
    public void receivedPictureIsTurnedThumbnailedAndStoredUnderToday() throws Exception {
        File pic = jpeg("p1.jpg", 40, 20);
        ExifInterface exif = new ExifInterface(pic.getPath());
        // A 90-degree orientation on a 40x20 image should come back 20 wide once the service
        // rotates it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        transfer(pic, "ImgMsg", 0);

        // The rotated copy is expected under the original name with _convert added, and the
        // original is expected to be deleted. A _thumb file should sit beside the copy.
        File turned = new File(app.getFilesDir(), "p1_convert.jpg");
        assertFalse(pic.exists());
        assertEquals(20, BitmapFactory.decodeFile(turned.getPath()).getWidth());
        assertTrue(new File(app.getFilesDir(), "p1_convert_thumb.jpg").exists());
        List<PicData> rows = rows(TODAY);
        assertEquals(1, rows.size());
        assertEquals(turned.getPath(), rows.get(0).getPATH());
        // The row keeps the sender id passed to onReceiveFile, and file type 0 marks a picture.
        assertEquals(1001L, rows.get(0).getTINYID());
        assertEquals(0, rows.get(0).getFILETYPE());
        assertEquals(1, sent("com.ralsadex.jtq.NewPicDataCome").size());
        assertEquals(app.getString(R.string.get_new_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedVideoGetsMp4NameAndThumbnailFromTheFrameAt2sOfALongVideo() throws Exception {
        File video = new File(app.getFilesDir(), "v1");
        new FileOutputStream(video).close();
        String mp4 = video.getPath() + ".mp4";
        // Metadata and the frame are registered on the .mp4 path, so the service must read them
        // after renaming the file. The frame sits at 2,000,000 microseconds, the 2 s point of a
        // 6000 ms video, and its 32-pixel width shows which frame became the thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addFrame(mp4, 2000000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));

        transfer(video, "VideoMsg", 0);

        assertTrue(new File(mp4).exists());
        assertEquals(32, BitmapFactory.decodeFile(video.getPath() + ".jpg").getWidth());
        List<PicData> rows = rows(TODAY);
        assertEquals(mp4, rows.get(0).getPATH());
        // File type 1 marks a video row. The thumbnail is the original path with .jpg appended.
        assertEquals(1, rows.get(0).getFILETYPE());
        assertEquals(app.getString(R.string.get_new_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyPicturesAndVideosAreKept() throws Exception {
        // An audio message is deleted and stores no row, even though its bytes are a valid JPEG.
        File audio = jpeg("a1.amr", 4, 4);
        transfer(audio, "AudioMsg", 0);
        assertFalse(audio.exists());
        assertTrue(rows(TODAY).isEmpty());
    }

    @Test
    public void tooBigFileIsDroppedWithADialogAndError0x11FreesTheOldestDay() throws Exception {
        File old = jpeg("old.jpg", 4, 4);
        // Seeds an older day with one row whose file exists. The effect of error 0x11 can then be
        // seen as both that file and that row disappearing.
        DataListOperation.getInstance(app).add2DateTable("2024.05.01");
        DataListOperation.getInstance(app).add(new PicData(old.getPath(), 1001L, 1L, 0, "2024.05.01"));
        transfer(jpeg("x.jpg", 4, 4), "ImgMsg", 0x11);
        assertFalse(old.exists());
        assertTrue(rows("2024.05.01").isEmpty());

        File big = new File(app.getFilesDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // The file is one byte past 100 MiB. It is expected to be deleted and reported with a
            // dialog instead of being stored.
            f.setLength(100L * 1024 * 1024 + 1);
        }
        transfer(big, "ImgMsg", 0);
        assertFalse(big.exists());
        assertTrue(rows(TODAY).isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullStorageDropsThePictureAndSaysSo() throws Exception {
        // Zero free blocks on /data make the storage check fail before anything is stored.
        ShadowStatFs.registerStats("/data", 1000000, 0, 0);
        File pic = jpeg("p2.jpg", 40, 20);
        transfer(pic, "ImgMsg", 0);
        assertFalse(pic.exists());
        assertTrue(rows(TODAY).isEmpty());
        assertEquals(app.getString(R.string.deviceisfull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void binderListSavesUsersFetchesHeadsAnnouncesThemAndRemovesTheOneDropped() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Binds a local HTTP server on a free port that answers every path with an 8x8 PNG, so
        // head images are really downloaded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        headUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/head";
        binders(11, 12);
        File head = new File(app.getFilesDir(), "head/12.png");
        // Head downloads finish off the test thread. The loop therefore polls up to 100 times at
        // 50 ms each, about five seconds, until the second head file is non-empty.
        for (int i = 0; i < 100 && head.length() == 0; i++) {
            Thread.sleep(50);
        }
        server.stop(0);
        assertEquals(8, BitmapFactory.decodeFile(head.getPath()).getWidth());
        List<TXBinderInfo> users = DataListOperation.getInstance(app).getAllBinderUser();
        assertEquals(2, users.size());
        // Users are expected in list order, with the nickname bytes read back as text. A single
        // DEVICEBINDED broadcast covers the whole list, and the load-info flag ends up false.
        assertEquals("user11", users.get(0).getNickName());
        assertEquals(1, sent("com.ralsadex.jtq.DEVICEBINDED").size());
        assertFalse(MySharedPreferences.getLoadInfoFromFile(app));

        // A later list that lacks id 12 must remove that user from the database.
        binders(11);
        users = DataListOperation.getInstance(app).getAllBinderUser();
        assertEquals(1, users.size());
        assertEquals(11L, users.get(0).tinyid);
    }

    @Test
    public void binderListRefreshWithSavedUsersHoldsEachBinderOnce() {
        binders(11, 12);
        binders(11, 12);
        // Delivering the same list twice must not duplicate entries in the static binderList.
        assertEquals(2, TXDeviceService.binderList.size());
    }

    @Test
    public void loginError0x10005ResetsTheUsers() {
        binders(11);
        // Login result 0x10005 is expected to wipe the stored binders and set the load-info flag
        // back to true.
        call("onLoginComplete", from(int.class, 0x10005));
        assertTrue(DataListOperation.getInstance(app).getAllBinderUser().isEmpty());
        assertTrue(MySharedPreferences.getLoadInfoFromFile(app));
    }

    @Test
    public void dataPointsBecomeLinuxKeys() {
        // Each pair is a property id and a value. The expected output has one key per pair in the
        // same order. For example, 100003 with value 3 gives 105, with value 4 gives 106, and
        // 100002 with value 0 gives 114.
        long[][] points = {{100003, 3}, {100003, 4}, {100001, 1}, {100002, 0}, {100004, 1}, {100005, 1}, {100006, 1}, {100007, 1}};
        TXDataPoint[] dps = new TXDataPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            dps[i] = new TXDataPoint();
            dps[i].property_id = points[i][0];
            dps[i].property_val = String.valueOf(points[i][1]);
        }
        call("onReceiveDataPoint", from(long.class, 1001L), from(TXDataPoint[].class, dps));
        List<String> keys = new ArrayList<String>();
        for (String msg : logs("KeyAndMouseControl")) {
            // Keeps only what follows the 10-character "write key " prefix.
            if (msg.startsWith("write key ")) {
                keys.add(msg.substring(10));
            }
        }
        assertEquals(List.of("105", "106", "402", "114", "28", "158", "102", "399"), keys);
    }

    @Test
    public void factoryResetErasesBindersAndSdkEventsBecomeBroadcasts() {
        // The factory-default broadcast must make the service call eraseAllBinders exactly once,
        // as counted by ShadowTXDeviceService.
        app.sendBroadcast(new Intent("com.ralsadex.tv.defaultfactory"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowTXDeviceService.eraseAllBindersCalls);

        call("onReceiveWifiInfo", from(String.class, "home"), from(String.class, "pw"), from(int.class, 1), from(int.class, 2));
        // SDK events are rebroadcast with their arguments as extras. The SSID and the OTA title
        // are checked as samples.
        assertEquals("home", sent(TXDeviceService.OnReceiveWifiInfo).get(0).getStringExtra(TXDeviceService.WifiInfo_SSID));
        call("onNewPkgCome", from(long.class, 1L), from(long.class, 2L), from(String.class, "v2"), from(String.class, "d"), from(int.class, 3));
        assertEquals("v2", sent(TXDeviceService.OTAOnNewPkgCome).get(0).getStringExtra("title"));
    }

    @Test
    public void wifiPasswordIsPassedOnButNotLogged() {
        call("onReceiveWifiInfo", from(String.class, "home"), from(String.class, "pw1234"), from(int.class, 1), from(int.class, 2));
        assertEquals("pw1234", sent(TXDeviceService.OnReceiveWifiInfo).get(0).getStringExtra(TXDeviceService.WifiInfo_PASS));
        // The password must reach the broadcast extra, yet appear in no log message under any tag.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("pw1234")));
    }

    @Test
    public void showAdDialogShowsSlot8CachedPictureOrWebPage() throws Exception {
        PageADInfo ad = new PageADInfo();
        // A date range spanning the fixed clock, together with isDowloaded, marks the ad as
        // current and already fetched.
        ad.startDate = "2000-01-01";
        ad.endDate = "2099-12-31";
        ad.isDowloaded = true;
        ad.adInfo = new FamilyCircleAdInfo();
        ad.adInfo.targetType = "PIC";
        MySharedPreferences.saveCameraADPageADInfoToFile(app, ad);
        // The downloaded flag under key 81 matches the file ad/81.jpg. Its 81-pixel width lets the
        // shown drawable be traced back to that file.
        MySharedPreferences.saveADDownloadedFlag(app, 81, true);
        new File(app.getFilesDir(), "ad").mkdirs();
        jpeg("ad/81.jpg", 81, 9);
        app.sendBroadcast(new Intent("com.ralsadex.tv.jtq.showaddialog"));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView pic = ShadowDialog.getLatestDialog().findViewById(R.id.adimage);
        assertEquals(View.VISIBLE, pic.getVisibility());
        assertEquals(81, pic.getDrawable().getIntrinsicWidth());

        // Switching the target type to URL and setting content makes the same broadcast show the
        // web view loaded with that address.
        ad.adInfo.targetType = "URL";
        ad.adInfo.targetContent = "http://ad.example/page";
        MySharedPreferences.saveCameraADPageADInfoToFile(app, ad);
        app.sendBroadcast(new Intent("com.ralsadex.tv.jtq.showaddialog"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://ad.example/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adDialogGivenAUrlButNoTypeOpensEmpty() {
        // A null type together with a URL is expected to load nothing.
        ADPageActivityDialog d = new ADPageActivityDialog(service, null, "http://ad.example/page");
        d.show();
        assertNull(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void callIntentsWaitForVideoServiceAndAreSentOnceItStarts() {
        // The call request is made before VideoService exists. Its intents must therefore be held,
        // and only a start of VideoService is expected.
        service.startVideoChatActivity(42L);
        call("onSendVideoCall", from(byte[].class, new byte[] {1, 2, 3}));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VideoService.class.getName(), start.getComponent().getClassName());
        assertTrue(sent(TXDeviceService.StartVideoChatActivity).isEmpty());

        // Robolectric needs the binding registered by component name, so that VideoService's
        // bindService receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TXDeviceService.class), service.onBind(null));
        // Starting VideoService with the recorded intent lets it bind back. After idling, the held
        // intents arrive in the order they were made, both for peer 42.
        ServiceController<VideoService> video = Robolectric.buildService(VideoService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sent(TXDeviceService.StartVideoChatActivity).size());
        assertEquals(List.of("StartVideoChatActivity peer 42", "OnSendVideoCall peer 42, 3 bytes"), logs("VideoService"));
        // A pending channel exists while VideoService lives and is released when VideoService is
        // destroyed.
        assertTrue(VideoController.getInstance().hasPendingChannel());
        video.destroy();
        assertFalse(VideoController.getInstance().hasPendingChannel());
    }

    @Test
    public void callIntentsReachVideoServiceThroughABinderFromAnotherProcess() {
        service.startVideoChatActivity(42L);
        IBinder local = service.onBind(null);
        // Wraps the binder in a proxy whose queryLocalInterface returns null, as a binder from
        // another process would. This forces the transact path, while every other call goes to the
        // real binder.
        IBinder remote = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, m, args) -> m.getName().equals("queryLocalInterface") ? null : m.invoke(local, args));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TXDeviceService.class), remote);
        Robolectric.buildService(VideoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sent(TXDeviceService.StartVideoChatActivity).size());
        // Only the start request was queued in this test, so exactly one log line is expected.
        assertEquals(List.of("StartVideoChatActivity peer 42"), logs("VideoService"));
    }

    @Test
    public void barrageRelaysMessagesButFiltersSwitchMessagesAndKeepsSwitches() {
        final List<Object> heard = new ArrayList<Object>();
        IBarrageListener listener = new IBarrageListener() {
            public void onReceiveMsg(BarrageMsg msg) {
                heard.add(msg);
            }

            public void onBarrageSwitched(long groupId, boolean isBarrageOn, boolean isVoiceOn) {
                heard.add(groupId);
            }
        };
        assertTrue(service.registerBarrageListener(listener));
        BarrageMsg toggle = new BarrageMsg();
        toggle.msgList.add(new BarrageMsg.GroupMsg());
        // msgType 4 marks a switch message that must not reach listeners, while the message with
        // the default type must reach them.
        toggle.msgList.get(0).msgType = 4;
        service.onReceiveBarrageMsg(toggle);
        BarrageMsg text = new BarrageMsg();
        text.msgList.add(new BarrageMsg.GroupMsg());
        service.onReceiveBarrageMsg(text);
        // Each setBarrageSwitch call notifies listeners with the group id, even when both switches
        // go off. That is why 7 appears twice in heard.
        service.setBarrageSwitch(7L, true, true);
        assertTrue(service.getBarrageSwitch(7L) && service.getVoiceSwitch(7L));
        service.setBarrageSwitch(7L, false, true);
        assertFalse(service.getBarrageSwitch(7L) || service.getVoiceSwitch(7L));

        assertEquals(List.of(text, 7L, 7L), heard);
        assertTrue(service.unRegisterBarrageListener(listener));
    }
}
