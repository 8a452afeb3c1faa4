package renveren;

/**
 * Stored as exactly three bytes in the order kind, grade, condition. size() must stay equal to that
 * length.
 */
final class SaveBlock {
    byte kind;
    byte grade;
    byte condition;

    public final byte[] toBytes() {
        byte[] data = new byte[3];
        data[0] = kind;
        data[1] = grade;
        data[2] = condition;
        return data;
    }

    /**
     * Input shorter than three bytes throws. Bytes past the third are ignored.
     */
    public final void fromBytes( byte[] data ) throws Exception {
        if ( data.length < 3 ) {
            throw new Exception( "CItempro load error" );
        }
        kind = data[0];
        grade = data[1];
        condition = data[2];
    }

    public final int size() {
        return 3;
    }
}
