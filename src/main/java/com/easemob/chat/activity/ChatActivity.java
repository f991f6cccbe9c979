/*
 * Shows the conversation with the adviser whose chat id the user helper holds, and reads it again
 * from the chat SDK's local conversation after each send, history import or adviser change. On
 * creation it lists the local messages at once, then asks the history API and imports the answer
 * into the local store before listing again. Outgoing messages go through the SDK's chat manager;
 * an attachment is first copied under the app's files folder so the message points at a local
 * path. The event bus registration and the history subscription last from onCreate to onDestroy.
 */
package com.easemob.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.easemob.chat.R;
import com.easemob.chat.event.CsrChangeEvent;
import com.easemob.chat.utils.MessageUtils;
import com.google.common.io.ByteStreams;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.nortevio.data.EaseChatHistory;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The chat with the user's customer-service adviser: the conversation, with the history that the
 * chat server keeps, a box to send text and a button to send a picture or a file. A tap on a
 * picture opens it in ShowBigImage, on a file in ShowNormalFileActivity.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Tags the picker request so that onActivityResult ignores other results.
     */
    private static final int REQUEST_ATTACHMENT = 1;

    @InjectView(R.id.lv_chat)
    ListView listView;
    @InjectView(R.id.et_sendmessage)
    EditText editText;

    private String toChatUsername;
    private final MessageAdapter adapter = new MessageAdapter();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.inject(this);
        // The adviser's chat id names the conversation; every refresh and send uses it, and
        // onCsrChange replaces it.
        toChatUsername = UserHelper.getInstance(this).getCsr().getHXID();
        listView.setAdapter(adapter);
        // Lists the local messages before the history request answers.
        refresh();
        // Registered so that onCsrChange receives adviser changes; onDestroy unregisters it, so
        // the two calls must stay paired.
        BusProvider.getInstance().register(this);
        // Errors leave the chat with the messages this device keeps.
        subscription = ApiFactory.getEasychatApi().getChatHistory(UserHelper.getInstance(this).getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EaseChatHistory>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EaseChatHistory history) {
                        // Imports the history into the current adviser's conversation, and refresh
                        // then reads it back from there.
                        MessageUtils.importMessagesToDB(ChatActivity.this, toChatUsername, history.data);
                        refresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Stops an unfinished history request from calling onNext on a destroyed activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * The conversation with the old adviser was deleted.
     */
    @Subscribe
    public void onCsrChange(CsrChangeEvent event) {
        // Reads the new adviser from the user helper; nothing in the event itself is used.
        toChatUsername = UserHelper.getInstance(this).getCsr().getHXID();
        refresh();
    }

    private void refresh() {
        // The adapter shows whatever list getAllMessages returns; refresh is the only place where
        // that list is replaced.
        adapter.messages = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat).getAllMessages();
        adapter.notifyDataSetChanged();
    }

    private void send(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        // The list is read again after sending so that it reflects the conversation's current
        // messages.
        refresh();
    }

    @OnClick(R.id.btn_send)
    void onSendClick() {
        String content = editText.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and leaves the box as it is.
        if (!TextUtils.isEmpty(content)) {
            send(EMMessage.createTxtSendMessage(content, toChatUsername));
            editText.setText("");
        }
    }

    @OnClick(R.id.btn_attach)
    void onAttachClick() {
        // Lets the user pick any type of file that can be opened.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_ATTACHMENT);
    }

    /**
     * Sends the chosen file, copied into the app's files, as a picture when its type is an image's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing URI means there is nothing to send.
        if (requestCode != REQUEST_ATTACHMENT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // The copy gives the message a local file path, which a content: URI doesn't have.
            String path = copyToFiles(uri).getAbsolutePath();
            // A file: URI has no type; its name tells it.
            String type = getContentResolver().getType(uri);
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(path);
            }
            // Only image/ types, such as image/png, become picture messages; any other type, or an
            // unknown one, is sent as a file.
            send(type != null && type.startsWith("image/") ? EMMessage.createImageSendMessage(path, toChatUsername)
                    : EMMessage.createFileSendMessage(path, toChatUsername));
        } catch (IOException e) {
            // A failed copy sends nothing.
            e.printStackTrace();
        }
    }

    private File copyToFiles(Uri uri) throws IOException {
        // The fallback name, used when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Keeps only the last segment of the name, so the file lands directly in its folder.
        name = new File(name).getName();
        // A folder per copy, named by the current millisecond, keeps two files of the same name
        // apart, as chat/<millis>/photo.jpg.
        File file = new File(new File(getFilesDir(), "chat/" + System.currentTimeMillis()), name);
        // The folder is new each time, so it must be made before writing.
        file.getParentFile().mkdirs();
        // Both streams close whether the copy ends or fails.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            ByteStreams.copy(in, out);
        }
        return file;
    }

    @OnItemClick(R.id.lv_chat)
    void onMessageClick(int position) {
        EMMessage message = adapter.getItem(position);
        // Text messages open nothing.
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        // Pictures open from their local copy, other files by their remote address and name.
        if (message.getType() == EMMessage.Type.IMAGE) {
            startActivity(new Intent(this, ShowBigImage.class).putExtra("localUrl", body.getLocalUrl()));
        } else {
            startActivity(new Intent(this, ShowNormalFileActivity.class)
                    .putExtra("remoteUrl", body.getRemoteUrl()).putExtra("fileName", body.getFileName()));
        }
    }

    /**
     * One row a message: text or a file's name in a bubble, or a picture; sent ones on the right.
     */
    class MessageAdapter extends BaseAdapter {

        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; every visible part is set below so
            // nothing of its old message stays.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
            EMMessage message = getItem(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            ((LinearLayout) row).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            TextView content = (TextView) row.findViewById(R.id.tv_chatcontent);
            ImageView image = (ImageView) row.findViewById(R.id.iv_chatimage);
            content.setBackgroundResource(sent ? R.color.chat_bubble_sent : R.color.chat_bubble_received);
            EMMessageBody body = message.getBody();
            // Only image messages with a file body show the picture, and the text view is hidden
            // then; otherwise it is the reverse.
            boolean picture = message.getType() == EMMessage.Type.IMAGE && body instanceof EMFileMessageBody;
            content.setVisibility(picture ? View.GONE : View.VISIBLE);
            image.setVisibility(picture ? View.VISIBLE : View.GONE);
            if (picture) {
                // Loads from the local path, scaled to fit inside a square of chat_image_size.
                Picasso.with(ChatActivity.this).load(new File(((EMFileMessageBody) body).getLocalUrl()))
                        .resizeDimen(R.dimen.chat_image_size, R.dimen.chat_image_size).centerInside().into(image);
            } else if (body instanceof EMFileMessageBody) {
                content.setText(getString(R.string.chat_file, ((EMFileMessageBody) body).getFileName()));
            } else {
                // Other body types show empty text, which clears what a recycled row held.
                content.setText(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "");
            }
            return row;
        }
    }
}
