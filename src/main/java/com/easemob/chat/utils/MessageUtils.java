/*
 * Turns chat-history records from the server (EaseChatMessage) into Hyphenate EMMessage objects
 * and imports them into the SDK's local store. importMessagesToDB walks the list from last to
 * first. For each record it maps the type string through getType and adds a text body for TXT. It
 * copies selected keys from the record's ext JSON as attributes and takes the message id from
 * getMessageId. It then picks sender, recipient and direction from UserHelper's user and CSR HX
 * ids, depending on whether the sender string mentions crm. When no list is passed, the records
 * come from parsing fakeResult with Gson.
 */
package com.easemob.chat.utils;

import android.content.Context;

import com.nortevio.data.EaseChatHistory;
import com.nortevio.data.EaseChatMessage;
import com.nortevio.tools.UserHelper;
import com.easemob.chat.R;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

    /**
     * JSON page with offset, limit, total and a data array of seven records, ids 2167 to 2173, in
     * the shape Gson maps onto EaseChatHistory. In each record, ext is itself a JSON document held
     * as an escaped string, which later code parses a second time.
     */
    public static String fakeResult = "{\n" +
            "\"offset\": 0,\n" +
            "\"limit\": 20,\n" +
            "\"total\": 11,\n" +
            "\"data\": [\n" +
            "{\n" +
            "\"id\": 2167,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450694512933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"AUDIO\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2168,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450694612933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"AUDIO\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2169,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450694712933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"AUDIO\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.42342374hghbdcfwej84ru3fre\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2170,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450694812933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"SUBSCRIBE\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2171,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450694912933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"SUBSCRIBE\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2172,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450695012933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"SUBSCRIBE\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "},\n" +
            "{\n" +
            "\"id\": 2173,\n" +
            "\"from\": \"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\",\n" +
            "\"to\": \"DX.CRM.WPB-YG.EASEMOB.CRM1\",\n" +
            "\"customerId\": 37160,\n" +
            "\"csrId\": null,\n" +
            "\"content\": null,\n" +
            "\"type\": \"EXTENSION\",\n" +
            "\"status\": null,\n" +
            "\"org\": null,\n" +
            "\"app\": null,\n" +
            "\"biz\": null,\n" +
            "\"channel\": \"WECHAT\",\n" +
            "\"direction\": \"IN\",\n" +
            "\"sendTimestamp\": 1450695112933,\n" +
            "\"ext\": \"{\\n  \\\"timestamp\\\" : 1450694548065,\\n  \\\"_accept_in_timestamp\\\" : null,\\n  \\\"_session\\\" : null,\\n  \\\"_route_in_timestamp\\\" : null,\\n  \\\"attachmentId\\\" : \\\"Wildlife\\\",\\n  \\\"originalTo\\\" : \\\"DX.CRM.WPB-YG.EASEMOB.CRM1\\\",\\n  \\\"_route_out_timestamp\\\" : null,\\n  \\\"_customer\\\" : null,\\n  \\\"format\\\" : \\\"mp3\\\",\\n  \\\"type\\\" : \\\"SUBSCRIBE\\\",\\n  \\\"_accept_out_timestamp\\\" : null,\\n  \\\"cusId\\\" : 37160,\\n  \\\"originalFrom\\\" : \\\"DX.WPB-WECHAT.WPB-YG.WECHAT.oExampleOpenId0000000000000\\\",\\n  \\\"easemobUrl\\\" : \\\"https://a1.easemob.com/example-org/example-app/chatfiles/789f1ab0-a7cf-11e5-8d5b-7375a02e5a2f\\\",\\n  \\\"filename\\\" : \\\"Wildlife.mp3\\\",\\n  \\\"secret\\\" : \\\"SECRET_PLACEHOLDER\\\"\\n}\",\n" +
            "\"attachmentId\": \"Wildlife\",\n" +
            "\"format\": \"mp3\"\n" +
            "}\n" +
            "]\n" +
            "}";

    /**
     * Returns the id to give the imported EMMessage. A non-null easemobMessageId in ext wins;
     * otherwise the record's numeric id is used as text. For example, a record with no
     * easemobMessageId and id 2167 yields "2167".
     */
    public static String getMessageId(Context context, EaseChatMessage chatMessage) {
        String msgId = null;
        try {
            JSONObject extObject = new JSONObject(chatMessage.ext);

            // isNull is true both for an absent key and for a JSON null, so either case falls
            // through to the numeric id.
            if (!extObject.isNull("easemobMessageId")) {
                // The cast expects easemobMessageId to be a JSON string value.
                msgId = (String) extObject.get("easemobMessageId");
                // Removes every occurrence of the app key followed by "_". With app key K, "K_abc"
                // becomes "abc"; an id without that prefix is returned unchanged.
                msgId = msgId.replace(context.getString(R.string.hx_app_key) + "_", "");
            } else {
                msgId = String.valueOf(chatMessage.id);
            }
        } catch (JSONException e) {
            // If ext is not valid JSON, neither branch runs and the method returns null rather
            // than falling back to the numeric id.
            e.printStackTrace();
        }
        return msgId;
    }

    /**
     * Imports the records one at a time into the conversation for the current user and CSR.
     * Records typed IMAGE are skipped entirely. A null list makes the method use the records
     * parsed from fakeResult instead.
     */
    public static void importMessagesToDB(Context context, String toChatUsername, List<EaseChatMessage> messages) {

        if (messages == null) {
            // Gson fills EaseChatHistory from fakeResult, and its data field becomes the list to
            // import, seven records here.
            EaseChatHistory chatHistory = new Gson().fromJson(fakeResult, EaseChatHistory.class);
            messages = chatHistory.data;
        }

        EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat);

        int size = messages.size();
        for (int i = 0; i < size; i++) {
            // Reads the list backwards, so with size 7 the first pass takes index 6 (id 2173) and
            // the last takes index 0 (id 2167).
            EaseChatMessage chatMessage = messages.get(size - 1 - i);
            String msgId = MessageUtils.getMessageId(context, chatMessage);

            EMMessage exist = null;
            if (exist == null) {
                // Unknown or null type strings map to TXT. For the records in fakeResult,
                // "EXTENSION" becomes TXT unless EMMessage.Type has a constant with exactly that
                // name.
                EMMessage.Type type = MessageUtils.getType(chatMessage.type);
                EMMessage message = EMMessage.createSendMessage(type);
                // Only TXT gets a body. Any other type except IMAGE is imported without a body.
                switch (type) {
                    case TXT:
                        String content = chatMessage.content;
                        EMTextMessageBody txtBody = new EMTextMessageBody(content);
                        message.addBody(txtBody);
                        break;
                    case IMAGE:
                        // Inside the switch, continue applies to the enclosing for loop, so an
                        // IMAGE record never reaches the import call.
                        continue;
                }
                // Each key is copied only when present and non-null. A JSONException stops the
                // remaining copies but the message is still imported with whatever attributes were
                // set.
                try {
                    JSONObject extObject = new JSONObject(chatMessage.ext);
                    if (!extObject.isNull("csrId")) {
                        // getString turns a numeric JSON value into text, so cusId 37160 becomes
                        // "37160" and then the int 37160. A value that is not an integer throws
                        // NumberFormatException, which the catch below does not handle, so the
                        // loop ends at that record.
                        message.setAttribute("csrId", Integer.parseInt(extObject.getString("csrId")));
                    }
                    if (!extObject.isNull("cusId")) {
                        message.setAttribute("cusId", Integer.parseInt(extObject.getString("cusId")));
                    }
                    if (!extObject.isNull("originalTo")) {
                        message.setAttribute("originalTo", extObject.getString("originalTo"));
                    }
                    if (!extObject.isNull("originalFrom")) {
                        message.setAttribute("originalFrom", extObject.getString("originalFrom"));
                    }
                    if (!extObject.isNull("timestamp")) {
                        // Stored as a string attribute, not a number. A timestamp of 1450694548065
                        // becomes "1450694548065".
                        message.setAttribute("timestamp", extObject.getString("timestamp"));
                    }
                    if (!extObject.isNull("type")) {
                        message.setAttribute("type", extObject.getString("type"));
                    }
                    if (!extObject.isNull("easemobMessageId")) {
                        message.setAttribute("easemobMessageId", extObject.getString("easemobMessageId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // msgId is null when the record's ext could not be parsed by getMessageId.
                message.setMsgId(msgId);

                // The check is case-sensitive and matches only "crm" or "CRM", so a sender
                // containing "Crm" is treated as the user. In fakeResult every from value starts
                // with "DX.WPB-WECHAT", contains neither, and takes the SEND branch.
                if (chatMessage.from.contains("crm") || chatMessage.from.contains("CRM")) {
                    // Messages from a CRM sender are always attributed to the current CSR,
                    // whatever HX id the record names.
                    message.setFrom(UserHelper.getInstance(context).getCsr().getHXID());
                    message.setTo(UserHelper.getInstance(context).getUser().getHXID());
                    message.setDirection(EMMessage.Direct.RECEIVE);
                    // When the record's sender differs from the current CSR's HX id, the local
                    // "crm_agent" conversation and its messages are deleted. This happens again
                    // for every such record in the list.
                    if (!chatMessage.from.equals(UserHelper.getInstance(context).getCsr().getHXID())) {
                        EMClient.getInstance().chatManager().deleteConversation("crm_agent", true);
                    }
                } else {
                    message.setFrom(UserHelper.getInstance(context).getUser().getHXID());
                    message.setTo(UserHelper.getInstance(context).getCsr().getHXID());
                    message.setDirection(EMMessage.Direct.SEND);
                }
                // The server's send time, in milliseconds, becomes the local message time. The
                // first record in fakeResult gets 1450694512933.
                message.setMsgTime(chatMessage.sendTimestamp);

                // Each message goes to importMessages in its own one-element list, so there is one
                // import call per record rather than a single batch.
                List<EMMessage> list = new ArrayList<>();
                list.add(message);

                EMClient.getInstance().chatManager().importMessages(list);
            }
        }
    }

    /**
     * Returns the EMMessage.Type whose toString equals the given string exactly, compared
     * case-sensitively. For example, "IMAGE" gives IMAGE, while "image", null or an unknown name
     * such as "AUDIO" gives TXT.
     */
    public static EMMessage.Type getType(String type) {
        for (EMMessage.Type t : EMMessage.Type.values()) {
            if (t.toString().equals(type)) {
                return t;
            }
        }
        // The TXT fallback means a record with an unrecognised type is imported as text; in
        // importMessagesToDB that adds a text body built from the record's content.
        return EMMessage.Type.TXT;
    }

}
