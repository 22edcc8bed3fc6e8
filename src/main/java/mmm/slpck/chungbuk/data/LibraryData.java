package mmm.slpck.chungbuk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * [도서관 목록]
 */
public class LibraryData extends ResultData {

    /**
     * Starts empty, so getList() never returns null unless setList(null) is called.
     */
    private List<Item> list = new ArrayList<Item>();

    /**
     * Returns the stored list itself, so changes made through it change this object.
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

        private String libName = ""; // 도서관 이름
        /**
         * Stored as the raw code; nothing here checks its value.
         */
        private String libGB = ""; // 도서관 구분

        public String getLibName() {
            return libName;
        }

        public void setLibName(String libName) {
            this.libName = libName;
        }

        public String getLibGB() {
            return libGB;
        }

        public void setLibGB(String libGB) {
            this.libGB = libGB;
        }
    }
}
