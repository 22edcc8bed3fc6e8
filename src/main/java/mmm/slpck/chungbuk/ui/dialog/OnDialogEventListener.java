package mmm.slpck.chungbuk.ui.dialog;

/**
 * dialog 클릭이벤트 핸들링
 */
public interface OnDialogEventListener {
    /**
     * @param dialogTag      : newOneButtonDialog 등에서 설정한 dialog Tag
     * @param clickButtonTag : 버튼 Click Tag
     */
    void onDialogButtonClick(int dialogTag, int clickButtonTag, Object object);
}
