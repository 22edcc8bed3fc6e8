package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;

/**
 * Fragment version of BaseActivity: shared dialogs, a loading dialog and page navigation.
 */
public abstract class BaseFragment extends Fragment {
    private BaseDialog dialog;
    /**
     * The loading dialog is tracked apart from dialog, so showing or hiding a message dialog
     * leaves the loading dialog alone.
     */
    private BaseDialog mLoading;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 화면이 없어질 때 떠 있는 다이얼로그를 닫는다
        if (mLoading != null) {
            mLoading.dismiss();
        }
        hideDialog();
    }

    // Loader 다이얼로그 표시
    protected void showLoading() {
        // The loading dialog is created once and reused on later calls.
        if (mLoading == null) {
            // Created with cancelable false, so back cannot close it and hideLoading must be
            // called. getActivity() must be non-null on the first call.
            mLoading = DialogFactory.newLoadingDialog(getActivity(), false);
        }

        // Calls are not counted: show on a dialog already showing keeps one dialog, and one
        // hideLoading hides it after any number of showLoading calls.
        mLoading.show();
    }

    protected void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    protected void showOneBtnDialog(int strId) {
        showOneBtnDialog(getString(strId));
    }

    protected void showOneBtnDialog(String str) {
        // 기존 다이얼로그를 닫고 다시 생성한다
        hideDialog();
        // No listener is passed, so confirm or back only closes the dialog.
        dialog = DialogFactory.newOneButtonDialog(getActivity(), str, null);
        dialog.show();
    }

    protected void showTwoBtnDialog(int strId, OnDialogEventListener listener) {
        // 기존 다이얼로그를 닫고 다시 생성한다
        hideDialog();
        dialog = DialogFactory.newTwoButtonDialog(getActivity(), getString(strId), listener);
        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void goPage(Class<?> cls) {
        goPage(cls, null);
    }

    /**
     * A null bundle adds no extras.
     */
    protected void goPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Started through the fragment itself, so the result comes back to this fragment's
     * onActivityResult.
     */
    protected void goPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, requestCode);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view's window token is used, so the keyboard hides whichever view has focus.
        // The fragment must be attached, or getActivity() returns null.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
}
