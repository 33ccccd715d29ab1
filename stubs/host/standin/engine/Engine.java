package standin.engine;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdLoginDetails;
import com.sellerex.id.IdPendingRegistration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Jwt;

/**
 * Stand-in for the game engine, the native code behind com.sellerex.titan that can't be had. It
 * keeps what the game keeps for the SDK (its accounts, the current one, the pending login and
 * registration, the tutorial flag, its in-game friends and the configuration it hands over, built
 * from the settings below) and records every callback it receives. It computes nothing else. The
 * shadows in this package route the bridges' natives here.
 */
public final class Engine {

    /** One callback the engine received: the native's name and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    // Settings of the game's configuration.
    public static String playerId = "player-1";
    public static String nickname = "Player One";
    public static String game = "titan";
    public static String environment = "staging";
    public static String language = "EN";
    public static boolean youngPlayer = false;
    public static boolean useWebSocket = true;
    public static boolean useSessionToken = false;
    /** Set to make loading the engine's library fail, as on a broken install. */
    public static boolean libraryMissing = false;

    public static final List<IdAccount> accounts = new ArrayList<IdAccount>();
    public static IdAccount currentAccount;
    public static IdLoginDetails pendingLogin;
    public static IdPendingRegistration pendingRegistration;
    public static boolean tutorialComplete;
    /** The player's consent to personalised offers (promotion notifications). */
    public static boolean personalisedOffers;
    /** Whether the game has a self-help portal to open in place of the help link. */
    public static boolean selfHelpPortal;
    public static final List<IdIngameFriend> ingameFriends = new ArrayList<IdIngameFriend>();
    public static final List<Call> calls = new ArrayList<Call>();

    private Engine() {}

    public static void reset() {
        gameToken = null;
        playerId = "player-1";
        nickname = "Player One";
        game = "titan";
        environment = "staging";
        language = "EN";
        youngPlayer = false;
        useWebSocket = true;
        useSessionToken = false;
        libraryMissing = false;
        accounts.clear();
        currentAccount = null;
        pendingLogin = null;
        pendingRegistration = null;
        tutorialComplete = false;
        personalisedOffers = false;
        selfHelpPortal = false;
        ingameFriends.clear();
        synchronized (calls) {
            calls.clear();
        }
    }

    private static String gameToken;
    private static String gameTokenPlayer;

    public static IdConfiguration config() {
        long now = System.currentTimeMillis();
        // One game-account token per player, as a game holds it: a token made anew at each call
        // would change its iat every second, and the SDK would take it for a new game account.
        if (gameToken == null || !playerId.equals(gameTokenPlayer)) {
            gameToken = Jwt.INSTANCE.gameToken(playerId, null, 30 * 86_400L);
            gameTokenPlayer = playerId;
        }
        return new IdConfiguration(gameToken, nickname, "Season 1",
                now - 86_400_000L, now + 86_400_000L, false, youngPlayer, language, game, environment, null,
                null, false, "", false, useWebSocket, useSessionToken);
    }

    static void record(String name, Object... args) {
        synchronized (calls) {
            calls.add(new Call(name, args));
        }
    }

    /** The recorded calls of one name, oldest first. */
    public static List<Call> calls(String name) {
        List<Call> result = new ArrayList<Call>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.name.equals(name)) {
                    result.add(call);
                }
            }
        }
        return result;
    }
}
