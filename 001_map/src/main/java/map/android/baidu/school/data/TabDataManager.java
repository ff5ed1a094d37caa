/*
 * Answers lookups and applies updates for a two-level tab structure of POI cards, always working
 * on lists the caller passes in rather than on data it keeps. Every tab lookup checks its index
 * against the list's bounds and returns a neutral value (false, "", an empty list or null) instead
 * of throwing. Card-level methods walk a card list and either find one entry or set a flag on one
 * card while clearing it on all others. The single instance holds no fields, so all calls share
 * nothing but the lists they are given.
 */
package map.android.baidu.school.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.SecondTabModel;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.util.RtBusHelper;

public class TabDataManager {

    /**
     * The holder class is loaded only on the first getInstance call, which makes creation lazy and
     * thread-safe under class-initialization rules.
     */
    private static class InstanceHolder {
        static final TabDataManager instance = new TabDataManager();
    }

    private TabDataManager() {
    }

    public static TabDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the tab's isMystiqueView flag; a null list, an index outside 0..size-1 or a null
     * entry all yield false.
     */
    public boolean isMystiqueAt(int position, List<FirstTabModel> firstTabList) {
        if (firstTabList != null && position >= 0 && position < firstTabList.size()) {
            FirstTabModel tabModel = firstTabList.get(position);
            if (tabModel == null) {
                return false;
            }
            return tabModel.isMystiqueView;
        }
        return false;
    }

    public boolean isShowBottomBarAt(int position, List<FirstTabModel> firstTabList) {
        if (firstTabList != null && position >= 0 && position < firstTabList.size()) {
            FirstTabModel tabModel = firstTabList.get(position);
            if (tabModel == null) {
                return false;
            }
            return tabModel.isShowBottomBar;
        }
        return false;
    }

    /**
     * A missing tab gives "", but a present tab returns its key as stored, which may itself be
     * null.
     */
    public String getKeyAt(int position, List<FirstTabModel> firstTabList) {
        if (firstTabList != null && position >= 0 && position < firstTabList.size()) {
            FirstTabModel tabModel = firstTabList.get(position);
            if (tabModel == null) {
                return "";
            }
            return tabModel.key;
        }
        return "";
    }

    /**
     * Takes the second-level tab at secondPosition inside the first-level tab at firstPosition;
     * any failed bound or null check returns a new empty list.
     */
    public List<SinglePoiCardModel> getPoiCards(int firstPosition, int secondPosition, List<FirstTabModel> firstTabList) {
        List<SinglePoiCardModel> poiCardModelList = new ArrayList<>();
        if (firstTabList != null && !firstTabList.isEmpty() && firstPosition >= 0 && firstPosition < firstTabList.size()) {
            FirstTabModel firstTabModel = firstTabList.get(firstPosition);
            if (firstTabModel == null) {
                return poiCardModelList;
            }
            List<SecondTabModel> secondTabModelList = firstTabModel.secondTabModelList;
            if (secondTabModelList != null && !secondTabModelList.isEmpty()) {
                if (secondPosition >= 0 && secondPosition < secondTabModelList.size()) {
                    // Returns the second tab's own list, not a copy, so changes the caller makes
                    // to it change the model.
                    return firstTabModel.secondTabModelList.get(secondPosition).poiCardModelList;
                }
                return poiCardModelList;
            }
            return poiCardModelList;
        }
        return poiCardModelList;
    }

    /**
     * Replaces the entry in place only when the index is valid and the new model is non-null;
     * otherwise the list is left unchanged.
     */
    public void setTabAt(int position, List<FirstTabModel> firstTabList, FirstTabModel firstTabModel) {
        if (firstTabList == null || firstTabList.isEmpty()) {
            return;
        }
        if (position < 0 || position >= firstTabList.size()) {
            return;
        }
        if (firstTabModel != null) {
            firstTabList.set(position, firstTabModel);
        }
    }

    /**
     * Linear scan that returns the first card whose uid matches; an empty uid returns null at
     * once, and null entries are skipped.
     */
    public SinglePoiCardModel findPoiByUid(String uid, List<SinglePoiCardModel> poiCardModelList) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (int i = 0; poiCardModelList != null && i < poiCardModelList.size(); i++) {
            SinglePoiCardModel cardModel = poiCardModelList.get(i);
            if (cardModel == null) {
                continue;
            }
            if (cardModel.uid.equals(uid)) {
                return cardModel;
            }
        }
        return null;
    }

    /**
     * Returns the element at position by scanning up to it; a position outside the list, or a null
     * list, gives null.
     */
    public SinglePoiCardModel getPoiAt(int position, List<SinglePoiCardModel> poiCardModelList) {
        for (int i = 0; poiCardModelList != null && i < poiCardModelList.size(); i++) {
            SinglePoiCardModel cardModel = poiCardModelList.get(i);
            if (i == position) {
                return cardModel;
            }
        }
        return null;
    }

    /**
     * Makes at most one card focused: the card at position gets isFocus true and every other card
     * with rtBusInfo gets false. A position outside the list clears focus on all cards.
     */
    public void setFocusedPoi(int position, List<SinglePoiCardModel> poiCardModelList) {
        for (int i = 0; poiCardModelList != null && i < poiCardModelList.size(); i++) {
            SinglePoiCardModel cardModel = poiCardModelList.get(i);
            if (i == position) {
                if (cardModel.rtBusInfo != null) {
                    cardModel.rtBusInfo.isFocus = true;
                }
            } else {
                if (cardModel.rtBusInfo != null) {
                    cardModel.rtBusInfo.isFocus = false;
                }
            }

        }
    }

    /**
     * Attaches bsd to every card whose uid equals the given uid and sets it to null on all others,
     * so a call with a uid matching no card clears bsd everywhere.
     */
    public void updateBsd(RtBusHelper.Bsd bsd, String uid, List<SinglePoiCardModel> poiCardModelList) {
        for (int i = 0; poiCardModelList != null && i < poiCardModelList.size(); i++) {
            SinglePoiCardModel cardModel = poiCardModelList.get(i);
            if (TextUtils.equals(uid, cardModel.uid)) {
                cardModel.bsd = bsd;
            } else {
                cardModel.bsd = null;
            }
        }
    }

}
