/*
 * Bridges the game's native layer and the Supercell ID SDK singleton. Calls from native code into
 * this class are mostly posted to the UI thread through GameApp.runOnUiThread and forwarded to
 * com.sellerex.id.SupercellId.INSTANCE, so they return before the SDK acts. The SDK calls back
 * through the native delegate methods, and reads and writes account state through
 * AccountStorageAdapter, which wraps native getters and setters on this same object. init must run
 * first: it publishes the static instance and registers this object as the SDK delegate. close
 * clears the instance and then, on the UI thread, zeroes objPtr.
 */
package com.sellerex.titan;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdConnectedGame;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdLoginDetails;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.id.IdPresence;
import com.sellerex.id.IdShopClaimInProgress;
import com.sellerex.id.IdShopDonation;
import com.sellerex.id.IdShopProduct;
import com.sellerex.id.SupercellIdAccountStorage;
import com.sellerex.id.SupercellIdDelegate;

/**
 * Acts as the SDK delegate, while its native methods also back the account storage that init hands
 * to the SDK.
 */
public class SupercellId implements SupercellIdDelegate
{
    /**
     * Set by init and reset to null by close, so it is null before the first init and after any
     * close.
     */
    public static SupercellId instance;

    /**
     * Callers must handle a null result, since nothing here creates an instance on demand.
     */
    public static SupercellId getInstance()
    {
        return instance;
    }

    public void preload()
    {
        // Every forwarding method fetches GameApp fresh, so each needs GameApp.getInstance() to be
        // non-null at the moment it is called.
        final GameApp gameApp = GameApp.getInstance();

        // Activity.runOnUiThread runs the action at once when already on the UI thread, and
        // otherwise queues it; either way the SDK call runs on the UI thread.
        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.preload();
            }
        });

    }

    public void setOnline(final boolean isOnline)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.setOnline(isOnline);
            }
        });
    }

    public void closeWindow()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.closeAllWindows();
            }
        });
    }

    /**
     * The caller gives (accountId, userName), but the SDK call inside expects them swapped.
     */
    public void reportProfileName(final String accountId, final String userName)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The SDK takes (name, scid).
                com.sellerex.id.SupercellId.INSTANCE.reportProfileName(userName, accountId);
            }
        });
    }

    public void reportProfileImage(final String accountId, final String avatarImageId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The SDK takes (imageURL, scid), as reportProfileName.
                com.sellerex.id.SupercellId.INSTANCE.reportProfileImage(avatarImageId, accountId);
            }
        });
    }

    /**
     * The Activity is captured before posting and is passed to the SDK with the flag.
     */
    public void setNotificationsAllowed(final boolean allowed)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.setNotificationsAllowed(gameApp, allowed);
            }
        });
    }

    public void requestImageDataForAvatarString(final String avatarImageId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.requestImageDataForAvatarString(avatarImageId);
            }
        });
    }

    /**
     * Opens the main SDK window; reopenWindow takes the same arguments but calls represent instead
     * of present.
     */
    public void openWindow(final String agreementVersion, final String locale)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.present(gameApp, agreementVersion, locale);
            }
        });
    }
    public void reopenWindow(final String agreementVersion, final String locale)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.represent(gameApp, agreementVersion, locale);
            }
        });
    }

    /**
     * Runs on the calling thread with no UI-thread hop, because the string must be returned at
     * once.
     */
    public String getVersionString()
    {
        return com.sellerex.id.SupercellId.INSTANCE.getVersionString();
    }

    public void openInviteToPlay(final String info, final String pageType)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.presentInviteToPlay(gameApp, info, pageType);
            }
        });
    }

    public void openPublicProfile(final String userId, final String callback)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.presentPublicProfile(gameApp, userId, callback);
            }
        });
    }

    public void invalidateSessionToken(final String token)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.invalidateSessionToken(token);
            }
        });
    }

    public void claimShopItem(final String claimId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.claimShopItem(claimId);
            }
        });
    }

    public void completeClaimShopItem(final String purchaseToken)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.completeClaimShopItem(purchaseToken);
            }
        });
    }

    public void handleNotification(final String pushProviderKey)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.handleNotification(gameApp, pushProviderKey);
            }
        });
    }
    public void showErrorPopup(final String type)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.showErrorPopup(gameApp, type);
            }
        });
    }
    /**
     * Also runs synchronously on the caller's thread, so that the boolean from the SDK can be
     * returned.
     */
    public boolean requestBackgroundTimeout()
    {
        return com.sellerex.id.SupercellId.INSTANCE.requestBackgroundTimeout();
    }

    /**
     * Returns nothing; the SDK later delivers the token through the native getSessionTokenResult
     * callback.
     */
    public void getSessionToken()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.getSessionToken();
            }
        });
    }

    /**
     * Its result arrives through the native acquireGuestAccountResult callback, not as a return
     * value.
     */
    public void acquireGuestAccount()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.acquireGuestAccount();
            }
        });
    }

    public void openChat(final String chatId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.presentChat(gameApp, chatId);
            }
        });
    }

    public void requestProfileInfo()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.requestProfileInfo();
            }
        });
    }

    public void requestConnectedGames()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.requestConnectedGames();
            }
        });
    }

    public void createFriendRequest(final String playerId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.createFriendRequest(playerId);
            }
        });
    }

    /**
     * accountBound, accountAlreadyBound and accountBindingFailed report the outcome of an account
     * binding to the SDK, each on the UI thread.
     */
    public void accountBound(final String supercellId)
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.accountBound(supercellId);
            }
        });
    }

    public void accountAlreadyBound()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.accountAlreadyBound();
            }
        });
    }

    public void accountBindingFailed()
    {
        final GameApp gameApp = GameApp.getInstance();

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                com.sellerex.id.SupercellId.INSTANCE.accountBindingFailed();
            }
        });
    }
    
    /**
     * Holds a native pointer as a long; zero means there is no native object, and close puts it
     * back to zero.
     */
    public long objPtr = 0;

    public long getObjPtr()
    {
        return objPtr;
    }

    /**
     * Only the native side and close write this field, and nothing here synchronises access to it.
     */
    public void setObjPtr(long ptr)
    {
        objPtr = ptr;
    }

    /**
     * Must run before the other methods, because it sets the static instance and registers this
     * object with the SDK.
     */
    public void init(boolean production)
    {
        final SupercellId self = this;
        final GameApp gameApp = GameApp.getInstance();
        // Set synchronously, so getInstance works at once even though the SDK setup is still
        // waiting on the UI thread.
        instance = this;

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
            	// This object becomes the SDK delegate, and a new adapter over the same object
            	// becomes its account storage, so both paths end in this object's native methods.
            	com.sellerex.id.SupercellId.INSTANCE.setupWithDelegate(gameApp, self, new SupercellId.AccountStorageAdapter(self));
            }
        });
    }

    public void close()
    {
        final SupercellId self = this;
        final GameApp gameApp = GameApp.getInstance();
        // Cleared at once, so getInstance returns null from now on, while calls already queued on
        // the UI thread can still run.
        instance = null;
        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // If close is called off the UI thread, this reset is queued behind runnables
                // posted earlier, so they run before objPtr drops to zero.
                self.setObjPtr(0);
            }
        });
    }

    /**
     * The native delegate callbacks that follow carry SDK events such as presence, friends, shop
     * and session results into native code.
     */
    @Override public native void updatePresences(IdPresence[] presences);
    @Override public native void resetPresences(IdPresence[] presences);
    @Override public native void invitedToPlay(String[] friends);
    @Override public native void inviteToPlayFailed(String[] players);
    @Override public native void inviteToPlayRejected(String player);
    @Override public native void setProfile(String supercellId, String name, int imageId);
    @Override public native void backgroundTimeout();
    @Override public native void friends(final IdFriend[] friends);
    @Override public native void friendsChanged(final IdFriend[] friends);
    @Override public native void setNotificationBadge(boolean recommend, int count);
    @Override public native void avatarImageData(byte[] data, int type, int trophies, int rank, String gameVersion);
    @Override public native void windowDidDismiss();
    @Override public native void getSessionTokenResult(String supercellId, String sessionToken);
    @Override public native void acquireGuestAccountResult(String supercellId);
    @Override public native void claimShopItemResult(String claimId, String purchaseToken, String error);
    @Override public native void completeClaimShopItemResult(String purchaseToken, String error);
    @Override public native boolean consumeLink(String url);
    @Override public native void purchasesReceivedNotification(IdShopProduct[] purchases);
    @Override public native void setShopItems(IdShopProduct[] shopItems, IdShopDonation[] donations, IdShopClaimInProgress[] claimsInProgress);
    @Override public native void connectedGames(IdConnectedGame[] games);
    @Override public native void profileInfoFailed();
    @Override public native void connectedGamesFailed();
    @Override public native boolean isIngameFriendsEnabled();
    @Override public native IdIngameFriend[] getIngameFriends();
    @Override public native boolean isPersonalisedOffersEnabled();
    @Override public native boolean isSelfHelpPortalAvailable();
    @Override public native void openSelfHelpPortal();
    @Override public native IdConfiguration getConfig();
    public native boolean isWindowOpen();
    @Override public native void logOut();

    @Override public native void bindAccount(@NonNull String supercellId, @NonNull String scidToken, String accountId, boolean rememberLogin);
    @Override public native void loadAccount(String accountId, @NonNull String scidToken, boolean rememberLogin);
    public native void forgetAccount(@NonNull String scidToken, String accountId);
    public native void setPendingLoginWithEmail(@NonNull String email, boolean optIn);
    public native void setPendingRegistrationWithEmail(@NonNull String email, boolean optIn);
    public native void clearPendingLogin();
    public native void clearPendingRegistration();
    /**
     * The adapter reads the length of this array without a null check, so native code must honour
     * this annotation.
     */
    @NonNull
    public native IdAccount[] getAccounts();
    public native IdAccount getCurrentAccount();
    public native IdLoginDetails getPendingLogin();
    public native IdPendingRegistration getPendingRegistration();
    public native boolean isTutorialComplete();
    public native void setTutorialComplete();

    // Implementation of SupercellId delegate methods
    @Override
    public Activity presentingActivity()
    {
        // GameApp is returned as the Activity, the same object every forwarding method passes to
        // the SDK.
        return GameApp.getInstance();
    }

    /**
     * Exposes the native account storage to the Supercell ID SDK,
     * turning empty strings from native code into null.
     */

    public final static class AccountStorageAdapter implements SupercellIdAccountStorage {
        /**
         * Final, so the adapter stays bound to the object that created it in init.
         */
        public final SupercellId supercellId;

        public AccountStorageAdapter(SupercellId supercellId) {
            this.supercellId = supercellId;
        }

        /**
         * Maps both null and "" to null and returns anything else as it is: "" and null give null,
         * while "a@b" stays "a@b".
         */
        public static String nullIfEmpty(final String value) {
            if (value == null || value.isEmpty()) {
                return null;
            } else {
                return value;
            }
        }

        /**
         * Builds a new IdAccount instead of returning the native one, so that email, appAccount
         * and error reach the SDK as null when empty.
         */
        public static IdAccount copyAccount(final IdAccount a) {
            if (a == null) {
                return null;
            } else {
                // Only email, appAccount and error are normalised; supercellId, scidToken and
                // rememberMe pass through unchanged, so an empty token stays "".
                return new IdAccount(
                        a.getSupercellId(),
                        nullIfEmpty(a.getEmail()),
                        nullIfEmpty(a.getAppAccount()),
                        a.getScidToken(),
                        nullIfEmpty(a.getError()),
                        a.getRememberMe());
            }
        }

        @Override
        @NonNull
        public IdAccount[] getAccounts() {
            // Reads the native accounts on whatever thread the SDK calls from.
            final IdAccount[] arr = supercellId.getAccounts();
            // The result has the same length and order as the native array, and a null entry stays
            // null through copyAccount.
            final IdAccount[] r = new IdAccount[arr.length];
            for (int i = 0; i < arr.length; ++i) {
                r[i] = copyAccount(arr[i]);
            }
            return r;
        }

        @Override
        public IdAccount getCurrentAccount() {
            // A null current account stays null; otherwise it gets the same field normalisation as
            // the entries of getAccounts.
            return copyAccount(supercellId.getCurrentAccount());
        }

        @Override
        public void forgetAccount(@NonNull String appAccount, String scidToken) {
            supercellId.forgetAccount(appAccount, scidToken);
        }

        @Override
        public IdPendingRegistration getPendingRegistration() {
            // Null from native code means there is no pending registration, and it is passed on as
            // null.
            final IdPendingRegistration r = supercellId.getPendingRegistration();
            if (r == null) {
                return null;
            } else {
                // Only the email is normalised; the marketing flag is copied as it is.
                return new IdPendingRegistration(nullIfEmpty(r.getEmail()), r.getAcceptMarketing());
            }
        }

        @Override
        public void setPendingLoginWithEmail(@NonNull String email, boolean hasOptIn) {
            supercellId.setPendingLoginWithEmail(email, hasOptIn);
        }

        @Override
        public void setPendingRegistrationWithEmail(@NonNull String email, boolean hasOptIn) {
            supercellId.setPendingRegistrationWithEmail(email, hasOptIn);
        }

        @Override
        public void clearPendingLogin() {
            supercellId.clearPendingLogin();
        }

        @Override
        public void clearPendingRegistration() {
            supercellId.clearPendingRegistration();
        }

        @Override
        public IdLoginDetails getPendingLogin() {
            // Follows the same pattern as getPendingRegistration: null passes through, and any
            // other result is rebuilt.
            final IdLoginDetails r = supercellId.getPendingLogin();
            if (r == null) {
                return null;
            } else {
                // The email is normalised, while remember and loginRequestSent are copied
                // unchanged.
                return new IdLoginDetails(
                        nullIfEmpty(r.getEmail()),
                        r.getRemember(),
                        r.getLoginRequestSent());
            }
        }

        @Override
        public boolean isTutorialComplete() {
            // Tutorial state is stored only in native code; the adapter keeps no copy of its own.
            return supercellId.isTutorialComplete();
        }

        @Override
        public void setTutorialComplete() {
            supercellId.setTutorialComplete();
        }
    }
}
