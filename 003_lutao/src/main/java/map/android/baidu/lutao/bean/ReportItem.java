/*
 * One report type from the app config: its type code, its shown name and whether the user ticked it.
 */
package map.android.baidu.lutao.bean;

public class ReportItem {
    private final String id;
    private final String name;
    private boolean checked;

    public ReportItem(String type, String value) {
        this.id = type;
        this.name = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
