/*
 * Sends three kinds of queries through the component manager to the school component: real-time
 * arrival for one line at a station, the lines serving a station, and stations near a point. Each
 * is a QUERY request whose task parameter picks the query. Each request method builds a
 * ComBaseParams and registers a response handler. The handler checks for status code 1, parses the
 * entity content as a JSON string into the nested data classes, and reports through the matching
 * callback's success method or through onFail. The helper holds no state of its own; one shared
 * instance comes from getInstance, and the station and line queries also send the current
 * map-centre city.
 */
package map.android.baidu.school.util;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.MLog;

import java.util.ArrayList;

import map.android.baidu.school.BaseComAPIManage;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtBusHelper {

    public static final String BUS_TAG = "公交站";
    public static final String RTBL_BUS_TAG = "rtbl公交站";

    /**
     * Display texts placed in Bsd.remainStr: waiting for the first departure when rtbusStatus is
     * nonzero, and the texts for arrvStatus 1 and 2; makeRemainInfo also uses RTBUS_ARRIVING for a
     * stop count that is not positive.
     */
    public static final String RTBUS_FIRST_BUS = "等待首站发车";
    public static final String RTBUS_ARRIVING = "即将到站";
    public static final String RTBUS_HAS_ARRIVE = "车已到站";

    /**
     * Returns the one instance that the Holder class creates lazily on first access.
     */
    public static RtBusHelper getInstance() {
        return RtBusHelper.Holder.SELF;
    }

    /**
     * Asks for real-time data on the line lineUid at the station stationUid in the map-centre city. callBack receives
     * one RtBus on status 1 and onFail on any other status; nothing is reported when callBack is
     * null.
     */
    public void reqRtBus(String stationUid, String lineUid, final RtBusCallBack callBack) {
        MLog.e("rtbus", "send reqRtBus");
        ComRequest comRequest =
                new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "QUERY");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(Target.SCHOOL_COM);
        comBaseParams.putBaseParameter("task", Task.SCHOOL_REQ_RTBUS);
        comBaseParams.putBaseParameter(Const.STATION, stationUid);
        comBaseParams.putBaseParameter(Const.LINE, lineUid);
        // Appending an empty string sends the city in its text form, whatever type
        // getMapCenterCity returns.
        comBaseParams.putBaseParameter(Const.CITY, BaseComAPIManage.getInstance().getMapCenterCity() + "");
        comRequest.setParams(comBaseParams);
        try {
            // The handler always returns null, so results reach the caller only through callBack.
            ComponentManager.getComponentManager().request(comRequest, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    try {
                        if (callBack != null) {
                            if (response.getResponseStatus().getStatusCode() == 1) {
                                RtBus rtbus = new RtBus();
                                Object responseBody = response.getResponseEntity().getEntityContentObject();
                                // The entity content must be a JSON object string. lineName,
                                // lineRawName and remainTime are required, while remainStop,
                                // rtBusStatus and arriveStatus keep 0 when their keys are absent.
                                String data = (String) responseBody;
                                JSONObject jsonObject = new JSONObject(data);
                                rtbus.lineName = jsonObject.getString("lineName");
                                rtbus.lineRawName = jsonObject.getString("lineRawName");
                                rtbus.remainTime = jsonObject.getInt("remainTime");
                                if (jsonObject.has("remainStop")) {
                                    // The reported stop count is raised by one before it is
                                    // stored, so a reported 2 becomes 3.
                                    rtbus.remainStop = jsonObject.getInt("remainStop") + 1;
                                }
                                if (jsonObject.has("rtbusStatus")) {
                                    rtbus.rtBusStatus = jsonObject.getInt("rtbusStatus");
                                }
                                if (jsonObject.has("arrvStatus")) {
                                    rtbus.arriveStatus = jsonObject.getInt("arrvStatus");
                                }
                                callBack.onRtBus(rtbus);
                                MLog.e("rtbus", "recv reqRtBus");
                            } else {
                                MLog.e("rtbus", "recv reqRtBus fail");
                                callBack.onFail();
                            }
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the lines serving the station stationUid. Only the first two entries of the returned JSON
     * array become Bsd records, each with ready-made display strings.
     */
    public void reqBsd(String stationUid, final BsdCallBack callBack) {
        ComRequest comRequest =
                new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "QUERY");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(Target.SCHOOL_COM);
        comBaseParams.putBaseParameter("task", Task.SCHOOL_REQ_BSD);
        comBaseParams.putBaseParameter(Const.STATION, stationUid);
        comBaseParams.putBaseParameter(Const.CITY, BaseComAPIManage.getInstance().getMapCenterCity() + "");

        comRequest.setParams(comBaseParams);
        try {
            ComponentManager.getComponentManager().request(comRequest, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    try {
                        if (callBack != null) {
                            if (response.getResponseStatus().getStatusCode() == 1) {
                                final Bsds bsds = new Bsds();
                                // The list is created before parsing, so an empty array still
                                // reaches onBsd as an empty list rather than null.
                                bsds.bsdArrayList = new ArrayList<>();
                                Object responseBody = response.getResponseEntity().getEntityContentObject();
                                String data = (String) responseBody;
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Bsd bsd = new Bsd();
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    MLog.e("bsdData", "bsd json:" + jsonObject.toString());
                                    bsd.lineName = jsonObject.getString("lineName");
                                    // The direction text is prefixed with a heading label before
                                    // it is stored.
                                    bsd.dirName = "开往" + jsonObject.getString("directionName");
                                    bsd.lineUid = jsonObject.getString("lineUid");
                                    bsd.rtBusStatus = jsonObject.getInt("rtbusStatus");
                                    bsd.startTime = jsonObject.getString("startTime");
                                    bsd.stopTime = jsonObject.getString("endTime");
                                    // Joins both times with their first-bus and last-bus labels;
                                    // for example, 06:00 and 22:00 give the first label with
                                    // 06:00, a space, then the last label with 22:00.
                                    bsd.starStopTimeStr = "首车" + bsd.startTime + " 末车" + bsd.stopTime;
                                    bsd.stationUid = jsonObject.getString("stationUid");
                                    // Only a line with rtbusStatus 0 gets arrival text derived
                                    // from arrvStatus; any other value shows RTBUS_FIRST_BUS.
                                    if (bsd.rtBusStatus == 0) {
                                        if (jsonObject.has("arrvStatus")) {
                                            bsd.arriveStatus = jsonObject.getInt("arrvStatus");
                                        }
                                        // arriveStatus stays 0 when arrvStatus is missing. With 0,
                                        // remainStr is built only if both remainStop and
                                        // remainTime are present, and otherwise stays null. It
                                        // also stays null for arrvStatus values other than 0, 1
                                        // and 2.
                                        if (bsd.arriveStatus == 0) {
                                            if (jsonObject.has("remainStop") && jsonObject.has("remainTime")) {
                                                bsd.remainStop = jsonObject.getInt("remainStop") + 1;
                                                bsd.remainTime = jsonObject.getInt("remainTime");
                                                bsd.remainStr = makeRemainInfo(bsd.remainTime, bsd.remainStop);
                                            }
                                        } else if (bsd.arriveStatus == 1) {
                                            bsd.remainStr = RTBUS_ARRIVING;
                                        } else if (bsd.arriveStatus == 2) {
                                            bsd.remainStr = RTBUS_HAS_ARRIVE;
                                        }
                                    } else {
                                        bsd.remainStr = RTBUS_FIRST_BUS;
                                    }
                                    bsds.bsdArrayList.add(bsd);
                                    // Stops after two entries, so later lines in the response
                                    // never reach the callback.
                                    if (bsds.bsdArrayList.size() == 2) {
                                        break;
                                    }
                                }
                                callBack.onBsd(bsds);
                            } else callBack.onFail();
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the countdown as the stop count, a separator and whole minutes, treating remainTime
     * as seconds. For example, remainTime 150 and remainStop 3 give 3 stops and 2 minutes, because
     * 150/60 truncates to 2.
     */
    private String makeRemainInfo(int remainTime, int remainStop) {
        StringBuilder stringBuilder = new StringBuilder();
        if (remainStop > 0) {
            stringBuilder.append(remainStop + "站" + " · ");
            int minute = remainTime / 60;
            // Integer division gives 0 for anything under 60 seconds, and that is shown as 1
            // minute; for example, remainTime 45 shows 1.
            minute = minute == 0 ? 1 : minute;
            stringBuilder.append(minute + "分钟");
        } else {
            stringBuilder.append(RTBUS_ARRIVING);
        }
        MLog.e("rtbus", "remain:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Sends the point (x, y) and lists every returned station with its uid and integer
     * coordinates. Unlike reqBsd, there is no cap on the count and no city parameter.
     */
    public void reqRtbl(float x, float y, final RtblCallBack callBack) {
        ComRequest comRequest =
                new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "QUERY");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(Target.SCHOOL_COM);
        comBaseParams.putBaseParameter("task", Task.SCHOOL_REQ_RTBL);
        comBaseParams.putBaseParameter("pt", new Point(x, y));
        comRequest.setParams(comBaseParams);
        try {
            ComponentManager.getComponentManager().request(comRequest, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    try {
                        if (callBack != null) {
                            if (response.getResponseStatus().getStatusCode() == 1) {
                                final Rtbls rtbls = new Rtbls();
                                rtbls.rtblArrayList = new ArrayList<>();
                                Object responseBody = response.getResponseEntity().getEntityContentObject();
                                String data = (String) responseBody;
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Rtbl rtbl = new Rtbl();
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    rtbl.station = jsonObject.getString("station");
                                    // getInt truncates fractional coordinates in the response, so
                                    // 12.7 becomes 12.
                                    int posX = jsonObject.getInt("x");
                                    int posY = jsonObject.getInt("y");
                                    rtbl.pt = new Point(posX, posY);
                                    rtbl.uid = jsonObject.getString("uid");
                                    rtbls.rtblArrayList.add(rtbl);
                                }
                                callBack.onRtBl(rtbls);
                            } else callBack.onFail();
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onFail();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameter keys shared by reqRtBus and reqBsd; station and line carry uids.
     */
    public class Const {
        public static final String STATION = "station";
        public static final String LINE = "line";
        public static final String CITY = "city";
    }

    public class Rtbls {

        public ArrayList<Rtbl> rtblArrayList;

    }

    public class Rtbl {
        public String uid;
        public String station;
        public Point pt;

    }

    /**
     * Result of reqRtBus; its remainStop already includes the added one.
     */
    public class RtBus {
        public String stationNime;
        public String lineName;
        public String lineRawName;
        public int remainTime;
        public int rtBusStatus;
        public int arriveStatus;
        public int remainStop;
    }

    public class Bsds {

        public ArrayList<Bsd> bsdArrayList;

    }

    public class Bsd {

        public String lineName;
        public String lineUid;
        public String dirName;
        public int rtBusStatus;
        public String startTime;
        public String stopTime;
        public String starStopTimeStr;
        public int remainTime;
        public int remainStop;
        public String remainStr;
        public int arriveStatus;        //1:即将到站 2:车已到站
        public String stationUid;
    }

    public interface RtBusCallBack {
        void onRtBus(RtBus rtBus);

        void onFail();
    }

    public interface BsdCallBack {
        void onBsd(Bsds bsds);

        void onFail();
    }

    public interface RtblCallBack {
        void onRtBl(Rtbls rtbls);

        void onFail();
    }

    private static class Holder {
        static final RtBusHelper SELF = new RtBusHelper();
    }

    /**
     * The target value sent with every request. It is private, so only this helper's own methods
     * can pass it.
     */
    public class Target {
        private static final String SCHOOL_COM = "school_com";
    }

    /**
     * Task values that tell the target component which of the three queries to run.
     */
    public class Task {
        public static final String SCHOOL_REQ_RTBUS = "school_req_rtbus";
        public static final String SCHOOL_REQ_BSD = "school_req_bsd";
        public static final String SCHOOL_REQ_RTBL = "school_req_rtbl";
    }
}
