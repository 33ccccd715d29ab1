/*
 * Holds one session's details both as typed fields and as a raw HashMap of seven entries, and
 * rebuilds such a record from a map. The constructor copies token, version, path and hash into
 * final fields. It also puts all seven inputs into values under keys built character by character
 * at runtime, including id, infoHash and nick, which have no field of their own. fromMap reads
 * entries under keys built the same way and checks each entry's type before handing the values to
 * the constructor, so the returned record gets a fresh values map rather than the one passed in.
 */
package app.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import storage.Storable;

/**
 * The class and all its fields are final, but values is a public HashMap whose contents can still
 * change after construction, while the typed fields cannot.
 */
public final class SessionRecord implements Storable {

    @NonNull public final String token;
    public final int version;
    @NonNull public final String path;
    @NonNull public final String hash;
    /**
     * Raw HashMap whose keys are Strings and whose values are String, Integer or null, so any
     * reader must check types the way fromMap does.
     */
    @NonNull public final HashMap values;

    /**
     * id, infoHash and nick are kept only in values, not in fields; nick may be null, which
     * HashMap accepts as a value.
     */
    public SessionRecord(@NonNull final String id,
                         @NonNull final String infoHash,
                         @NonNull final String token,
                         @Nullable final String nick,
                         final int version,
                         @NonNull final String path,
                         @NonNull final String hash) {
        this.token = token;
        this.version = version;
        this.path = path;
        this.hash = hash;
        // Each record creates its own map, so two records never share value storage.
        this.values = new HashMap<>();
        // Map keys are assembled character by character at runtime.
        char[] k0 = new char[12];
        // Each key starts from one XOR of two constants, and later slots are derived from slots
        // already set. Assignment order therefore matters: moving a step before the slot it reads
        // would XOR against a char still holding zero.
        k0[8] = (char) (17611 ^ 17573); k0[7] = (char) (k0[8] ^ 11); k0[3] = (char) (k0[8] ^ 29); k0[9] = (char) (k0[3] ^ 7); k0[1] = (char) (k0[8] ^ 7); k0[11] = (char) (k0[9] ^ 16); k0[10] = (char) (k0[3] ^ 58); k0[4] = (char) (k0[1] ^ 29); k0[5] = (char) (k0[4] ^ 49); k0[0] = (char) (k0[8] ^ 8); k0[2] = (char) (k0[3] ^ 1); k0[6] = (char) (k0[10] ^ 63);
        // intern returns the canonical instance of the string, but HashMap matches keys by equals
        // and hashCode, so lookups work by content either way.
        this.values.put(new String(k0).intern(), id);
        char[] k1 = new char[19];
        k1[13] = (char) (30393 ^ 30428); k1[1] = (char) (k1[13] ^ 12); k1[6] = (char) (k1[1] ^ 31); k1[8] = (char) (k1[6] ^ 24); k1[10] = (char) (k1[13] ^ 49); k1[5] = (char) (k1[1] ^ 44); k1[2] = (char) (k1[1] ^ 27); k1[12] = (char) (k1[2] ^ 31); k1[16] = (char) (k1[6] ^ 23); k1[14] = (char) (k1[12] ^ 30); k1[17] = (char) (k1[13] ^ 8); k1[9] = (char) (k1[5] ^ 49); k1[3] = (char) (k1[17] ^ 30); k1[18] = (char) (k1[10] ^ 36); k1[0] = (char) (k1[8] ^ 8); k1[7] = (char) (k1[3] ^ 22); k1[4] = (char) (k1[5] ^ 49); k1[11] = (char) (k1[3] ^ 26); k1[15] = (char) (k1[9] ^ 0);
        this.values.put(new String(k1).intern(), infoHash);
        char[] k2 = new char[9];
        k2[7] = (char) (9574 ^ 9519); k2[0] = (char) (k2[7] ^ 58); k2[5] = (char) (k2[0] ^ 28); k2[4] = (char) (k2[5] ^ 6); k2[8] = (char) (k2[0] ^ 23); k2[6] = (char) (k2[7] ^ 39); k2[2] = (char) (k2[6] ^ 29); k2[1] = (char) (k2[0] ^ 22); k2[3] = (char) (k2[7] ^ 58);
        this.values.put(new String(k2).intern(), token);
        char[] k3 = new char[17];
        k3[10] = (char) (23264 ^ 23187); k3[11] = (char) (k3[10] ^ 0); k3[4] = (char) (k3[11] ^ 26); k3[1] = (char) (k3[4] ^ 27); k3[8] = (char) (k3[4] ^ 58); k3[13] = (char) (k3[10] ^ 28); k3[14] = (char) (k3[8] ^ 61); k3[16] = (char) (k3[8] ^ 55); k3[2] = (char) (k3[4] ^ 12); k3[5] = (char) (k3[13] ^ 0); k3[6] = (char) (k3[11] ^ 6); k3[15] = (char) (k3[4] ^ 32); k3[12] = (char) (k3[14] ^ 7); k3[7] = (char) (k3[12] ^ 26); k3[9] = (char) (k3[6] ^ 16); k3[0] = (char) (k3[14] ^ 30); k3[3] = (char) (k3[1] ^ 4);
        // Stores nick even when it is null, so the key is present with a null value rather than
        // absent.
        this.values.put(new String(k3).intern(), nick);
        char[] k4 = new char[12];
        k4[5] = (char) (-25821 ^ -25780); k4[3] = (char) (k4[5] ^ 28); k4[2] = (char) (k4[5] ^ 28); k4[11] = (char) (k4[3] ^ 11); k4[9] = (char) (k4[2] ^ 23); k4[7] = (char) (k4[2] ^ 58); k4[6] = (char) (k4[7] ^ 39); k4[0] = (char) (k4[5] ^ 28); k4[4] = (char) (k4[11] ^ 17); k4[8] = (char) (k4[3] ^ 29); k4[1] = (char) (k4[2] ^ 22); k4[10] = (char) (k4[3] ^ 22);
        // version is autoboxed to Integer here, which is the only numeric type fromMap accepts for
        // this entry.
        this.values.put(new String(k4).intern(), version);
        char[] k5 = new char[6];
        k5[5] = (char) (5322 ^ 5294); k5[2] = (char) (k5[5] ^ 1); k5[0] = (char) (k5[5] ^ 17); k5[1] = (char) (k5[2] ^ 22); k5[4] = (char) (k5[5] ^ 45); k5[3] = (char) (k5[4] ^ 59);
        this.values.put(new String(k5).intern(), path);
        char[] k6 = new char[16];
        k6[0] = (char) (22167 ^ 22244); k6[2] = (char) (k6[0] ^ 28); k6[12] = (char) (k6[2] ^ 1); k6[7] = (char) (k6[0] ^ 62); k6[14] = (char) (k6[12] ^ 29); k6[5] = (char) (k6[7] ^ 42); k6[4] = (char) (k6[5] ^ 6); k6[8] = (char) (k6[0] ^ 22); k6[3] = (char) (k6[14] ^ 1); k6[9] = (char) (k6[2] ^ 12); k6[13] = (char) (k6[14] ^ 26); k6[10] = (char) (k6[14] ^ 27); k6[15] = (char) (k6[14] ^ 30); k6[11] = (char) (k6[4] ^ 0); k6[1] = (char) (k6[2] ^ 27); k6[6] = (char) (k6[15] ^ 8);
        this.values.put(new String(k6).intern(), hash);
    }

    // Returns null when a required entry is missing or has the wrong type.
    @Nullable
    public static SessionRecord fromMap(@NonNull final HashMap map) {
        // instanceof is false for null, so an absent key and a stored null both lead to a null
        // return. Each later key is built only after the earlier checks pass.
        char[] k0 = new char[12];
        k0[10] = (char) (3759 ^ 3814); k0[5] = (char) (k0[10] ^ 12); k0[8] = (char) (k0[5] ^ 43); k0[6] = (char) (k0[8] ^ 24); k0[7] = (char) (k0[6] ^ 19); k0[9] = (char) (k0[6] ^ 2); k0[0] = (char) (k0[8] ^ 8); k0[1] = (char) (k0[7] ^ 12); k0[4] = (char) (k0[8] ^ 26); k0[3] = (char) (k0[0] ^ 21); k0[11] = (char) (k0[3] ^ 23); k0[2] = (char) (k0[5] ^ 55);
        Object obj = map.get(new String(k0).intern());
        if (!(obj instanceof String)) return null;
        final String id = (String) obj;
        char[] k1 = new char[19];
        k1[0] = (char) (-2830 ^ -2924); k1[14] = (char) (k1[0] ^ 21); k1[13] = (char) (k1[14] ^ 22); k1[10] = (char) (k1[14] ^ 39); k1[17] = (char) (k1[14] ^ 30); k1[6] = (char) (k1[13] ^ 19); k1[7] = (char) (k1[17] ^ 8); k1[18] = (char) (k1[10] ^ 36); k1[2] = (char) (k1[14] ^ 1); k1[16] = (char) (k1[14] ^ 18); k1[15] = (char) (k1[17] ^ 25); k1[4] = (char) (k1[2] ^ 6); k1[3] = (char) (k1[15] ^ 7); k1[8] = (char) (k1[3] ^ 29); k1[9] = (char) (k1[17] ^ 25); k1[12] = (char) (k1[7] ^ 8); k1[1] = (char) (k1[14] ^ 26); k1[5] = (char) (k1[15] ^ 49); k1[11] = (char) (k1[13] ^ 12);
        obj = map.get(new String(k1).intern());
        // The value read under this second key is passed to the constructor's infoHash parameter,
        // despite its local name.
        if (!(obj instanceof String)) return null;
        final String hash = (String) obj;
        char[] k2 = new char[9];
        k2[5] = (char) (-24278 ^ -24251); k2[6] = (char) (k2[5] ^ 1); k2[4] = (char) (k2[6] ^ 7); k2[2] = (char) (k2[4] ^ 26); k2[0] = (char) (k2[4] ^ 26); k2[1] = (char) (k2[4] ^ 12); k2[3] = (char) (k2[0] ^ 0); k2[7] = (char) (k2[3] ^ 58); k2[8] = (char) (k2[5] ^ 11);
        obj = map.get(new String(k2).intern());
        if (!(obj instanceof String)) return null;
        final String token = (String) obj;
        char[] k3 = new char[17];
        k3[14] = (char) (-10359 ^ -10265); k3[11] = (char) (k3[14] ^ 29); k3[16] = (char) (k3[11] ^ 23); k3[0] = (char) (k3[11] ^ 3); k3[12] = (char) (k3[16] ^ 13); k3[5] = (char) (k3[11] ^ 28); k3[4] = (char) (k3[0] ^ 25); k3[7] = (char) (k3[0] ^ 3); k3[8] = (char) (k3[12] ^ 58); k3[6] = (char) (k3[5] ^ 26); k3[2] = (char) (k3[8] ^ 54); k3[9] = (char) (k3[14] ^ 11); k3[1] = (char) (k3[9] ^ 23); k3[3] = (char) (k3[12] ^ 31); k3[15] = (char) (k3[9] ^ 44); k3[10] = (char) (k3[0] ^ 3); k3[13] = (char) (k3[7] ^ 28);
        obj = map.get(new String(k3).intern());
        // nick is the only optional entry: a missing, null or non-String value becomes null
        // instead of failing the whole read.
        final String nick = (obj instanceof String) ? (String) obj : null;
        char[] k4 = new char[12];
        k4[6] = (char) (-6098 ^ -6080); k4[2] = (char) (k4[6] ^ 29); k4[9] = (char) (k4[6] ^ 10); k4[11] = (char) (k4[2] ^ 11); k4[5] = (char) (k4[6] ^ 1); k4[1] = (char) (k4[11] ^ 29); k4[0] = (char) (k4[11] ^ 11); k4[10] = (char) (k4[11] ^ 29); k4[7] = (char) (k4[11] ^ 49); k4[8] = (char) (k4[0] ^ 29); k4[3] = (char) (k4[7] ^ 58); k4[4] = (char) (k4[0] ^ 26);
        obj = map.get(new String(k4).intern());
        // Only an Integer passes this check. For example, a map holding the Long 3 under this key
        // fails here and returns null, even though 3 would fit in an int.
        if (!(obj instanceof Integer)) return null;
        // Unboxes the Integer confirmed above, with no range check, so any int, including
        // negatives and zero, is accepted.
        final int version = (int) obj;
        char[] k5 = new char[6];
        k5[1] = (char) (-25648 ^ -25693); k5[3] = (char) (k5[1] ^ 1); k5[0] = (char) (k5[1] ^ 6); k5[2] = (char) (k5[0] ^ 16); k5[4] = (char) (k5[1] ^ 58); k5[5] = (char) (k5[0] ^ 17);
        obj = map.get(new String(k5).intern());
        if (!(obj instanceof String)) return null;
        final String path = (String) obj;
        char[] k6 = new char[16];
        k6[1] = (char) (19543 ^ 19491); k6[2] = (char) (k6[1] ^ 27); k6[13] = (char) (k6[2] ^ 6); k6[11] = (char) (k6[1] ^ 21); k6[0] = (char) (k6[1] ^ 7); k6[14] = (char) (k6[2] ^ 28); k6[9] = (char) (k6[11] ^ 2); k6[3] = (char) (k6[2] ^ 29); k6[6] = (char) (k6[13] ^ 12); k6[10] = (char) (k6[0] ^ 27); k6[4] = (char) (k6[14] ^ 18); k6[15] = (char) (k6[14] ^ 30); k6[8] = (char) (k6[11] ^ 4); k6[7] = (char) (k6[15] ^ 32); k6[12] = (char) (k6[2] ^ 1); k6[5] = (char) (k6[0] ^ 20);
        obj = map.get(new String(k6).intern());
        if (!(obj instanceof String)) return null;
        // This last string becomes the record's hash field; the earlier local named hash goes into
        // the map entry only.
        final String hash2 = (String) obj;

        // Arguments must follow the constructor's parameter order: id, then the second-key value
        // as infoHash, then token, nick, version, path and finally hash2 as hash. Swapping two
        // String arguments would still compile but would store values under the wrong keys.
        return new SessionRecord(id, hash, token, nick, version, path, hash2);
    }
}
