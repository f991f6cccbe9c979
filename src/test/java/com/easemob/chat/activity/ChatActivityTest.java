/*
 * Runs the chat screens end to end against the local chat and content servers. Each test starts
 * with a saved user holding chat credentials and a saved adviser, and ends by logging out and
 * closing the chat database. openChat goes through ChatHelper.goChat and builds the ChatActivity
 * it starts. attachAndTap sends a file through the attach picker and taps its row to get the
 * viewer's intent. click performs a click and runs the main looper.
 */
package com.easemob.chat.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.chat.ChatHelper;
import com.easemob.chat.db.DBManager;
import com.easemob.chat.event.CsrChangeEvent;
import com.easemob.chat.receiver.CsrChangeReceiver;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nortevio.data.Csr;
import com.nortevio.data.yg.User;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service chat as the app's entry points open it, with the chat account and history
 * of the content server's demo user (easychat.json, easychatHistory.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Chat id of the saved adviser. The contact list, history and conversation lookups all key on
     * it.
     */
    private static final String ADVISER = "adviser-001";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        LocalServers.start();
        // The hxid and hxidPwd are the chat login credentials, and the token sits in the user's
        // ext. The failed-login test shows goChat cannot log in without them.
        User user = new User();
        user.setHxid("efs-user-10001");
        user.setHxidPwd("chat-pass-1");
        User.Ext ext = new User.Ext();
        ext.setToken("demo-token-1");
        user.setExt(ext);
        UserHelper.getInstance(app).saveUser(user);
        // The saved Csr names the adviser the chat opens with.
        Csr csr = new Csr();
        csr.setHxid(ADVISER);
        UserHelper.getInstance(app).saveCsr(csr);
    }

    @After
    public void logOut() {
        // Logging out and closing the database after every test leaves no logged-in user or open
        // database for the next test.
        UserHelper.getInstance(app).logout();
        DBManager.getInstance().closeDB();
    }

    @Test
    public void goChatLogsInAndOpensTheChatWithTheAdviserAsAContact() throws Exception {
        openChat();

        // Confirms that goChat completed a chat login and stored the adviser among the contacts.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertTrue(DBManager.getInstance().getContactList().containsKey(ADVISER));
    }

    @Test
    public void aFailedChatLoginSaysSoAndOpensNothing() throws Exception {
        // Logging out of chat and saving a user with no chat id or password makes goChat's login
        // fail.
        ChatHelper.getInstance(app).logout();
        UserHelper.getInstance(app).saveUser(new User());

        ChatHelper.getInstance(app).goChat();
        // Waits for any toast, then checks that it is the connection-failure message and that no
        // screen was started.
        Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("客服连接失败"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theChatServersHistoryIsImportedWithTheAdviserOnTheOtherSide() throws Exception {
        final ChatActivity chat = openChat();
        // The imported history holds two messages. Waiting on the adapter count means the import
        // has reached the list.
        Waiting.until(() -> chat.listView.getAdapter().getCount() == 2);

        // Item 0 is the user's message to the adviser and item 1 is the adviser's reply. Their ids
        // are the ones in the server's history.
        EMMessage asked = (EMMessage) chat.listView.getAdapter().getItem(0);
        EMMessage answered = (EMMessage) chat.listView.getAdapter().getItem(1);
        assertEquals(EMMessage.Direct.SEND, asked.direct());
        assertEquals(ADVISER, asked.getTo());
        assertEquals("3001", asked.getMsgId());
        assertEquals(EMMessage.Direct.RECEIVE, answered.direct());
        assertEquals(ADVISER, answered.getFrom());
        assertEquals("301234567890123", answered.getMsgId());
        assertTrue(((EMTextMessageBody) answered.getBody()).getMessage().startsWith("您好"));
    }

    @Test
    public void aSentMessageShowsInTheChatAndIsKeptInTheConversation() throws Exception {
        ChatActivity chat = openChat();

        chat.editText.setText("我想开户");
        // click runs the main looper, so the send has finished before the list and conversation
        // are read.
        click(chat, com.easemob.chat.R.id.btn_send);

        // The new message is both the last row and the last message kept in the adviser
        // conversation, and the input field is cleared.
        int last = chat.listView.getAdapter().getCount() - 1;
        assertEquals("我想开户", ((EMTextMessageBody) ((EMMessage) chat.listView.getAdapter().getItem(last)).getBody()).getMessage());
        List<EMMessage> kept = conversation();
        assertEquals("我想开户", ((EMTextMessageBody) kept.get(kept.size() - 1).getBody()).getMessage());
        assertEquals("", chat.editText.getText().toString());
    }

    @Test
    public void aCustomerServiceChangeClearsTheOldConversationAndPostsTheEvent() throws Exception {
        final ChatActivity chat = openChat();
        chat.editText.setText("在吗");
        click(chat, com.easemob.chat.R.id.btn_send);
        // the history's two messages and the sent one
        Waiting.until(() -> chat.listView.getAdapter().getCount() == 3);
        // The subscriber is registered only after the history and the sent message are shown, so
        // the event it records comes from the broadcast below.
        final List<CsrChangeEvent> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onCsrChange(CsrChangeEvent event) {
                events.add(event);
            }
        };
        BusProvider.getInstance().register(subscriber);

        // The broadcast carries the change flag set to true. The event arriving on the bus shows
        // the receiver handled it.
        app.sendBroadcast(new Intent(CsrChangeReceiver.MESSAGE_EVENT_ACTION).putExtra(CsrChangeReceiver.KEY_CSR_CHANGE_MESSAGE, true));
        Waiting.until(() -> !events.isEmpty());
        // Unregistered once the event arrives, so the anonymous subscriber records nothing after
        // this test.
        BusProvider.getInstance().unregister(subscriber);

        // Once the event is seen, the stored conversation and the list must both be empty,
        // including the message sent above.
        assertTrue(conversation().isEmpty());
        assertEquals(0, chat.listView.getAdapter().getCount());
    }

    @Test
    public void aSentFileOpensInTheFileViewerWhichDownloadsAndOpensIt() throws Exception {
        ChatActivity chat = openChat();
        // The viewer is built from the intent that the row tap started, because Robolectric only
        // records started activities and does not create them.
        final ShowNormalFileActivity viewer = Robolectric.buildActivity(ShowNormalFileActivity.class,
                attachAndTap(chat, ShowNormalFileActivity.class, "report.txt", "持仓报告".getBytes(StandardCharsets.UTF_8))).setup().get();
        // The viewer finishes after handing the downloaded file to an ACTION_VIEW activity.
        Waiting.until(() -> viewer.isFinishing());

        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened file's bytes must equal the attached content, so the download came back
        // whole.
        assertEquals("持仓报告", new String(Files.readAllBytes(new File(opened.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Under the graphics mode of the program's start.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSentPictureShowsInTheBigImageViewerWhichSavesItAndItsCloseButtonCloses() throws Exception {
        ChatActivity chat = openChat();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 40 by 30 PNG's width is checked on the viewer's bitmap, showing the sent picture was
        // decoded at its own size.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShowBigImage viewer = Robolectric.buildActivity(ShowBigImage.class, attachAndTap(chat, ShowBigImage.class, "chart.png", png.toByteArray())).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(com.easemob.chat.R.id.image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // Save reports success with a toast, and close finishes the viewer.
        click(viewer, com.easemob.chat.R.id.btn_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        click(viewer, com.easemob.chat.R.id.btn_close);
        assertTrue(viewer.isFinishing());
    }

    /**
     * Opens the chat as the entry points do and builds the screen that it starts.
     */
    private ChatActivity openChat() throws Exception {
        ChatHelper.getInstance(app).goChat();
        // peek leaves the intent in place while waiting; getNextStartedActivity then takes it, so
        // later checks start clean.
        Waiting.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the activity the extras goChat put in it.
        return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
    }

    /**
     * Sends a file with this name and content as the attach button's picker hands it back, and taps
     * its row: the intent of the viewer that opens.
     */
    private Intent attachAndTap(ChatActivity chat, Class<?> viewer, String name, byte[] content) throws Exception {
        // The file goes into the app's cache directory, and the picker result points at it with a
        // file Uri.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        click(chat, com.easemob.chat.R.id.btn_attach);
        // The attach button starts a picker for a result. Returning its own intent with the file's
        // Uri stands in for the picker, and the chat sends the file as a message.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The sent file is the last row. Its index is passed as both position and id, with no row
        // view.
        int last = chat.listView.getAdapter().getCount() - 1;
        chat.listView.performItemClick(null, last, last);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(viewer.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * ButterKnife takes further clicks only once the main looper has run after a click.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<EMMessage> conversation() {
        // Returns all messages of the one-to-one chat conversation with the adviser, as the chat
        // manager holds them.
        return EMClient.getInstance().chatManager().getConversation(ADVISER, EMConversation.EMConversationType.Chat).getAllMessages();
    }
}
