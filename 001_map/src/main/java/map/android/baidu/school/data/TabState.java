/*
 * Holds the process-wide selection state of the tab UI: which first- and second-level tab is
 * chosen, the current first tab and key, a snapshot of the second-level tabs, and a key-to-tab
 * map. It is a lazily created singleton with plain getters and setters and no synchronization, so
 * all callers read and write the same fields.
 */
package map.android.baidu.school.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.SecondTabModel;

public class TabState {

    private int firstIndex;
    private int secondIndex;

    private FirstTabModel currentFirstTab;
    private String currentKey;

    private List<SecondTabModel> secondTabs = new ArrayList<>();

    private Map<String, FirstTabModel> firstTabsByKey = new HashMap<>();

    private static class StateHolder {
        static final TabState instance = new TabState();
    }

    private TabState() {
    }

    public static TabState getInstance() {
        return StateHolder.instance;
    }

    /**
     * Clears indices, key, second tabs and the key map; currentFirstTab keeps its value.
     */
    public void reset() {
        firstIndex = 0;
        secondIndex = 0;
        currentKey = "";
        if (secondTabs != null) {
            secondTabs.clear();
        }
        firstTabsByKey.clear();
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    public FirstTabModel getCurrentFirstTab() {
        return currentFirstTab;
    }

    public void setCurrentFirstTab(FirstTabModel firstTab) {
        currentFirstTab = firstTab;
    }

    /**
     * Copies the given elements into a fresh list, so later changes to the caller's list do not
     * reach this state.
     */
    public void setSecondTabs(List<SecondTabModel> secondTabs) {
        this.secondTabs = new ArrayList<>();
        this.secondTabs.addAll(secondTabs);
    }

    /**
     * Returns the internal list itself, so callers that modify it modify the stored state.
     */
    public List<SecondTabModel> getSecondTabs() {
        return secondTabs;
    }

    public void putFirstTab(String key, FirstTabModel firstTab) {
        firstTabsByKey.put(key, firstTab);
    }

    public FirstTabModel getFirstTab(String key) {
        return firstTabsByKey.get(key);
    }
}
