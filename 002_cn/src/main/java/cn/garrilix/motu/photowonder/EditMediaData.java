/*
 * Holds the state of one picked image: its original path, the path of the edited copy, flags for
 * selection, editing and upload, and the origin URL that an upload returns.
 */
package cn.garrilix.motu.photowonder;

public class EditMediaData{

	//原始路径
	private String originPath;
	//编辑后保存路径
	private String editPath;
	//是否被选中
	private boolean  isSelect;
	//是否编辑
	private boolean hasEdit;
	//是否已经上传
	private boolean hasUpload;
	//返回的原图路径
	private String uploadOriginPath;

	/**
	 * Only the original path is set here; the other fields start as null or false until the
	 * manager updates them.
	 */
	public EditMediaData(String path){
		originPath = path;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public String getEditPath() {
		return editPath;
	}

	public void setEditPath(String editPath) {
		this.editPath = editPath;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isHasEdit() {
		return hasEdit;
	}

	public void setHasEdit(boolean hasEdit) {
		this.hasEdit = hasEdit;
	}

	public boolean isHasUpload() {
		return hasUpload;
	}

	public void setHasUpload(boolean hasUpload) {
		this.hasUpload = hasUpload;
	}

	public String getUploadOriginPath() {
		return uploadOriginPath;
	}

	public void setUploadOriginPath(String uploadOriginPath) {
		this.uploadOriginPath = uploadOriginPath;
	}
}
