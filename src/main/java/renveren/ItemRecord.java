package renveren;

/**
 * Byte layout: kind, grade, count, then one condition byte per cell.
 */
final class ItemRecord
{
  byte kind;
  byte grade;
  byte count;
  byte[] conditions;

  /**
   * conditions must be set; 2 conditions give 5 bytes.
   */
  public final byte[] toBytes()
  {
    byte[] data = new byte[3 + this.conditions.length];
    data[0] = this.kind;

    data[1] = this.grade;
    data[2] = this.count;

    System.arraycopy(this.conditions, 0, data, 3, this.conditions.length);

    return data;
  }

  public final void fromBytes(byte[] data)
    throws Exception
  {
    // At least one condition byte is required; 3 bytes or fewer are rejected.
    if (data.length <= 3) throw new Exception("CItem load error");

    this.kind = data[0];
    this.grade = data[1];
    this.count = data[2];

    this.conditions = new byte[data.length - 3];
    System.arraycopy(data, 3, this.conditions, 0, this.conditions.length);
  }
}
