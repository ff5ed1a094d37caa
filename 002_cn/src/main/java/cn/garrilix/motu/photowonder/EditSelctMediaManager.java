/*
 * Keeps process-wide static state for a batch of picked images: selctDataList holds one
 * EditMediaData per image, and uploadedList holds the upload responses. updateSelectData picks the
 * current image by original path. updateEditPicture then records the saved edit on it, and
 * getEditPathWithOriginPath hands back the edited path when one exists. addUploadedData marks
 * images uploaded as responses arrive, and isAllHasUpload compares the two list sizes.
 */
package cn.garrilix.motu.photowonder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSelctMediaManager {

	public static final List<EditMediaData> selctDataList = new ArrayList<>();
	//已上传页面详情数据
	public static final List<JSONObject> uploadedList = new ArrayList<>();

	public static void clearSelcData(){
		selctDataList.clear();
	}

	public static void addAllData(List<EditMediaData> list){
		selctDataList.clear();
		selctDataList.addAll(list);
	}

	/**
	 * Every entry whose original path matches is selected and all others are cleared.
	 * TextUtils.equals treats two null paths as equal.
	 */
	public static void updateSelectData(EditMediaData selectDatya){

		if(selctDataList ==null )
			return;
		for(int i=0;i<selctDataList.size();i++){
			if(TextUtils.equals(selectDatya.getOriginPath(),selctDataList.get(i).getOriginPath())){
				selctDataList.get(i).setSelect(true);
			}else {
				selctDataList.get(i).setSelect(false);
			}
		}
	}

	/**
	 * Writes the saved path onto every selected entry; nothing changes when none is selected.
	 */
	public static void updateEditPicture(String savePath){
		if(selctDataList ==null )
			return;
		for(int i=0;i<selctDataList.size();i++){
			if(selctDataList.get(i).isSelect()){
				selctDataList.get(i).setHasEdit(true);
				selctDataList.get(i).setEditPath(savePath);
			}
		}
	}

	/**
	 * Returns "" for a null path, the edited path when the matching entry was edited, and
	 * otherwise the given path unchanged.
	 */
	public static String getEditPathWithOriginPath(String originPath){
		if(selctDataList ==null || originPath==null )
			return "";
		for(int i=0;i<selctDataList.size();i++){
			if(originPath.equals(selctDataList.get(i).getOriginPath())){
				if(selctDataList.get(i).isHasEdit()){
					return selctDataList.get(i).getEditPath();
				}
			}
		}
		return originPath;
	}

	public static EditMediaData getSelectData(){
		if(selctDataList ==null )
			return null;
		for(int i=0;i<selctDataList.size();i++){
			if(selctDataList.get(i).isSelect()){
					return selctDataList.get(i);
			}
		}
		return null;
	}


	/**
	 * The index is not range-checked, so List.get throws for an out-of-range value.
	 */
	public static EditMediaData getSelectData(int i){
		if(selctDataList ==null )
			return null;
		return selctDataList.get(i);
	}

	/**
	 * Reads post_result.result.origin_url from the response. If a key is missing, the
	 * JSONException is logged and the entry is not marked uploaded; the response is still appended,
	 * so the batch completes and the publish step reports the failure.
	 */
	public static void addUploadedData(JSONObject jsonObject,EditMediaData data){
		for(int i=0;i<selctDataList.size();i++){
			if(TextUtils.equals(selctDataList.get(i).getOriginPath(),data.getOriginPath())){
				try {
					JSONObject jsonData = jsonObject.getJSONObject("post_result");
					String  originUrl = jsonData.getJSONObject("result").getString("origin_url");
					selctDataList.get(i).setUploadOriginPath(originUrl);
					selctDataList.get(i).setHasUpload(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		uploadedList.add(jsonObject);
	}

	/**
	 * Counts only, so a response added twice for one image can make this true while another image
	 * is still pending.
	 */
	public static boolean isAllHasUpload(){
		return uploadedList.size()==selctDataList.size();
	}

	/**
	 * Orders responses by their "index" field, ascending; optInt gives 0 when the field is
	 * missing, so such responses sort first.
	 */
	public static void sortUploadList(){
		for (int i = 0; i < uploadedList.size(); i++) {
			try {
            Collections.sort(uploadedList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    int x = o1.optInt("index");
                    int y = o2.optInt("index");
                    return Integer.compare(x, y);
                }
            });
			}catch (Exception e){
				e.toString();
			}
        }
	}

	public static void clearUploadedData(){
		for(int i=0;i<selctDataList.size();i++){
			selctDataList.get(i).setUploadOriginPath("");
			selctDataList.get(i).setHasUpload(false);

		}
		uploadedList.clear();
	}

	/**
	 * path must not be null, since equals is called on it.
	 */
	public static boolean isPathInSelct(String path){
		for (int i = 0; i < selctDataList.size(); i++) {
			if(path.equals(selctDataList.get(i).getOriginPath())){
				return  true;
			}
		}
		return false;
	}
	public static EditMediaData getEditDataWithPath(String path){
		for (int i = 0; i < selctDataList.size(); i++) {
			if (path.equals(selctDataList.get(i).getOriginPath())) {
				return selctDataList.get(i);
			}
		}
		return null;
	}
}
