package nd.sdp.android.im.core.im.imCore.codec;

/**
 * 字节数据缩窄辅助类
 *
 */
public final class DataNarrow {

    public static final int LONG = 8;
    public static final int INT = 4;
    public static final int SHORT = 2;

    private DataNarrow() {}

    /**
     * int转byte[]
     *
     * @param arg    int 数据
     * @param buffer 转成的byte[]
     * @param offset 开始位置
     */
    public static void intToBytes(int arg, byte[] buffer, int offset) {
        // Writes little-endian: the low byte goes first. 0x01020304 becomes 04 03 02 01. The shift
        // 4<<2 is 16 and (4<<2)+8 is 24.
        buffer[offset] = (byte) (arg & 0xff);
        buffer[offset + 1] = (byte) (arg >> 8 & 0xff);
        buffer[offset + 2] = (byte) (arg >> (4 << 2) & 0xff);
        buffer[offset + 3] = (byte) (arg >> ((4 << 2) + 8) & 0xff);
    }

    /**
     * byte[] 转 int
     *
     * @param args   待转的byte[]
     * @param offset 从哪个位置开始解析
     * @return 转成的int
     */
    public static int bytesToInt(byte[] args, int offset) {
        // Reads the little-endian order written by intToBytes; adding 256 to negative bytes turns
        // each one into 0..255 before shifting.
        return (((args[offset] >= 0) ? args[offset] : (args[offset] + 256))
                + (((args[offset + 1] >= 0) ?
                args[offset + 1] : (args[offset + 1] + 256)) << 8)
                + (((args[offset + 2] >= 0) ?
                args[offset + 2] : (args[offset + 2] + 256)) << (4 << 2)) + (((args[offset + 3] >= 0
        ) ? args[offset + 3] :
                (args[offset + 3] + 256)) << ((4 << 2) + 8)));
    }

    /**
     * byte[]转成short
     *
     * @param args   待转的byte[]
     * @param offset 从哪个位置开始解析
     * @return 转成的short
     */
    public static int bytesToShort(byte[] args, int offset) {
        // Big-endian, matching shortToBytes: the first byte is the high one. Result is 0..65535,
        // returned as int.
        return (((args[offset] >= 0) ? args[offset] : (args[offset] + 256)) << 8)
                + (
                (args[offset + 1] >= 0) ?
                        args[offset + 1] : (args[offset + 1] + 256));
    }

    /**
     * byte[]转成byte
     *
     * @param args   待转的byte[]
     * @param offset 从哪个位置开始解析
     * @return 转成的byte
     */
    public static int bytesToByte(byte[] args, int offset) {
        return (args[offset] >= 0) ? args[offset] : (args[offset] + 256);
    }

    /**
     * short转byte[]
     *
     * @param arg    short数据
     * @param buffer 转成的byte[]
     * @param offset 开始位置
     */
    public static void shortToBytes(int arg, byte[] buffer, int offset) {
        // Big-endian, unlike intToBytes: the high byte is stored at offset and the low byte at
        // offset+1, so 0x444E is written 44 4E.
        buffer[offset + 1] = (byte) (arg & 0xff);
        buffer[offset] = (byte) (arg >> 8 & 0xff);
    }

}
