/*
 * A parcelable record for one claimable prize. It is filled through setters and passed between
 * Android components by writing its fields to a Parcel and rebuilding it through CREATOR.
 */
package map.android.baidu.lutao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClaimPrizeBean implements   Parcelable{

    private String name;
    /**
     * Set and parcelled, but no getter exposes it.
     */
    private String id;
    private String code;
    private int count;
    private String description;
    private String imageUrl;


    /**
     * Leaves every field null and count at zero until the setters run.
     */
    public ClaimPrizeBean(){}

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeString(code);
        parcel.writeInt(count);
        parcel.writeString(description);
        parcel.writeString(imageUrl);
    }


    protected ClaimPrizeBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.code = in.readString();
        this.count = in.readInt();
        this.description = in.readString();
        this.imageUrl = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to unmarshal the class; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<ClaimPrizeBean> CREATOR = new Creator<ClaimPrizeBean>() {
        @Override
        public ClaimPrizeBean createFromParcel(Parcel in) {
            return new ClaimPrizeBean(in);
        }

        @Override
        public ClaimPrizeBean[] newArray(int size) {
            return new ClaimPrizeBean[size];
        }
    };


}
