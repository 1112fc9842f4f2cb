/*
 * Checks pictures, voice and files in one chat, both received and sent. To receive, the peer's SDK
 * client builds and uploads each media message in a chat with 2202. The server then replays those
 * raw messages into the peer's chat with alice, whose conversation id comes from a text message.
 * To send, a camera shot, an album pick, a held voice recording and a picked file are counted
 * through sentFromNowOn. The sorted content types are then compared.
 */
package com.nd.module_im.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.android.sdp.im.common.lib.imagechooser.LocalAlbumMultiSelect;
import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPagerActivity;
import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Audio;
import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Picture;
import com.nd.smartcan.appfactory.demo.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import nd.sdp.android.im.ImUsers;
import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import stub.im.ImSocketServer;

/** Job 3: pictures (camera, album), voice and files, each way, through the content service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ChatFlow {

    /** A file of the peer's. */
    private static File file(String name, byte[] content) throws Exception {
        // The name is used as the temp-file suffix, so it shows at the end of the file's name,
        // e.g. "...-report.txt".
        File file = File.createTempFile("media", name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The last shown view of that class in the chat's message list. */
    private static <T extends View> T row(Host host, Class<T> type) {
        // Walks the visible children from last to first, so the lowest, most recent matching row
        // wins.
        ListView list = (ListView) host.need("list");
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        // The failure message carries the whole screen text, to show what was on screen instead.
        throw new AssertionError("no " + type.getSimpleName() + " in\n" + host.screenText());
    }

    @Test
    public void picturesVoiceAndFilesGoBothWaysAndOpen() throws Exception {
        // the device's media player knows every clip as a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        File png = File.createTempFile("media", ".png");
        // A 40 by 30 RGB image written as a real PNG file, for the picture message.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // what the peer's client makes of them, uploaded through the content service stand-in
        List<SDPMessage> media = peerSends(2201, "2202", () -> PictureMessage.newInstance(png.getPath()),
                () -> AudioMessage.newInstance(file(".amr", "#!AMR\n12".getBytes()).getPath()),
                () -> FileMessage.newInstance(file("-report.txt", "the report".getBytes()).getPath()));
        // A text to 1001 creates the peer's chat with alice. Its conversation id is where the
        // media are replayed.
        String convid = peerSends(2201, "1001", () -> TextMessage.newInstance("media please")).get(0).getConversationId();
        Host host = aliceOpens("media please");
        for (SDPMessage message : media) {
            // Re-sends each uploaded message's raw content and content type from 2201 into alice's
            // chat, as received messages.
            ImSocketServer.sendContent("2201", convid, message.getContentType(), message.getRawMessage(), false);
        }
        host.settle();

        // received: the picture opens in the viewer, the voice plays, the file downloads
        ImageView picture = (ImageView) ((ViewGroup) row(host, ChatListItemView_Picture.class)
                .findViewById(com.nd.module_im.R.id.llContact)).getChildAt(0);
        picture.performClick();
        host.settle();
        assertTrue(host.top() instanceof PhotoViewPagerActivity);
        host.back();
        // the voice message downloads as it shows
        ImUsers.await(() -> ((AudioMessage) row(host, ChatListItemView_Audio.class).getData()).getAudioFile()
                .isFileExists(), "voice downloaded");
        row(host, ChatListItemView_Audio.class).findViewById(com.nd.module_im.R.id.llContact).performClick();
        host.settle();
        Drawable playing = ((ImageView) row(host, ChatListItemView_Audio.class)
                .findViewById(com.nd.module_im.R.id.iv_voice_receive)).getDrawable();
        // The receive icon shows an AnimationDrawable only while a clip plays.
        assertTrue(playing instanceof AnimationDrawable); // the playing clip's animation
        host.tap("-report.txt");
        // "the report" is 10 bytes, hence the "10B" in the file row.
        ImUsers.await(() -> host.screenText().contains("-report.txt | 10B | Downloaded"), "downloaded");

        // sent: a photo taken, one taken from the album, a voice message held and let go, a file
        List<SDPMessage> sent = sentFromNowOn();
        host.tap("btn_more").tap("Attach take pic");
        host.tap("btn_more").tap("Album").tap("iv_img");
        // one's own picture, opened in the viewer, is saved
        ((ViewGroup) row(host, ChatListItemView_Picture.class).findViewById(com.nd.module_im.R.id.llContact))
                .getChildAt(0).performClick();
        host.settle().tap("btnSave").back();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        host.tap("btn_set_mode_voice");
        View talk = host.need("btn_press_to_speak");
        long t = SystemClock.uptimeMillis();
        // Holding the button starts a recording, and settling lets the recorder create its file.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.settle();
        // the microphone's sound: the recorder's file gets its bytes
        File[] recorded = new File(IMFileUtils.getBasePath("audio"), "androidVoice").listFiles();
        Files.write(recorded[0].toPath(), "#!AMR\n34".getBytes());
        // Released 3000 ms after the press, which reads as a 3-second hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        host.settle();
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "notes.txt").toPath(), "lecture notes".getBytes("UTF-8"));
        host.tap("btn_set_mode_keyboard").tap("btn_more").tap("File").tap("Storage card")
                .tap("Documents").tap("notes.txt").tap("btnSendFiles");
        // "lecture notes" is 13 bytes, hence "13B".
        ImUsers.await(() -> host.screenText().contains("notes.txt | 13B | Sent"), "file sent");
        // Four sends are expected: two pictures, one voice message and one file.
        ImUsers.await(() -> sent.size() == 4, "all sent");
        List<String> types = new ArrayList<>();
        for (SDPMessage message : sent) {
            types.add(message.getContentType());
        }
        // Sorted because the acks can arrive in any order.
        Collections.sort(types);
        assertEquals(Arrays.asList("audio/xml", "file/xml", "img/xml", "img/xml"), types);
    }

    @Test
    public void aTapBesideTheAlbumsCameraTileLeavesTheAlbumOpen() throws Exception {
        peerSends(2201, "1001", () -> TextMessage.newInstance("a photo please"));
        Host host = aliceOpens("a photo please");
        // the row of recent photos heads the album list
        host.tap("btn_more").tap("Album").tap("lv_local_album[1]");
        // The album picker must still be on top after that tap.
        assertTrue(host.top() instanceof LocalAlbumMultiSelect);
        host.tap("iv_img");
        // Fails unless a picture row was sent after picking from the album.
        row(host, ChatListItemView_Picture.class);
    }
}
