/*
 * Address create, delete and update over the LutaoApi singleton: upload adds an address, delete
 * removes one by id, and submit updates one by id. The isDefault flag is passed as a string, and
 * every result goes to the JsonCallback.
 */
package map.android.baidu.lutao.e.facade;

import map.android.baidu.lutao.api2.LutaoApi;
import map.android.baidu.lutao.e.base.BaseHandler;
import map.android.baidu.lutao.e.base.JsonCallback;

public class UploadApi extends BaseHandler {
    public void upload(String address, String detail, String isDefault,JsonCallback callback){
        LutaoApi.getInstance().addAddress(address,detail,isDefault,callback);
    }
    public void delete(String addressId,JsonCallback callback){
        LutaoApi.getInstance().deleteAddress(addressId,callback);
    }
    public void submit(String addressId,String address, String detail, String isDefault, JsonCallback callback){
        LutaoApi.getInstance().updateAddress(addressId,address,detail,isDefault,callback);
    }
}
