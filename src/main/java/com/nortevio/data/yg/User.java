/*
 * Represents an account as a mutable bean with getters and setters that can be printed as JSON
 * through Gson and passed between Android components through Parcel. Profile extras such as the
 * head image URL live in a nested Ext, and getExt and setImgUrl guard against it being null.
 * Parceling carries only nickname, inner, userType, phone, ext, tradeAccount and username, written
 * and read in one fixed order; every other field comes back with its declared default.
 */
package com.nortevio.data.yg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nortevio.data.Csr;
import com.nortevio.data.e.Server;
import com.google.gson.Gson;

import java.util.List;

public class User implements Parcelable {

    private String nickname = "";        // 用户昵称
    private boolean inner;               // 是否是内部账户
    private int userType;
    private String phone = "";
    private Ext ext;
    private String tradeAccount = "";
    private String hxid = "";
    private String hxidPwd = "";        // 环信密码
    private String username = "";        // 用户名称
    private String cusId = "";            //客户编号
    private boolean hasPhone = false;   // 已不再读取，hasPhone() 由 phone 判断
    private int serverId = Server.YG.serverId; // 用户所归属的服务器id，默认YG
    private String password = "";
    private String regIp = "";
    private String loginString = "";

    private long createTime;
    private int userStatus;
    /**
     * The element type is left open as List<?>, so callers must cast elements themselves.
     */
    private List<?> roleIds;
    private String roomToken;

    /**
     * Gson serializes every non-static, non-transient field by reflection, including the nested
     * ext, so the output reflects the whole object.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Derived from phone alone: null or an empty string gives false, and any other value gives
     * true.
     */
    public boolean hasPhone() {
        return !TextUtils.isEmpty(phone);
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    /**
     * getExt never returns null, so with no ext set this yields null from a fresh Ext rather than
     * throwing.
     */
    public String getImgUrl() {
        return getExt().getHeadImage();
    }

    public void setImgUrl(String url) {
        // An Ext must be stored first, because getExt on a null ext returns a temporary object and
        // a URL set on it would be lost.
        if (ext == null) {
            ext = new Ext();
        }
        getExt().setHeadImage(url);
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getHXID() {
        return hxid;
    }

    public String getHXIDPwd() {
        return hxidPwd;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public void setHxidPwd(String hxidPwd) {
        this.hxidPwd = hxidPwd;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    /**
     * Returns a new, default-constructed Csr on each call; none of this user's fields are passed
     * to it.
     */
    public Csr getCsr() {
        return new Csr();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Ext getExt() {
        // A missing ext yields a new empty Ext that is not stored, so changes made to it do not
        // reach this user; use setExt or setImgUrl to keep them.
        return ext == null ? new Ext() : ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegIp() {
        return regIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public String getLoginString() {
        return loginString;
    }

    public void setLoginString(String loginString) {
        this.loginString = loginString;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public List<?> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<?> roleIds) {
        this.roleIds = roleIds;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    /**
     * Leaves every field at its declared default, e.g. serverId at Server.YG.serverId and most
     * strings empty, while roomToken, ext and roleIds stay null.
     */
    public User() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven fields only; User(Parcel) must consume them in exactly this order and with the
     * same types, or later values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        // The boolean travels as one byte, 1 or 0, and is read back with any non-zero byte meaning
        // true.
        dest.writeByte(this.inner ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userType);
        dest.writeString(this.phone);
        // Ext is nested as its own Parcelable; a null ext writes a null marker and reads back as
        // null.
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.tradeAccount);
        dest.writeString(this.username);
    }

    /**
     * Mirrors writeToParcel step by step; fields not read here, such as cusId, hxid, password and
     * serverId, keep their initializer values, so serverId becomes Server.YG.serverId after
     * unparceling.
     */
    protected User(Parcel in) {
        this.nickname = in.readString();
        this.inner = in.readByte() != 0;
        this.userType = in.readInt();
        this.phone = in.readString();
        // The Ext class loader lets the framework find the nested class when rebuilding it from
        // the parcel.
        this.ext = in.readParcelable(Ext.class.getClassLoader());
        this.tradeAccount = in.readString();
        this.username = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild User objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Nested profile extras, parcelable on their own so User can embed them; unlike User, it
     * parcels all seven of its fields.
     */
    public static class Ext implements Parcelable {
        private String token;
        private boolean wpbBigWheelGiveCount;
        private boolean wpbBigWheelWinningEightTicket;
        private String headImage;
        private String roomToken;
        private long wpbBigWheelTime;
        private String username;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public boolean isWpbBigWheelGiveCount() {
            return wpbBigWheelGiveCount;
        }

        public void setWpbBigWheelGiveCount(boolean wpbBigWheelGiveCount) {
            this.wpbBigWheelGiveCount = wpbBigWheelGiveCount;
        }

        public boolean isWpbBigWheelWinningEightTicket() {
            return wpbBigWheelWinningEightTicket;
        }

        public void setWpbBigWheelWinningEightTicket(boolean wpbBigWheelWinningEightTicket) {
            this.wpbBigWheelWinningEightTicket = wpbBigWheelWinningEightTicket;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getRoomToken() {
            return roomToken;
        }

        public void setRoomToken(String roomToken) {
            this.roomToken = roomToken;
        }

        public long getWpbBigWheelTime() {
            return wpbBigWheelTime;
        }

        public void setWpbBigWheelTime(long wpbBigWheelTime) {
            this.wpbBigWheelTime = wpbBigWheelTime;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the contract with Ext(Parcel): token, two flag bytes, headImage,
         * roomToken, the long time, then username.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.token);
            dest.writeByte(this.wpbBigWheelGiveCount ? (byte) 1 : (byte) 0);
            dest.writeByte(this.wpbBigWheelWinningEightTicket ? (byte) 1 : (byte) 0);
            dest.writeString(this.headImage);
            dest.writeString(this.roomToken);
            dest.writeLong(this.wpbBigWheelTime);
            dest.writeString(this.username);
        }

        public Ext() {
        }

        /**
         * Reads back in the same order; each flag byte counts as true when non-zero.
         */
        protected Ext(Parcel in) {
            this.token = in.readString();
            this.wpbBigWheelGiveCount = in.readByte() != 0;
            this.wpbBigWheelWinningEightTicket = in.readByte() != 0;
            this.headImage = in.readString();
            this.roomToken = in.readString();
            this.wpbBigWheelTime = in.readLong();
            this.username = in.readString();
        }

        /**
         * readParcelable in User(Parcel) reaches this CREATOR through the class loader passed
         * there.
         */
        public static final Creator<Ext> CREATOR = new Creator<Ext>() {
            @Override
            public Ext createFromParcel(Parcel source) {
                return new Ext(source);
            }

            @Override
            public Ext[] newArray(int size) {
                return new Ext[size];
            }
        };
    }

}
