/*
 * Plain data holder for a name, coordinates, path, URL and a remark that starts empty.
 */
package map.android.baidu.lutao.bean;

public class TaskInfo {
    public double latitude;
    public double longitude;
    public String name;
    public String path;
    public String remark = "";
    public String url;
}
