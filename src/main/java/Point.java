/**
 * Plain holder for a position, a byte image index and a direction.
 */
public final class Point {

    public int x;
    public int y;
    public byte imageIndex;
    public byte direction;
}
