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
    byte[] arrayOfByte;
    (arrayOfByte = new byte[3 + this.payload.length])[0] = this.typeCode;

    arrayOfByte[1] = this.subType;
    arrayOfByte[2] = this.flags;

    System.arraycopy(this.payload, 0, arrayOfByte, 3, this.payload.length);

    return arrayOfByte;
  }

  public final void fromBytes(byte[] paramArrayOfByte)
    throws Exception
  {
    // At least one payload byte is required; 3 bytes or fewer are rejected.
    if (paramArrayOfByte.length <= 3) throw new Exception("CItem load error");

    this.typeCode = paramArrayOfByte[0];
    this.subType = paramArrayOfByte[1];
    this.flags = paramArrayOfByte[2];

    this.payload = new byte[paramArrayOfByte.length - 3];
    System.arraycopy(paramArrayOfByte, 3, this.payload, 0, this.payload.length);
  }
}
