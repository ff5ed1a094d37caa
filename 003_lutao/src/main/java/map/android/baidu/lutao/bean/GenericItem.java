/*
 * A titled coordinate with a type code, a typed payload and a selection flag that starts
 * unchecked.
 */
package map.android.baidu.lutao.bean;

public class GenericItem<T> {
    public String title;
    public double x;
    public double y;
    public int type;
    public T payload;
    public boolean checked = false;
}
