/*
 * Mutable box, so code can share and update one int.
 */
package map.android.baidu.school.event;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
