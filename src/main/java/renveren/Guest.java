package renveren;

/**
 * 11-byte record: id at 0 to 3, kind at 4, level at 5, amount at 6 to 9, state at 10.
 */
final class Guest {
    int id;
    byte kind;
    byte level;
    int amount;
    byte state;

    public final byte[] serialize() {
        byte[] buffer = new byte[11];
        System.arraycopy(HellKing.toBytes(id), 0, buffer, 0, 4);
        buffer[4] = kind;
        buffer[5] = level;
        System.arraycopy(HellKing.toBytes(amount), 0, buffer, 6, 4);
        buffer[10] = state;
        return buffer;
    }

    public final void deserialize(byte[] data) throws Exception {
        // Shorter input is rejected. Bytes past 11 are ignored.
        if (data.length < 11) {
            throw new Exception("CGuest load error");
        }
        byte[] buf = new byte[4];
        System.arraycopy(data, 0, buf, 0, 4);
        id = HellKing.fromBytes(buf);
        kind = data[4];
        level = data[5];
        System.arraycopy(data, 6, buf, 0, 4);
        amount = HellKing.fromBytes(buf);
        state = data[10];
    }

    public final int getSize() {
        return 11;
    }
}
