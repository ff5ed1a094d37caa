/*
 * A titled coordinate with a type code, a typed payload and a selection flag that starts
 * unchecked.
 */
package map.android.baidu.lutao.bean;

public class GenericItem<T> {
    public String title;
    public double lat;
    public double lng;
    public int type;
    public T payload;
    public boolean checked = false;
}
