/*
 * Groups a user's records into three lists: libraryList holds NormalItem entries, while
 * StudyRoomList and CarrelRoomList hold GroupItem entries. Each item is a mutable holder of string
 * fields that start as empty strings. Each item also has an isEmpty flag that is set by hand, not
 * worked out from the fields. Each item's getBundle copies its strings into a new Android Bundle
 * under keys equal to the field names, so the receiving side must read with those same literal
 * keys. The lists start empty, so the getters return a non-null list until a setter stores null.
 */
package mmm.slpck.chungbuk.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MySeatData extends ResultData {

    /**
     * Starts as an empty ArrayList so a caller can add to it or loop over it without a null check;
     * the two lists below follow the same rule.
     */
    private List<NormalItem> libraryList = new ArrayList<>();
    private List<GroupItem> StudyRoomList = new ArrayList<>();
    private List<GroupItem> CarrelRoomList = new ArrayList<>();


    public List<NormalItem> getLibraryList() {
        return libraryList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getLibraryList, and passing null makes the getter return null; the other two setters work
     * the same way.
     */
    public void setLibraryList(List<NormalItem> libraryList) {
        this.libraryList = libraryList;
    }

    public List<GroupItem> getStudyRoomList() {
        return StudyRoomList;
    }

    public void setStudyRoomList(List<GroupItem> studyRoomList) {
        StudyRoomList = studyRoomList;
    }

    public List<GroupItem> getCarrelRoomList() {
        return CarrelRoomList;
    }

    public void setCarrelRoomList(List<GroupItem> carrelRoomList) {
        CarrelRoomList = carrelRoomList;
    }


    /**
     * One record made of sixteen string fields plus the isEmpty flag.
     */
    public static class NormalItem extends ResultItem {

        /**
         * Defaults to false, so a new item reports itself as not empty until setEmpty(true) is
         * called; nothing in this class changes it when the strings are filled or cleared.
         */
        private boolean isEmpty;
        /**
         * Every string field starts as "" so an unset value reads as an empty string rather than
         * null, though a setter can still store null.
         */
        private String roomNo = "";
        private String roomNm = "";
        private String seatNo = "";
        private String startTm = "";
        private String endTm = "";
        private String remTm = "";
        private String contCnt = "";
        private String outTm = "";
        private String inLimitTm = "";
        private String outYn = "";
        private String status = "";
        private String location = "";
        private String reserveYn = "";
        private String reserveTm = "";
        private String useDt = "";
        private String roomGb = "";


        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomNm() {
            return roomNm;
        }

        public void setRoomNm(String roomNm) {
            this.roomNm = roomNm;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getStartTm() {
            return startTm;
        }

        public void setStartTm(String startTm) {
            this.startTm = startTm;
        }

        public String getEndTm() {
            return endTm;
        }

        public void setEndTm(String endTm) {
            this.endTm = endTm;
        }

        public String getRemTm() {
            return remTm;
        }

        public void setRemTm(String remTm) {
            this.remTm = remTm;
        }

        public String getContCnt() {
            return contCnt;
        }

        public void setContCnt(String contCnt) {
            this.contCnt = contCnt;
        }

        public String getOutTm() {
            return outTm;
        }

        public void setOutTm(String outTm) {
            this.outTm = outTm;
        }

        public String getInLimitTm() {
            return inLimitTm;
        }

        public void setInLimitTm(String inLimitTm) {
            this.inLimitTm = inLimitTm;
        }

        public String getOutYn() {
            return outYn;
        }

        public void setOutYn(String outYn) {
            this.outYn = outYn;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getReserveYn() {
            return reserveYn;
        }

        public void setReserveYn(String reserveYn) {
            this.reserveYn = reserveYn;
        }

        public String getReserveTm() {
            return reserveTm;
        }

        public void setReserveTm(String reserveTm) {
            this.reserveTm = reserveTm;
        }

        public String getUseDt() {
            return useDt;
        }

        public void setUseDt(String useDt) {
            this.useDt = useDt;
        }

        public String getRoomGb() {
            return roomGb;
        }

        public void setRoomGb(String roomGb) {
            this.roomGb = roomGb;
        }

        /**
         * Builds a fresh Bundle on each call from thirteen of the sixteen strings; outTm, useDt,
         * roomGb and the isEmpty flag are not put in, so Bundle.getString on those names at the
         * receiver returns null.
         */
        public Bundle getBundle() {
            Bundle bundle = new Bundle();

            // Each key is the field name spelled exactly as declared, including case, so the
            // reader must look values up with the same literal.
            bundle.putString("roomNo", roomNo);
            bundle.putString("roomNm", roomNm);
            bundle.putString("seatNo", seatNo);
            bundle.putString("startTm", startTm);
            bundle.putString("endTm", endTm);
            bundle.putString("remTm", remTm);
            bundle.putString("contCnt", contCnt);
            bundle.putString("inLimitTm", inLimitTm);
            bundle.putString("outYn", outYn);
            bundle.putString("status", status);
            bundle.putString("location", location);
            bundle.putString("reserveYn", reserveYn);
            bundle.putString("reserveTm", reserveTm);

            return bundle;
        }
    }


    /**
     * One record with nine string fields and its own isEmpty flag; it shares no fields with
     * NormalItem, so the library list and the two room lists hold different shapes.
     */
    public static class GroupItem extends ResultItem {

        /**
         * Same rule as in NormalItem: false by default and changed only through setEmpty.
         */
        private boolean isEmpty;
        private String sRoomReserveNO = "";
        private String sRoomMainChk = "";
        private String sRoomNm = "";
        private String sRoomLoc = "";
        private String sRoomUseDt = "";
        private String sRoomUseStm = "";
        private String sRoomUseEtm = "";
        private String sRoomStat = "";
        private String sRoomStatNm = "";


        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public String getsRoomReserveNO() {
            return sRoomReserveNO;
        }

        public void setsRoomReserveNO(String sRoomReserveNO) {
            this.sRoomReserveNO = sRoomReserveNO;
        }

        public String getsRoomMainChk() {
            return sRoomMainChk;
        }

        public void setsRoomMainChk(String sRoomMainChk) {
            this.sRoomMainChk = sRoomMainChk;
        }

        public String getsRoomNm() {
            return sRoomNm;
        }

        public void setsRoomNm(String sRoomNm) {
            this.sRoomNm = sRoomNm;
        }

        public String getsRoomLoc() {
            return sRoomLoc;
        }

        public void setsRoomLoc(String sRoomLoc) {
            this.sRoomLoc = sRoomLoc;
        }

        public String getsRoomUseDt() {
            return sRoomUseDt;
        }

        public void setsRoomUseDt(String sRoomUseDt) {
            this.sRoomUseDt = sRoomUseDt;
        }

        public String getsRoomUseStm() {
            return sRoomUseStm;
        }

        public void setsRoomUseStm(String sRoomUseStm) {
            this.sRoomUseStm = sRoomUseStm;
        }

        public String getsRoomUseEtm() {
            return sRoomUseEtm;
        }

        public void setsRoomUseEtm(String sRoomUseEtm) {
            this.sRoomUseEtm = sRoomUseEtm;
        }

        public String getsRoomStat() {
            return sRoomStat;
        }

        public void setsRoomStat(String sRoomStat) {
            this.sRoomStat = sRoomStat;
        }

        public String getsRoomStatNm() {
            return sRoomStatNm;
        }

        public void setsRoomStatNm(String sRoomStatNm) {
            this.sRoomStatNm = sRoomStatNm;
        }

        /**
         * Copies all nine strings into a new Bundle under their field names, so the reader must
         * use keys such as "sRoomReserveNO" with that exact case; the isEmpty flag is left out.
         */
        public Bundle getBundle() {
            Bundle bundle = new Bundle();

            bundle.putString("sRoomReserveNO", sRoomReserveNO);
            bundle.putString("sRoomMainChk", sRoomMainChk);
            bundle.putString("sRoomNm", sRoomNm);
            bundle.putString("sRoomLoc", sRoomLoc);
            bundle.putString("sRoomUseDt", sRoomUseDt);
            bundle.putString("sRoomUseStm", sRoomUseStm);
            bundle.putString("sRoomUseEtm", sRoomUseEtm);
            bundle.putString("sRoomStat", sRoomStat);
            bundle.putString("sRoomStatNm", sRoomStatNm);

            return bundle;
        }
    }

}
