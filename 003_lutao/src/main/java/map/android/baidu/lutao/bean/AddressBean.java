/*
 * One delivery address of the user, handed to the edit page as a Parcelable.
 */
package map.android.baidu.lutao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBean implements Parcelable {
    private int id;
    private String name;
    private String mobile;
    private String detail;
    private int isDefault;

    public AddressBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The phone number, as the list and the edit page show it.
     */
    public String getPhone() {
        return mobile;
    }

    /**
     * The address line, as the list and the edit page show it.
     */
    public String getAddress() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(detail);
        dest.writeInt(isDefault);
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            AddressBean bean = new AddressBean();
            bean.id = in.readInt();
            bean.name = in.readString();
            bean.mobile = in.readString();
            bean.detail = in.readString();
            bean.isDefault = in.readInt();
            return bean;
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
