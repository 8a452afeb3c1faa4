/*
 * Holds one guest's values and converts them to and from an 11-byte record: guestId in bytes 0 to
 * 3, mood at 4, tier at 5, spawnTurn in 6 to 9 and stance at 10. The ints are converted by
 * HellKing.toBytes and HellKing.fromBytes.
 */
package renveren;

final class Guest {
    int guestId;
    byte mood;
    byte tier;
    int spawnTurn;
    byte stance;

    public final byte[] serialize() {
        byte[] buffer = new byte[11];
        System.arraycopy(HellKing.toBytes(guestId), 0, buffer, 0, 4);
        buffer[4] = mood;
        buffer[5] = tier;
        System.arraycopy(HellKing.toBytes(spawnTurn), 0, buffer, 6, 4);
        buffer[10] = stance;
        return buffer;
    }

    public final void deserialize(byte[] data) throws Exception {
        // Longer arrays are accepted, and bytes past the eleventh are ignored.
        if (data.length < 11) {
            throw new Exception("CGuest load error");
        }
        byte[] buf = new byte[4];
        System.arraycopy(data, 0, buf, 0, 4);
        guestId = HellKing.fromBytes(buf);
        mood = data[4];
        tier = data[5];
        System.arraycopy(data, 6, buf, 0, 4);
        spawnTurn = HellKing.fromBytes(buf);
        stance = data[10];
    }

    public final int getSize() {
        return 11;
    }
}
