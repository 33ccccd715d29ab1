package com.sellerex.websocket.proxy.protocol.notifications;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Timestamp;
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRemoved;
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestAccepted;
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestCancelled;
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestCreated;
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestRejected;
import com.sellerex.websocket.proxy.protocol.notifications.invitetoplay.NotificationInviteToPlayReceived;
import com.sellerex.websocket.proxy.protocol.notifications.invitetoplay.NotificationInviteToPlayRejected;
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationAddIngameFriends;
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationCustom;
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationFriendRequestsPending;
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationPromotion;
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationAccepted;
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationReceived;
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationRejected;
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationPurchasesReceived;
import com.sellerex.websocket.proxy.protocol.notifications.system.NotificationPing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import registry.MessageRegistry;

public final class NotificationMessage extends
        GeneratedMessageLite<NotificationMessage, NotificationMessage.Builder> implements
        MessageLiteOrBuilder {
    private int kindCase_ = 0;
    private Object kind_;

    private static volatile Parser<NotificationMessage> PARSER;
    private static final NotificationMessage DEFAULT_INSTANCE;

    static {
        MessageRegistry.register(NotificationMessage.class, 55);
        DEFAULT_INSTANCE = new NotificationMessage();
        GeneratedMessageLite.registerDefaultInstance(NotificationMessage.class, DEFAULT_INSTANCE);
    }

    public enum KindCase {
        ADD_INGAME_FRIENDS,
        FRIEND_REQUESTS_PENDING,
        PROMOTION,
        FRIEND_REQUEST_CREATED,
        FRIEND_REQUEST_ACCEPTED,
        FRIEND_REQUEST_REJECTED,
        FRIEND_REQUEST_CANCELLED,
        FRIEND_REMOVED,
        INVITE_TO_PLAY_RECEIVED,
        INVITE_TO_PLAY_REJECTED,
        PURCHASES_RECEIVED,
        DONATION_ACCEPTED,
        DONATION_REJECTED,
        DONATION_RECEIVED,
        CUSTOM,
        PING,
        KIND_NOT_SET
    }

    private NotificationMessage() {
    }

    public KindCase getKindCase() {
        int value = this.kindCase_;
        if (value == 0) {
            return KindCase.KIND_NOT_SET;
        }
        if (value == 100) {
            return KindCase.PING;
        }
        switch (value) {
            case 10:
                return KindCase.ADD_INGAME_FRIENDS;
            case 11:
                return KindCase.FRIEND_REQUESTS_PENDING;
            case 12:
                return KindCase.PROMOTION;
            case 13:
                return KindCase.FRIEND_REQUEST_CREATED;
            case 14:
                return KindCase.FRIEND_REQUEST_ACCEPTED;
            case 15:
                return KindCase.FRIEND_REQUEST_REJECTED;
            case 16:
                return KindCase.FRIEND_REQUEST_CANCELLED;
            case 17:
                return KindCase.FRIEND_REMOVED;
            case 18:
                return KindCase.INVITE_TO_PLAY_RECEIVED;
            case 19:
                return KindCase.INVITE_TO_PLAY_REJECTED;
            case 20:
                return KindCase.PURCHASES_RECEIVED;
            case 21:
                return KindCase.DONATION_ACCEPTED;
            case 22:
                return KindCase.DONATION_REJECTED;
            case 23:
                return KindCase.DONATION_RECEIVED;
            case 24:
                return KindCase.CUSTOM;
            default:
                return null;
        }
    }

    private void clearKind() {
        this.kindCase_ = 0;
        this.kind_ = null;
    }

    public static final int ISSUED_AT_FIELD_NUMBER = 0;
    private Timestamp issuedAt_;

    public boolean hasIssuedAt() {
        return this.issuedAt_ != null;
    }

    public Timestamp getIssuedAt() {
        Timestamp timestamp = this.issuedAt_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    private void setIssuedAt(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        this.issuedAt_ = timestamp;
    }

    private void mergeIssuedAt(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        Timestamp timestamp2 = this.issuedAt_;
        if (timestamp2 == null || timestamp2 == Timestamp.getDefaultInstance()) {
            this.issuedAt_ = timestamp;
        } else {
            this.issuedAt_ = (Timestamp) Timestamp.newBuilder(this.issuedAt_).mergeFrom(timestamp).buildPartial();
        }
    }

    private void clearIssuedAt() {
        this.issuedAt_ = null;
    }

    public static final int EXPIRATION_FIELD_NUMBER = 0;
    private Timestamp expiration_;

    public boolean hasExpiration() {
        return this.expiration_ != null;
    }

    public Timestamp getExpiration() {
        Timestamp timestamp = this.expiration_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    private void setExpiration(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        this.expiration_ = timestamp;
    }

    private void mergeExpiration(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        Timestamp timestamp2 = this.expiration_;
        if (timestamp2 == null || timestamp2 == Timestamp.getDefaultInstance()) {
            this.expiration_ = timestamp;
        } else {
            this.expiration_ = (Timestamp) Timestamp.newBuilder(this.expiration_).mergeFrom(timestamp).buildPartial();
        }
    }

    private void clearExpiration() {
        this.expiration_ = null;
    }

    public static final int NOT_BEFORE_FIELD_NUMBER = 0;
    private Timestamp notBefore_;

    public boolean hasNotBefore() {
        return this.notBefore_ != null;
    }

    public Timestamp getNotBefore() {
        Timestamp timestamp = this.notBefore_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    private void setNotBefore(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        this.notBefore_ = timestamp;
    }

    private void mergeNotBefore(Timestamp timestamp) {
        timestamp.getClass(); // throws NullPointerException on null
        Timestamp timestamp2 = this.notBefore_;
        if (timestamp2 == null || timestamp2 == Timestamp.getDefaultInstance()) {
            this.notBefore_ = timestamp;
        } else {
            this.notBefore_ = (Timestamp) Timestamp.newBuilder(this.notBefore_).mergeFrom(timestamp).buildPartial();
        }
    }

    private void clearNotBefore() {
        this.notBefore_ = null;
    }

    public static final int ADD_INGAME_FRIENDS_FIELD_NUMBER = 0;

    public boolean hasAddIngameFriends() {
        return this.kindCase_ == 10;
    }

    public NotificationAddIngameFriends getAddIngameFriends() {
        if (this.kindCase_ == 10) {
            return (NotificationAddIngameFriends) this.kind_;
        }
        return NotificationAddIngameFriends.getDefaultInstance();
    }

    private void setAddIngameFriends(NotificationAddIngameFriends notificationAddIngameFriends) {
        notificationAddIngameFriends.getClass(); // throws NullPointerException on null
        this.kind_ = notificationAddIngameFriends;
        this.kindCase_ = 10;
    }

    private void mergeAddIngameFriends(NotificationAddIngameFriends notificationAddIngameFriends) {
        notificationAddIngameFriends.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 10 || this.kind_ == NotificationAddIngameFriends.getDefaultInstance()) {
            this.kind_ = notificationAddIngameFriends;
        } else {
            this.kind_ = NotificationAddIngameFriends.newBuilder((NotificationAddIngameFriends) this.kind_).mergeFrom(notificationAddIngameFriends).buildPartial();
        }
        this.kindCase_ = 10;
    }

    private void clearAddIngameFriends() {
        if (this.kindCase_ == 10) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REQUESTS_PENDING_FIELD_NUMBER = 0;

    public boolean hasFriendRequestsPending() {
        return this.kindCase_ == 11;
    }

    public NotificationFriendRequestsPending getFriendRequestsPending() {
        if (this.kindCase_ == 11) {
            return (NotificationFriendRequestsPending) this.kind_;
        }
        return NotificationFriendRequestsPending.getDefaultInstance();
    }

    private void setFriendRequestsPending(NotificationFriendRequestsPending notificationFriendRequestsPending) {
        notificationFriendRequestsPending.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRequestsPending;
        this.kindCase_ = 11;
    }

    private void mergeFriendRequestsPending(NotificationFriendRequestsPending notificationFriendRequestsPending) {
        notificationFriendRequestsPending.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 11 || this.kind_ == NotificationFriendRequestsPending.getDefaultInstance()) {
            this.kind_ = notificationFriendRequestsPending;
        } else {
            this.kind_ = NotificationFriendRequestsPending.newBuilder((NotificationFriendRequestsPending) this.kind_).mergeFrom(notificationFriendRequestsPending).buildPartial();
        }
        this.kindCase_ = 11;
    }

    private void clearFriendRequestsPending() {
        if (this.kindCase_ == 11) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int PROMOTION_FIELD_NUMBER = 0;

    public boolean hasPromotion() {
        return this.kindCase_ == 12;
    }

    public NotificationPromotion getPromotion() {
        if (this.kindCase_ == 12) {
            return (NotificationPromotion) this.kind_;
        }
        return NotificationPromotion.getDefaultInstance();
    }

    private void setPromotion(NotificationPromotion notificationPromotion) {
        notificationPromotion.getClass(); // throws NullPointerException on null
        this.kind_ = notificationPromotion;
        this.kindCase_ = 12;
    }

    private void mergePromotion(NotificationPromotion notificationPromotion) {
        notificationPromotion.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 12 || this.kind_ == NotificationPromotion.getDefaultInstance()) {
            this.kind_ = notificationPromotion;
        } else {
            this.kind_ = NotificationPromotion.newBuilder((NotificationPromotion) this.kind_).mergeFrom(notificationPromotion).buildPartial();
        }
        this.kindCase_ = 12;
    }

    private void clearPromotion() {
        if (this.kindCase_ == 12) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REQUEST_CREATED_FIELD_NUMBER = 0;

    public boolean hasFriendRequestCreated() {
        return this.kindCase_ == 13;
    }

    public NotificationFriendRequestCreated getFriendRequestCreated() {
        if (this.kindCase_ == 13) {
            return (NotificationFriendRequestCreated) this.kind_;
        }
        return NotificationFriendRequestCreated.getDefaultInstance();
    }

    private void setFriendRequestCreated(NotificationFriendRequestCreated notificationFriendRequestCreated) {
        notificationFriendRequestCreated.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRequestCreated;
        this.kindCase_ = 13;
    }

    private void mergeFriendRequestCreated(NotificationFriendRequestCreated notificationFriendRequestCreated) {
        notificationFriendRequestCreated.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 13 || this.kind_ == NotificationFriendRequestCreated.getDefaultInstance()) {
            this.kind_ = notificationFriendRequestCreated;
        } else {
            this.kind_ = NotificationFriendRequestCreated.newBuilder((NotificationFriendRequestCreated) this.kind_).mergeFrom(notificationFriendRequestCreated).buildPartial();
        }
        this.kindCase_ = 13;
    }

    private void clearFriendRequestCreated() {
        if (this.kindCase_ == 13) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REQUEST_ACCEPTED_FIELD_NUMBER = 0;

    public boolean hasFriendRequestAccepted() {
        return this.kindCase_ == 14;
    }

    public NotificationFriendRequestAccepted getFriendRequestAccepted() {
        if (this.kindCase_ == 14) {
            return (NotificationFriendRequestAccepted) this.kind_;
        }
        return NotificationFriendRequestAccepted.getDefaultInstance();
    }

    private void setFriendRequestAccepted(NotificationFriendRequestAccepted notificationFriendRequestAccepted) {
        notificationFriendRequestAccepted.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRequestAccepted;
        this.kindCase_ = 14;
    }

    private void mergeFriendRequestAccepted(NotificationFriendRequestAccepted notificationFriendRequestAccepted) {
        notificationFriendRequestAccepted.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 14 || this.kind_ == NotificationFriendRequestAccepted.getDefaultInstance()) {
            this.kind_ = notificationFriendRequestAccepted;
        } else {
            this.kind_ = NotificationFriendRequestAccepted.newBuilder((NotificationFriendRequestAccepted) this.kind_).mergeFrom(notificationFriendRequestAccepted).buildPartial();
        }
        this.kindCase_ = 14;
    }

    private void clearFriendRequestAccepted() {
        if (this.kindCase_ == 14) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REQUEST_REJECTED_FIELD_NUMBER = 0;

    public boolean hasFriendRequestRejected() {
        return this.kindCase_ == 15;
    }

    public NotificationFriendRequestRejected getFriendRequestRejected() {
        if (this.kindCase_ == 15) {
            return (NotificationFriendRequestRejected) this.kind_;
        }
        return NotificationFriendRequestRejected.getDefaultInstance();
    }

    private void setFriendRequestRejected(NotificationFriendRequestRejected notificationFriendRequestRejected) {
        notificationFriendRequestRejected.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRequestRejected;
        this.kindCase_ = 15;
    }

    private void mergeFriendRequestRejected(NotificationFriendRequestRejected notificationFriendRequestRejected) {
        notificationFriendRequestRejected.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 15 || this.kind_ == NotificationFriendRequestRejected.getDefaultInstance()) {
            this.kind_ = notificationFriendRequestRejected;
        } else {
            this.kind_ = NotificationFriendRequestRejected.newBuilder((NotificationFriendRequestRejected) this.kind_).mergeFrom(notificationFriendRequestRejected).buildPartial();
        }
        this.kindCase_ = 15;
    }

    private void clearFriendRequestRejected() {
        if (this.kindCase_ == 15) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REQUEST_CANCELLED_FIELD_NUMBER = 0;

    public boolean hasFriendRequestCancelled() {
        return this.kindCase_ == 16;
    }

    public NotificationFriendRequestCancelled getFriendRequestCancelled() {
        if (this.kindCase_ == 16) {
            return (NotificationFriendRequestCancelled) this.kind_;
        }
        return NotificationFriendRequestCancelled.getDefaultInstance();
    }

    private void setFriendRequestCancelled(NotificationFriendRequestCancelled notificationFriendRequestCancelled) {
        notificationFriendRequestCancelled.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRequestCancelled;
        this.kindCase_ = 16;
    }

    private void mergeFriendRequestCancelled(NotificationFriendRequestCancelled notificationFriendRequestCancelled) {
        notificationFriendRequestCancelled.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 16 || this.kind_ == NotificationFriendRequestCancelled.getDefaultInstance()) {
            this.kind_ = notificationFriendRequestCancelled;
        } else {
            this.kind_ = NotificationFriendRequestCancelled.newBuilder((NotificationFriendRequestCancelled) this.kind_).mergeFrom(notificationFriendRequestCancelled).buildPartial();
        }
        this.kindCase_ = 16;
    }

    private void clearFriendRequestCancelled() {
        if (this.kindCase_ == 16) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int FRIEND_REMOVED_FIELD_NUMBER = 0;

    public boolean hasFriendRemoved() {
        return this.kindCase_ == 17;
    }

    public NotificationFriendRemoved getFriendRemoved() {
        if (this.kindCase_ == 17) {
            return (NotificationFriendRemoved) this.kind_;
        }
        return NotificationFriendRemoved.getDefaultInstance();
    }

    private void setFriendRemoved(NotificationFriendRemoved notificationFriendRemoved) {
        notificationFriendRemoved.getClass(); // throws NullPointerException on null
        this.kind_ = notificationFriendRemoved;
        this.kindCase_ = 17;
    }

    private void mergeFriendRemoved(NotificationFriendRemoved notificationFriendRemoved) {
        notificationFriendRemoved.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 17 || this.kind_ == NotificationFriendRemoved.getDefaultInstance()) {
            this.kind_ = notificationFriendRemoved;
        } else {
            this.kind_ = NotificationFriendRemoved.newBuilder((NotificationFriendRemoved) this.kind_).mergeFrom(notificationFriendRemoved).buildPartial();
        }
        this.kindCase_ = 17;
    }

    private void clearFriendRemoved() {
        if (this.kindCase_ == 17) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int INVITE_TO_PLAY_RECEIVED_FIELD_NUMBER = 0;

    public boolean hasInviteToPlayReceived() {
        return this.kindCase_ == 18;
    }

    public NotificationInviteToPlayReceived getInviteToPlayReceived() {
        if (this.kindCase_ == 18) {
            return (NotificationInviteToPlayReceived) this.kind_;
        }
        return NotificationInviteToPlayReceived.getDefaultInstance();
    }

    private void setInviteToPlayReceived(NotificationInviteToPlayReceived notificationInviteToPlayReceived) {
        notificationInviteToPlayReceived.getClass(); // throws NullPointerException on null
        this.kind_ = notificationInviteToPlayReceived;
        this.kindCase_ = 18;
    }

    private void mergeInviteToPlayReceived(NotificationInviteToPlayReceived notificationInviteToPlayReceived) {
        notificationInviteToPlayReceived.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 18 || this.kind_ == NotificationInviteToPlayReceived.getDefaultInstance()) {
            this.kind_ = notificationInviteToPlayReceived;
        } else {
            this.kind_ = NotificationInviteToPlayReceived.newBuilder((NotificationInviteToPlayReceived) this.kind_).mergeFrom(notificationInviteToPlayReceived).buildPartial();
        }
        this.kindCase_ = 18;
    }

    private void clearInviteToPlayReceived() {
        if (this.kindCase_ == 18) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int INVITE_TO_PLAY_REJECTED_FIELD_NUMBER = 0;

    public boolean hasInviteToPlayRejected() {
        return this.kindCase_ == 19;
    }

    public NotificationInviteToPlayRejected getInviteToPlayRejected() {
        if (this.kindCase_ == 19) {
            return (NotificationInviteToPlayRejected) this.kind_;
        }
        return NotificationInviteToPlayRejected.getDefaultInstance();
    }

    private void setInviteToPlayRejected(NotificationInviteToPlayRejected notificationInviteToPlayRejected) {
        notificationInviteToPlayRejected.getClass(); // throws NullPointerException on null
        this.kind_ = notificationInviteToPlayRejected;
        this.kindCase_ = 19;
    }

    private void mergeInviteToPlayRejected(NotificationInviteToPlayRejected notificationInviteToPlayRejected) {
        notificationInviteToPlayRejected.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 19 || this.kind_ == NotificationInviteToPlayRejected.getDefaultInstance()) {
            this.kind_ = notificationInviteToPlayRejected;
        } else {
            this.kind_ = NotificationInviteToPlayRejected.newBuilder((NotificationInviteToPlayRejected) this.kind_).mergeFrom(notificationInviteToPlayRejected).buildPartial();
        }
        this.kindCase_ = 19;
    }

    private void clearInviteToPlayRejected() {
        if (this.kindCase_ == 19) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int PURCHASES_RECEIVED_FIELD_NUMBER = 0;

    public boolean hasPurchasesReceived() {
        return this.kindCase_ == 20;
    }

    public NotificationPurchasesReceived getPurchasesReceived() {
        if (this.kindCase_ == 20) {
            return (NotificationPurchasesReceived) this.kind_;
        }
        return NotificationPurchasesReceived.getDefaultInstance();
    }

    private void setPurchasesReceived(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.getClass(); // throws NullPointerException on null
        this.kind_ = notificationPurchasesReceived;
        this.kindCase_ = 20;
    }

    private void mergePurchasesReceived(NotificationPurchasesReceived notificationPurchasesReceived) {
        notificationPurchasesReceived.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 20 || this.kind_ == NotificationPurchasesReceived.getDefaultInstance()) {
            this.kind_ = notificationPurchasesReceived;
        } else {
            this.kind_ = NotificationPurchasesReceived.newBuilder((NotificationPurchasesReceived) this.kind_).mergeFrom(notificationPurchasesReceived).buildPartial();
        }
        this.kindCase_ = 20;
    }

    private void clearPurchasesReceived() {
        if (this.kindCase_ == 20) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int DONATION_ACCEPTED_FIELD_NUMBER = 0;

    public boolean hasDonationAccepted() {
        return this.kindCase_ == 21;
    }

    public NotificationDonationAccepted getDonationAccepted() {
        if (this.kindCase_ == 21) {
            return (NotificationDonationAccepted) this.kind_;
        }
        return NotificationDonationAccepted.getDefaultInstance();
    }

    private void setDonationAccepted(NotificationDonationAccepted notificationDonationAccepted) {
        notificationDonationAccepted.getClass(); // throws NullPointerException on null
        this.kind_ = notificationDonationAccepted;
        this.kindCase_ = 21;
    }

    private void mergeDonationAccepted(NotificationDonationAccepted notificationDonationAccepted) {
        notificationDonationAccepted.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 21 || this.kind_ == NotificationDonationAccepted.getDefaultInstance()) {
            this.kind_ = notificationDonationAccepted;
        } else {
            this.kind_ = NotificationDonationAccepted.newBuilder((NotificationDonationAccepted) this.kind_).mergeFrom(notificationDonationAccepted).buildPartial();
        }
        this.kindCase_ = 21;
    }

    private void clearDonationAccepted() {
        if (this.kindCase_ == 21) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int DONATION_REJECTED_FIELD_NUMBER = 0;

    public boolean hasDonationRejected() {
        return this.kindCase_ == 22;
    }

    public NotificationDonationRejected getDonationRejected() {
        if (this.kindCase_ == 22) {
            return (NotificationDonationRejected) this.kind_;
        }
        return NotificationDonationRejected.getDefaultInstance();
    }

    private void setDonationRejected(NotificationDonationRejected notificationDonationRejected) {
        notificationDonationRejected.getClass(); // throws NullPointerException on null
        this.kind_ = notificationDonationRejected;
        this.kindCase_ = 22;
    }

    private void mergeDonationRejected(NotificationDonationRejected notificationDonationRejected) {
        notificationDonationRejected.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 22 || this.kind_ == NotificationDonationRejected.getDefaultInstance()) {
            this.kind_ = notificationDonationRejected;
        } else {
            this.kind_ = NotificationDonationRejected.newBuilder((NotificationDonationRejected) this.kind_).mergeFrom(notificationDonationRejected).buildPartial();
        }
        this.kindCase_ = 22;
    }

    private void clearDonationRejected() {
        if (this.kindCase_ == 22) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int DONATION_RECEIVED_FIELD_NUMBER = 0;

    public boolean hasDonationReceived() {
        return this.kindCase_ == 23;
    }

    public NotificationDonationReceived getDonationReceived() {
        if (this.kindCase_ == 23) {
            return (NotificationDonationReceived) this.kind_;
        }
        return NotificationDonationReceived.getDefaultInstance();
    }

    private void setDonationReceived(NotificationDonationReceived notificationDonationReceived) {
        notificationDonationReceived.getClass(); // throws NullPointerException on null
        this.kind_ = notificationDonationReceived;
        this.kindCase_ = 23;
    }

    private void mergeDonationReceived(NotificationDonationReceived notificationDonationReceived) {
        notificationDonationReceived.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 23 || this.kind_ == NotificationDonationReceived.getDefaultInstance()) {
            this.kind_ = notificationDonationReceived;
        } else {
            this.kind_ = NotificationDonationReceived.newBuilder((NotificationDonationReceived) this.kind_).mergeFrom(notificationDonationReceived).buildPartial();
        }
        this.kindCase_ = 23;
    }

    private void clearDonationReceived() {
        if (this.kindCase_ == 23) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int CUSTOM_FIELD_NUMBER = 0;

    public boolean hasCustom() {
        return this.kindCase_ == 24;
    }

    public NotificationCustom getCustom() {
        if (this.kindCase_ == 24) {
            return (NotificationCustom) this.kind_;
        }
        return NotificationCustom.getDefaultInstance();
    }

    private void setCustom(NotificationCustom notificationCustom) {
        notificationCustom.getClass(); // throws NullPointerException on null
        this.kind_ = notificationCustom;
        this.kindCase_ = 24;
    }

    private void mergeCustom(NotificationCustom notificationCustom) {
        notificationCustom.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 24 || this.kind_ == NotificationCustom.getDefaultInstance()) {
            this.kind_ = notificationCustom;
        } else {
            this.kind_ = NotificationCustom.newBuilder((NotificationCustom) this.kind_).mergeFrom(notificationCustom).buildPartial();
        }
        this.kindCase_ = 24;
    }

    private void clearCustom() {
        if (this.kindCase_ == 24) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static final int PING_FIELD_NUMBER = 0;

    public boolean hasPing() {
        return this.kindCase_ == 100;
    }

    public NotificationPing getPing() {
        if (this.kindCase_ == 100) {
            return (NotificationPing) this.kind_;
        }
        return NotificationPing.getDefaultInstance();
    }

    private void setPing(NotificationPing notificationPing) {
        notificationPing.getClass(); // throws NullPointerException on null
        this.kind_ = notificationPing;
        this.kindCase_ = 100;
    }

    private void mergePing(NotificationPing notificationPing) {
        notificationPing.getClass(); // throws NullPointerException on null
        if (this.kindCase_ != 100 || this.kind_ == NotificationPing.getDefaultInstance()) {
            this.kind_ = notificationPing;
        } else {
            this.kind_ = NotificationPing.newBuilder((NotificationPing) this.kind_).mergeFrom(notificationPing).buildPartial();
        }
        this.kindCase_ = 100;
    }

    private void clearPing() {
        if (this.kindCase_ == 100) {
            this.kindCase_ = 0;
            this.kind_ = null;
        }
    }

    public static NotificationMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static NotificationMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NotificationMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NotificationMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NotificationMessage parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NotificationMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NotificationMessage parseFrom(InputStream inputStream) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NotificationMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NotificationMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static NotificationMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NotificationMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationMessage) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NotificationMessage tmp) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(tmp);
    }

    public static NotificationMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NotificationMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0013\u0001\u0000\u0001d\u0013\u0000\u0000\u0000\u0001\t\u0002\t\u0003\t\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000\u0010<\u0000\u0011<\u0000\u0012<\u0000\u0013<\u0000\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000\u0018<\u0000d<\u0000", new Object[]{MessageRegistry.get(61), MessageRegistry.get(62), MessageRegistry.get(63), MessageRegistry.get(64), MessageRegistry.get(65), NotificationAddIngameFriends.class, NotificationFriendRequestsPending.class, NotificationPromotion.class, NotificationFriendRequestCreated.class, NotificationFriendRequestAccepted.class, NotificationFriendRequestRejected.class, NotificationFriendRequestCancelled.class, NotificationFriendRemoved.class, NotificationInviteToPlayReceived.class, NotificationInviteToPlayRejected.class, NotificationPurchasesReceived.class, NotificationDonationAccepted.class, NotificationDonationRejected.class, NotificationDonationReceived.class, NotificationCustom.class, NotificationPing.class});
            case 3:
                return new NotificationMessage();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<NotificationMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (NotificationMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            Parser<NotificationMessage> defaultInstanceParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = defaultInstanceParser;
                            return defaultInstanceParser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<NotificationMessage, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(NotificationMessage.DEFAULT_INSTANCE);
        }
    }
}
