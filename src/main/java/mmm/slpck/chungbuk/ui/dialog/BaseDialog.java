package mmm.slpck.chungbuk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import mmm.slpck.chungbuk.R;

/**
 * 공통 다이얼로그. 지정한 레이아웃을 보여주고, 버튼 이벤트를 OnDialogEventListener 로 전달한다.
 * 버튼 id : 1 = 왼쪽(취소) 버튼, 2 = 리스트 항목 선택, 3 = 오른쪽(확인) 버튼.
 */
public class BaseDialog extends Dialog {
    /** 왼쪽(취소) 버튼 */
    public static final int BUTTON_LEFT = 1;
    /** 리스트 항목 선택 (data = Integer position) */
    public static final int BUTTON_LIST_ITEM = 2;
    /** 오른쪽(확인) 버튼, 버튼 하나짜리 다이얼로그의 확인 버튼 */
    public static final int BUTTON_RIGHT = 3;

    // 호출하는 쪽에서 태그를 지정하지 않으므로 항상 0을 넘긴다
    private static final int DIALOG_TAG = 0;

    private final OnDialogEventListener mListener;

    /**
     * 제목줄 없는 dialog_theme 으로 만들고 layoutResId 를 내용으로 지정한다.
     */
    public BaseDialog(Context context, int layoutResId, OnDialogEventListener listener) {
        // The content is set in the constructor, so findViewById works right after construction,
        // which DialogFactory relies on.
        super(context, R.style.dialog_theme);
        setContentView(layoutResId);
        mListener = listener;
    }

    /**
     * 뒤로가기 등으로 다이얼로그가 취소되면 지정한 버튼을 누른 것과 같이 전달한다.
     */
    void setCancelButton(final int buttonId) {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A cancel always sends null data, even on dialogs whose button sends some, such
                // as the input box.
                sendEvent(buttonId, null);
            }
        });
    }

    /**
     * 다이얼로그를 닫고 리스너에 버튼 이벤트를 전달한다.
     * 리스너에서 다른 다이얼로그를 띄우거나 화면을 닫을 수 있도록 먼저 닫는다.
     */
    void onButtonClick(int buttonId, Object data) {
        dismiss();
        sendEvent(buttonId, data);
    }

    private void sendEvent(int buttonId, Object data) {
        // A null listener, as the loading dialog has, leaves button events doing nothing beyond
        // closing.
        if (mListener != null) {
            // The tag is always 0, so a listener shared by several dialogs cannot tell them apart
            // by it.
            mListener.onDialogButtonClick(DIALOG_TAG, buttonId, data);
        }
    }
}
