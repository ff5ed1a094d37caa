/*
 * Type-safe constants that name each sticker or frame kind by a string path and travel between
 * components as a Parcelable. writeToParcel writes only the path, and CREATOR maps it back to the
 * matching constant through GetEffectType. An unparcelled value is therefore the same instance as
 * the one sent, so identity checks such as isFrame keep working.
 */
package cn.garrilix.motu.effectlib;

import android.os.Parcel;
import android.os.Parcelable;

public class AddingEffectType implements Parcelable{
	/**
	 * These strings are written to the parcel and matched again in GetEffectType, so changing one
	 * here needs the same change there.
	 */
	public static final AddingEffectType Frame = new AddingEffectType("frame");
	public static final AddingEffectType FrameLand = new AddingEffectType("frame_land");
	public static final AddingEffectType DynamicFrame = new AddingEffectType("dynamic_frame");
	public static final AddingEffectType Text = new AddingEffectType("bubble");
	public static final AddingEffectType Blush = new AddingEffectType("blush");
	public static final AddingEffectType Cooleye = new AddingEffectType("cooleye");
	public static final AddingEffectType Lipstick = new AddingEffectType("lipstick");
	public static final AddingEffectType Acce = new AddingEffectType("acce");
	public static final AddingEffectType Custom = new AddingEffectType("custom");
	public static final AddingEffectType Joke = new AddingEffectType("joke");	
	public static final AddingEffectType Word = new AddingEffectType("word");
	public static final AddingEffectType CollageFreeBg = new AddingEffectType("collagefreebg");
	public static final AddingEffectType CollageTemplateBg = new AddingEffectType("collagetemplatebg");
	public static final AddingEffectType EyeLine = new AddingEffectType("eyeline");
	public static final AddingEffectType Theme = new AddingEffectType("theme");
	public static final AddingEffectType Cleavage = new AddingEffectType("cleavage");
	
	
	private String mPath;
	
    public String getPath(){
        return mPath;
    }
    
    /**
     * Private, so the constants above are the only instances and == can stand in for equals.
     */
    private AddingEffectType(String path){
        mPath = path;
    }
        	        
    
    public static final Creator<AddingEffectType> CREATOR = new Creator<AddingEffectType>() {
    	
    	// 将Parcel中的数据转变为当前类的Object实例
        public AddingEffectType createFromParcel(Parcel in) {
        	// Returns the shared constant rather than a new object; an unrecognised string yields
        	// null.
        	return GetEffectType(in.readString());
        }

        public AddingEffectType[] newArray(int size) {
            return new AddingEffectType[size];
        }
    };

    public int describeContents() {
        return 0;
    }
    
    // 将当前类中的实例变量全部填入Parcel以方便传输
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
    }   
    
    /**
     * Linear chain of string compares: every constant's string must appear here or it unparcels as
     * null. A null str throws NullPointerException at the first equals. Example: "bubble" yields
     * Text.
     */
    private static AddingEffectType GetEffectType(String str){
    	AddingEffectType outEffectType = null;
    	
		if (str.equals("frame")){
			outEffectType = Frame;
		} else if (str.equals("frame_land")) {
			outEffectType = FrameLand;
		} else if (str.equals("dynamic_frame")) {
			outEffectType = DynamicFrame;
		} else if (str.equals("bubble")){
			outEffectType = Text;
		} else if (str.equals("blush")){
			outEffectType = Blush;
		} else if (str.equals("acce")){
			outEffectType = Acce;
		} else if (str.equals("custom")){
			outEffectType = Custom;
		} else if (str.equals("joke")){
			outEffectType = Joke;
		} else if (str.equals("word")){
			outEffectType = Word;
		} else if (str.equals("collagefreebg")){
			outEffectType = CollageFreeBg;
		} else if (str.equals("collagetemplatebg")){
			outEffectType = CollageTemplateBg;
		} else if (str.equals("eyeline")) {
			outEffectType = EyeLine;
		} else if (str.equals("cooleye")) {
			outEffectType = Cooleye;
		} else if (str.equals("lipstick")){
		    outEffectType = Lipstick;
		} else if (str.equals("theme")){
		    outEffectType = Theme;
		} else if (str.equals("cleavage")){
		    outEffectType = Cleavage;
		}
		return outEffectType;
    }    
    
    public boolean isFrame(){    	
    	// Reference comparison holds because parcelling round-trips to these same constants.
    	return (this == Frame) 
    		|| (this == FrameLand)
    		|| (this == DynamicFrame);
    }
    
}
