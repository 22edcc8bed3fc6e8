package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [알림설정] One item per push category.
 */
public class AppSettingData extends ResultData {

    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    /**
     * Returns the stored list itself, so items added or removed through it change this object.
     */
    public List<Item> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setList(List<Item> list) {
        this.list = list;
    }

    // item
    public static class Item extends ResultItem {

        /**
         * Every field starts as "", so a value never set reads as empty, not null, unless a setter
         * is given null.
         */
        private String pushID = ""; // 알림 ID
        private String pushName = ""; // 알림 이름
        /**
         * Stored as the raw string; nothing here checks that it is Y or N.
         */
        private String pushUse = ""; // 사용여부 Y/N

        public String getPushID() {
            return pushID;
        }

        public void setPushID(String pushID) {
            this.pushID = pushID;
        }

        public String getPushName() {
            return pushName;
        }

        public void setPushName(String pushName) {
            this.pushName = pushName;
        }

        public String getPushUse() {
            return pushUse;
        }

        public void setPushUse(String pushUse) {
            this.pushUse = pushUse;
        }
    }
}
