/*
 * The direction a link is travelled in, as the two low bits of its packed attributes give it.
 */
package map.android.baidu.lutao.overlay;

public enum RtDirection {
    NONE, FORWARD, BACKWARD, BOTH;

    public static RtDirection fromValue(short value) {
        return values()[value & 0x03];
    }
}
