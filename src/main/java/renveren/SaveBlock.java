package renveren;

/**
 * Stored as exactly three bytes in the order stage, level, flags. size() must stay equal to that
 * length.
 */
final class SaveBlock {
    byte stage;
    byte variant;
    byte flags;

    public final byte[] toBytes() {
        byte[] data = new byte[3];
        data[0] = stage;
        data[1] = variant;
        data[2] = flags;
        return data;
    }

    /**
     * Input shorter than three bytes throws. Bytes past the third are ignored.
     */
    public final void fromBytes( byte[] data ) throws Exception {
        if ( data.length < 3 ) {
            throw new Exception( "CItempro load error" );
        }
        stage = data[0];
        variant = data[1];
        flags = data[2];
    }

    public final int size() {
        return 3;
    }
}
