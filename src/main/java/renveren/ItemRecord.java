package renveren;

/**
 * Byte layout: typeCode, subType, flags, then the payload bytes.
 */
final class ItemRecord
{
  byte typeCode;
  byte subType;
  byte flags;
  byte[] payload;

  /**
   * payload must be set; a 2-byte payload gives 5 bytes.
   */
  public final byte[] toBytes()
  {
    byte[] data = new byte[3 + this.payload.length];
    data[0] = this.typeCode;

    data[1] = this.subType;
    data[2] = this.flags;

    System.arraycopy(this.payload, 0, data, 3, this.payload.length);

    return data;
  }

  public final void fromBytes(byte[] data)
    throws Exception
  {
    // At least one payload byte is required; 3 bytes or fewer are rejected.
    if (data.length <= 3) throw new Exception("CItem load error");

    this.typeCode = data[0];
    this.subType = data[1];
    this.flags = data[2];

    this.payload = new byte[data.length - 3];
    System.arraycopy(data, 3, this.payload, 0, this.payload.length);
  }
}
