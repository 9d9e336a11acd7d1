// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String msgId = UUID.randomUUID().toString();
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }



    public Type getType() {
        return type;
    }


    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }


    public String getFrom() {
        return from;
    }



    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }


    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    /** The conversation the message belongs to: the peer of a one-to-one chat, else the group or room. */
    public String conversationId() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        // The stub has no classes for the SDK's image, voice, video, location and file bodies, so
        // only text and command bodies are written here, and any other body comes back from the
        // parcel as null.
        if (body instanceof EMTextMessageBody) {
            dest.writeInt(1);
            dest.writeString(((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMCmdMessageBody) {
            dest.writeInt(2);
            dest.writeString(((EMCmdMessageBody) body).action());
        } else {
            dest.writeInt(0);
        }
        dest.writeMap(attributes);
    }

    @SuppressWarnings("unchecked")
    protected EMMessage(Parcel in) {
        msgId = in.readString();
        type = Type.valueOf(in.readString());
        chatType = ChatType.valueOf(in.readString());
        direct = Direct.valueOf(in.readString());
        from = in.readString();
        to = in.readString();
        msgTime = in.readLong();
        int bodyKind = in.readInt();
        if (bodyKind == 1) {
            body = new EMTextMessageBody(in.readString());
        } else if (bodyKind == 2) {
            body = new EMCmdMessageBody(in.readString());
        }
        in.readMap(attributes, EMMessage.class.getClassLoader());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            return new EMMessage(in);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
