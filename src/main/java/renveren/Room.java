/*
 * Holds a room's five slots, its guest and three byte fields, and converts them to and from one
 * fixed-size byte record in which the parts follow one another. The constructor leaves the slots
 * null. deserialize creates them, and serialize and getSize both read them.
 */
package renveren;

/**
 * Fixed-size record: 5 card slots, the guest, the 4-byte start tick, then level, state and flag as
 * single bytes.
 */
final class Room {
    SaveBlock slots[];
    Guest guest;
    int startTick;
    byte phase;
    byte status;
    byte duration;

    public Room() {
        slots = new SaveBlock[5];
        guest = new Guest();
    }

    public final byte[] serialize() {
        byte[] buffer = new byte[getSize()];
        int offset = 0;
        for (int i = 0; i < 5; i++) {
            try {
                System.arraycopy(slots[i].toBytes(), 0, buffer, offset, slots[i].size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The offset advances even when a slot fails to convert, so later fields keep their
            // positions and that slot's bytes stay zero.
            offset += slots[i].size();
        }
        System.arraycopy(guest.serialize(), 0, buffer, offset, guest.getSize());
        offset += guest.getSize();
        System.arraycopy(HellKing.toBytes(startTick), 0, buffer, offset, 4);
        offset += 4;
        buffer[offset++] = phase;
        buffer[offset++] = status;
        buffer[offset] = duration;
        return buffer;
    }

    public final void deserialize(byte[] data) throws Exception {
        for (int i = 0; i < 5; i++) {
            // The slots are created before the size check because getSize reads slots[0]; while
            // the slots are null, getSize returns 0.
            slots[i] = new SaveBlock();
        }
        if (data.length < getSize()) {
            throw new Exception("CRoom load error");
        }
        int readOffset = 0;
        // One buffer, sized from slot 0, is reused for every slot.
        byte[] slotBuf = new byte[slots[0].size()];
        for (int i = 0; i < 5; i++) {
            System.arraycopy(data, readOffset, slotBuf, 0, slots[i].size());
            slots[i].fromBytes(slotBuf);
            readOffset += slots[i].size();
        }
        byte[] guestBuf = new byte[guest.getSize()];
        System.arraycopy(data, readOffset, guestBuf, 0, guest.getSize());
        guest.deserialize(guestBuf);
        readOffset += guest.getSize();
        byte[] numberBuf = new byte[4];
        System.arraycopy(data, readOffset, numberBuf, 0, 4);
        readOffset += 4;
        startTick = HellKing.fromBytes(numberBuf);
        phase = data[readOffset++];
        status = data[readOffset++];
        duration = data[readOffset];
    }

    public final int getSize() {
        try {
            // The 7 bytes cover the 4-byte startTick and the three single-byte fields. With a slot
            // size S the record is 5S + 11 + 7 = 5S + 18 bytes.
            return slots[0].size() * 5 + guest.getSize() + 7;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}
