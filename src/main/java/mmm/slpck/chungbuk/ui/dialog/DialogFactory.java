package mmm.slpck.chungbuk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import mmm.slpck.chungbuk.R;

/**
 * 앱에서 사용하는 다이얼로그 생성
 */
public class DialogFactory {

    private DialogFactory() {
    }

    /**
     * 로딩 다이얼로그 (ProgressBar)
     *
     * @param cancelable : 뒤로가기로 닫을 수 있는지 여부
     */
    public static BaseDialog newLoadingDialog(Context context, boolean cancelable) {
        // No listener and no buttons, so the dialog only closes through dismiss or, when
        // cancelable, back.
        BaseDialog dialog = new BaseDialog(context, R.layout.dialog_loading, null);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * 확인 버튼 하나짜리 다이얼로그. 확인(또는 뒤로가기)시 버튼 id 3 을 전달한다.
     */
    public static BaseDialog newOneButtonDialog(Context context, String msg, OnDialogEventListener listener) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_one_button, listener);

        // The layout must contain tv_dialog_msg and btn_dialog_confirm, or the calls below throw
        // NullPointerException.
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        tvMsg.setText(msg);

        dialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onButtonClick(BaseDialog.BUTTON_RIGHT, null);
            }
        });
        // Back also reports id 3, so a one-button listener sees the same outcome whichever way the
        // dialog closed.
        dialog.setCancelButton(BaseDialog.BUTTON_RIGHT);

        return dialog;
    }

    /**
     * 취소/확인 버튼 다이얼로그
     */
    public static BaseDialog newTwoButtonDialog(Context context, String msg, OnDialogEventListener listener) {
        // Uses the default cancel and confirm texts and, through the next overload, cancelable
        // true.
        return newTwoButtonDialog(context, msg, R.string.dialog_cancel, R.string.dialog_confirm, listener);
    }

    /**
     * 버튼 문구를 지정하는 두 버튼 다이얼로그
     *
     * @param leftResId  : 왼쪽 버튼 문구 (버튼 id 1)
     * @param rightResId : 오른쪽 버튼 문구 (버튼 id 3)
     */
    public static BaseDialog newTwoButtonDialog(Context context, String msg, int leftResId, int rightResId,
                                                OnDialogEventListener listener) {
        return newTwoButtonDialog(context, msg, leftResId, rightResId, listener, true);
    }

    /**
     * 두 버튼 다이얼로그. 왼쪽 버튼은 id 1, 오른쪽 버튼은 id 3 을 전달한다.
     * 뒤로가기로 취소되면 왼쪽 버튼과 같이 id 1 을 전달한다.
     *
     * @param cancelable : 뒤로가기로 닫을 수 있는지 여부
     */
    public static BaseDialog newTwoButtonDialog(Context context, String msg, int leftResId, int rightResId,
                                                OnDialogEventListener listener, boolean cancelable) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_two_button, listener);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        tvMsg.setText(msg);

        setButton(dialog, R.id.btn_dialog_left, leftResId, BaseDialog.BUTTON_LEFT);
        setButton(dialog, R.id.btn_dialog_right, rightResId, BaseDialog.BUTTON_RIGHT);

        // With cancelable false, neither back nor a touch outside closes the dialog, so the cancel
        // listener set next never fires and only a button closes it.
        dialog.setCancelable(cancelable);
        dialog.setCancelButton(BaseDialog.BUTTON_LEFT);

        return dialog;
    }

    /**
     * 리스트 선택 다이얼로그. 항목 선택시 버튼 id 2 와 선택 위치(Integer)를 전달한다.
     */
    public static ListDialog newListDialog(Context context, String title, List<ListDialog.Item> items,
                                           OnDialogEventListener listener) {
        // ListDialog sets no cancel button, so back closes it without telling the listener.
        return new ListDialog(context, title, items, listener);
    }

    /**
     * 입력창 다이얼로그. 확인시 버튼 id 3 과 입력한 문자열을, 취소시 버튼 id 1 을 전달한다.
     */
    public static BaseDialog newInputBoxDialog(Context context, String msg, OnDialogEventListener listener) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_input_box, listener);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        tvMsg.setText(msg);

        // Kept final so the confirm listener reads the text at click time.
        final EditText etInput = (EditText) dialog.findViewById(R.id.et_dialog_input);

        dialog.findViewById(R.id.btn_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onButtonClick(BaseDialog.BUTTON_LEFT, null);
            }
        });
        dialog.findViewById(R.id.btn_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when confirm is pressed; an empty field sends "" rather than
                // null.
                dialog.onButtonClick(BaseDialog.BUTTON_RIGHT, etInput.getText().toString());
            }
        });
        // Back sends id 1 with null data, the same as the cancel button.
        dialog.setCancelButton(BaseDialog.BUTTON_LEFT);

        return dialog;
    }

    /**
     * 사진 다이얼로그. path(URL 또는 파일 경로)의 이미지를 보여준다.
     */
    public static BaseDialog newPhotoDialog(Context context, String title, String path, OnDialogEventListener listener) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_photo, listener);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        ImageView ivPhoto = (ImageView) dialog.findViewById(R.id.iv_dialog_photo);
        // Glide loads asynchronously and ties the request to this context's lifecycle, so the
        // dialog can show before the image arrives.
        Glide.with(context).load(path).into(ivPhoto);

        dialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onButtonClick(BaseDialog.BUTTON_RIGHT, null);
            }
        });
        // Back reports the confirm id 3, as on the one-button dialog.
        dialog.setCancelButton(BaseDialog.BUTTON_RIGHT);

        return dialog;
    }

    private static void setButton(final BaseDialog dialog, int viewId, int textResId, final int buttonId) {
        Button button = (Button) dialog.findViewById(viewId);
        // textResId must be a string resource; setText(int) looks it up and throws if it is
        // missing.
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onButtonClick dismisses first, then calls the listener.
                dialog.onButtonClick(buttonId, null);
            }
        });
    }
}
