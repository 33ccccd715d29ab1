package standin.engine;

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
import com.sellerex.titan.SupercellId;

import com.sellerex.id.util.JwtUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The engine's side of the bridge com.sellerex.titan.SupercellId: each native lands here, in
 * {@link Engine}. Account calls change the game's state; every other callback is recorded.
 */
@Implements(SupercellId.class)
public class ShadowSupercellIdBridge {

    @RealObject
    private SupercellId bridge;

    @Implementation
    protected IdConfiguration getConfig() {
        return Engine.config();
    }

    @Implementation
    protected void bindAccount(String supercellId, String scidToken, String accountId, boolean rememberLogin) {
        Engine.record("bindAccount", supercellId, scidToken, accountId, rememberLogin);
        // The SDK hands over (bind token, scid token, e-mail, remember); the game keeps the
        // account under the scid its server learns from the bind (the token's claim), not the bind token.
        String scid = scidOf(scidToken);
        IdAccount account = new IdAccount(scid, accountId, Engine.playerId, scidToken, null, rememberLogin);
        remove(scid);
        Engine.accounts.add(account);
        Engine.currentAccount = account;
        // A game answers once its server has bound the account.
        bridge.accountBound(supercellId);
    }

    @Implementation
    protected void loadAccount(String accountId, String scidToken, boolean rememberLogin) {
        Engine.record("loadAccount", accountId, scidToken, rememberLogin);
        for (IdAccount account : Engine.accounts) {
            if (account.getScidToken().equals(scidToken)
                    || (account.getAppAccount() != null && account.getAppAccount().equals(accountId))) {
                Engine.currentAccount = account;
                return;
            }
        }
        // An account bound to this game elsewhere: the game loads the game account its server has
        // for the scid and keeps the account.
        IdAccount account = new IdAccount(scidOf(scidToken), accountId, null,
                scidToken, null, rememberLogin);
        Engine.accounts.add(account);
        Engine.currentAccount = account;
    }

    @Implementation
    protected void forgetAccount(String scidToken, String accountId) {
        Engine.record("forgetAccount", scidToken, accountId);
        for (IdAccount account : Engine.accounts.toArray(new IdAccount[0])) {
            // The SDK forgets by (supercellId, e-mail) (SupercellIdAccountStorage).
            if (account.getSupercellId().equals(scidToken) || account.getScidToken().equals(scidToken)) {
                Engine.accounts.remove(account);
                if (account == Engine.currentAccount) {
                    Engine.currentAccount = null;
                }
            }
        }
    }

    /** The scid claim the game's server reads from a scid token. */
    private static String scidOf(String scidToken) {
        return JwtUtil.INSTANCE.getBody(scidToken).optString("scid");
    }

    private static void remove(String supercellId) {
        for (IdAccount account : Engine.accounts.toArray(new IdAccount[0])) {
            if (account.getSupercellId().equals(supercellId)) {
                Engine.accounts.remove(account);
            }
        }
    }

    @Implementation
    protected IdAccount[] getAccounts() {
        return Engine.accounts.toArray(new IdAccount[0]);
    }

    @Implementation
    protected IdAccount getCurrentAccount() {
        return Engine.currentAccount;
    }

    @Implementation
    protected void setPendingLoginWithEmail(String email, boolean optIn) {
        Engine.pendingLogin = new IdLoginDetails(email, optIn, true);
    }

    @Implementation
    protected void setPendingRegistrationWithEmail(String email, boolean optIn) {
        Engine.pendingRegistration = new IdPendingRegistration(email, optIn);
    }

    @Implementation
    protected void clearPendingLogin() {
        Engine.pendingLogin = null;
    }

    @Implementation
    protected void clearPendingRegistration() {
        Engine.pendingRegistration = null;
    }

    @Implementation
    protected IdLoginDetails getPendingLogin() {
        return Engine.pendingLogin;
    }

    @Implementation
    protected IdPendingRegistration getPendingRegistration() {
        return Engine.pendingRegistration;
    }

    @Implementation
    protected boolean isTutorialComplete() {
        return Engine.tutorialComplete;
    }

    @Implementation
    protected void setTutorialComplete() {
        Engine.tutorialComplete = true;
    }

    @Implementation
    protected boolean isIngameFriendsEnabled() {
        return true;
    }

    // The game's offers setting, which lets promotion notifications show.
    @Implementation
    protected boolean isPersonalisedOffersEnabled() {
        return Engine.personalisedOffers;
    }

    // Whether the game has its self-help portal, which the settings' help button opens.
    @Implementation
    protected boolean isSelfHelpPortalAvailable() {
        return Engine.selfHelpPortal;
    }

    @Implementation
    protected IdIngameFriend[] getIngameFriends() {
        return Engine.ingameFriends.toArray(new IdIngameFriend[0]);
    }

    @Implementation
    protected void logOut() {
        Engine.record("logOut");
        Engine.currentAccount = null;
    }

    // Callbacks the game only takes note of.

    @Implementation
    protected void updatePresences(IdPresence[] presences) {
        Engine.record("updatePresences", (Object) presences);
    }

    @Implementation
    protected void resetPresences(IdPresence[] presences) {
        Engine.record("resetPresences", (Object) presences);
    }

    @Implementation
    protected void invitedToPlay(String[] friends) {
        Engine.record("invitedToPlay", (Object) friends);
    }

    @Implementation
    protected void inviteToPlayFailed(String[] players) {
        Engine.record("inviteToPlayFailed", (Object) players);
    }

    @Implementation
    protected void inviteToPlayRejected(String player) {
        Engine.record("inviteToPlayRejected", player);
    }

    @Implementation
    protected void setProfile(String supercellId, String name, int imageId) {
        Engine.record("setProfile", supercellId, name, imageId);
    }

    @Implementation
    protected void backgroundTimeout() {
        Engine.record("backgroundTimeout");
    }

    @Implementation
    protected void friends(IdFriend[] friends) {
        Engine.record("friends", (Object) friends);
    }

    @Implementation
    protected void friendsChanged(IdFriend[] friends) {
        Engine.record("friendsChanged", (Object) friends);
    }

    @Implementation
    protected void setNotificationBadge(boolean recommend, int count) {
        Engine.record("setNotificationBadge", recommend, count);
    }

    @Implementation
    protected void avatarImageData(byte[] data, int type, int trophies, int rank, String gameVersion) {
        Engine.record("avatarImageData", data, type, trophies, rank, gameVersion);
    }

    @Implementation
    protected void windowDidDismiss() {
        Engine.record("windowDidDismiss");
    }

    @Implementation
    protected void getSessionTokenResult(String supercellId, String sessionToken) {
        Engine.record("getSessionTokenResult", supercellId, sessionToken);
    }

    @Implementation
    protected void acquireGuestAccountResult(String supercellId) {
        Engine.record("acquireGuestAccountResult", supercellId);
    }

    @Implementation
    protected void claimShopItemResult(String claimId, String purchaseToken, String error) {
        Engine.record("claimShopItemResult", claimId, purchaseToken, error);
    }

    @Implementation
    protected void completeClaimShopItemResult(String purchaseToken, String error) {
        Engine.record("completeClaimShopItemResult", purchaseToken, error);
    }

    @Implementation
    protected boolean consumeLink(String url) {
        Engine.record("consumeLink", url);
        return false;
    }

    @Implementation
    protected void purchasesReceivedNotification(IdShopProduct[] purchases) {
        Engine.record("purchasesReceivedNotification", (Object) purchases);
    }

    @Implementation
    protected void setShopItems(IdShopProduct[] shopItems, IdShopDonation[] donations, IdShopClaimInProgress[] claims) {
        Engine.record("setShopItems", shopItems, donations, claims);
    }

    @Implementation
    protected void connectedGames(IdConnectedGame[] games) {
        Engine.record("connectedGames", (Object) games);
    }

    @Implementation
    protected void profileInfoFailed() {
        Engine.record("profileInfoFailed");
    }

    @Implementation
    protected void connectedGamesFailed() {
        Engine.record("connectedGamesFailed");
    }

    @Implementation
    protected void openSelfHelpPortal() {
        Engine.record("openSelfHelpPortal");
    }
}
