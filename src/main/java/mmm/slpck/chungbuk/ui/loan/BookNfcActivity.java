/*
 * Runs an NFC book loan in steps: read a book ID from a tag, ask the server for the book, confirm
 * with the user, request the loan, then write a server-given value back to the tag and show a
 * completion dialog. Tags arrive through foreground dispatch in onNewIntent while the activity is
 * resumed. isCheckingNfc blocks new tags until a step fails or is cancelled. Every request raises
 * requestCount and every reply lowers it, and the showLoading and hideLoading overrides use this
 * count so one spinner covers chained requests.
 */
package mmm.slpck.chungbuk.ui.loan;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigInteger;
import java.util.regex.Pattern;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.NfcTagOffData;
import mmm.slpck.chungbuk.data.json.GetBookInfoData;
import mmm.slpck.chungbuk.data.json.RunChargeData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

public class BookNfcActivity extends BaseActivity implements ResponseListener {
    private NfcAdapter nfcAdapter;
    private Tag nfcTag;
    /**
     * Upper-case digits that getHexString uses for the log text.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private String bookId;
    /**
     * True from tag discovery until the flow fails or is cancelled, and while the ID card page is
     * shown. onNewIntent ignores tags while it is set.
     */
    private boolean isCheckingNfc;
    /**
     * Number of server requests sent and not yet answered.
     */
    private int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_nfc);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter, only a toast is shown. The listener is not registered, and
        // checkNfcSetting and enableNfc do nothing, so the screen stays idle.
        if (nfcAdapter == null) {
            CLog.debug("nfcAdapter is null");
            showToast(R.string.not_support_nfc);
        } else {
            requestCount = 0;
            NetworkController.getInstance().addResponseListener(this);
        }
    }

    @Override
    protected void showLoading() {
        // Shows the spinner only when the count has just gone from 0 to 1. A request sent while
        // another is pending keeps the existing spinner.
        if (requestCount == 1)
            super.showLoading();
    }

    @Override
    protected void hideLoading() {
        // Hides the spinner only when no request is still outstanding.
        if (requestCount <= 0)
            super.hideLoading();
    }

    private void checkNfcSetting() {
        if (nfcAdapter != null) {
            boolean isEnable = nfcAdapter.isEnabled();
            CLog.debug("nfc enable : " + isEnable);

            // When NFC is off, a dialog points the user to settings. When it is on, tags are
            // routed to this activity.
            if (!isEnable)
                showNfcSetting();
            else
                enableNfc(true);
        }
    }

    // 도서 정보 요청
    private void requestBookInfo(String bookId) {
        // The count is raised before showLoading, so the first request sees 1 and shows the
        // spinner.
        requestCount++;

        showLoading();
        NetworkController.getInstance().getBookInfo(bookId);
    }

    @Deprecated
    private void requestCheckLend(String bookId) {
    }

    private void requestNfcBookLoan() {
        requestCount++;

        showLoading();
        // Sends the bookId field stored by getTagInfo.
        NetworkController.getInstance().setNfcBookLoan(bookId);
    }

    private void requestNfcTagOff() {
        requestCount++;

        showLoading();
        // The UID as an unsigned big-endian number, two hex digits a byte, leading zeros kept.
        String tagId = String.format("%0" + (nfcTag.getId().length * 2) + "x", new BigInteger(1, nfcTag.getId()));
        // For UID bytes 0x0A 0xFF this sends "0aff". The x conversion gives lower-case digits.
        NetworkController.getInstance().setNfcTagOff(tagId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from NFC settings with NFC turned on starts tag
        // dispatch.
        checkNfcSetting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch is allowed only while the activity is resumed, so it is turned off
        // here and back on in onResume.
        enableNfc(false);
    }

    private void enableNfc(boolean isEnable) {
        CLog.debug("enableNfc() : " + isEnable);

        if (nfcAdapter != null) {
            if (isEnable && nfcAdapter.isEnabled()) {
                // The PendingIntent targets this class with SINGLE_TOP, so a discovered tag
                // reaches this instance's onNewIntent. The null filters and tech lists let every
                // tag through as ACTION_TAG_DISCOVERED.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } else {
                // Also reached when enabling was asked for but the adapter is switched off.
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
    }

    /**
     * Sends the server's tagSecure string, converted to bytes, to the tag as an NfcV command and
     * ignores the reply. Any failure is only logged, so the completion dialog still follows in the
     * caller.
     */
    private void transceiveNfcTag(String tagSecure) {
        try {
            byte[] tagSecureKey = Utils.toByteArray(tagSecure);

            if (tagSecure != null && nfcTag != null) {
                NfcV nfcv = NfcV.get(nfcTag);

                if (nfcv != null) {
                    nfcv.connect();
                    try {
                        nfcv.transceive(tagSecureKey);
                    } finally {
                        nfcv.close();
                    }
                }
            }
        } catch (Exception e) {
            CLog.error("Exception: " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CLog.debug("onNewIntent() intent action : " + intent.getAction());
        CLog.debug("onNewIntent() isCheckingNfc : " + isCheckingNfc);

        // The flag is set before reading, so a second tag arriving during the flow is ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) && !isCheckingNfc) {
            isCheckingNfc = true;
            getTagInfo(intent);
        }

    }

    /**
     * Reads blocks 1 and 2 and joins each one's text minus its first character. For example,
     * "a123" and "b4567" give "1234567". When read returns null, new String throws, and the catch
     * clears the ID. A missing tag also leaves the ID empty.
     */
    private void getTagInfo(Intent intent) {
        String bookId = "";
        nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        CLog.debug("getTagInfo() tag : " + nfcTag);
        if (nfcTag != null) {
            final byte[] tagId = nfcTag.getId();
            CLog.debug("getTagInfo() tagId : " + tagId);

            // 1, 2번 블록을 읽어 첫 글자를 뺀 나머지를 이어 붙임
            for (int i = 1; i <= 2; i++) {
                try {
                    final byte[] data = read(nfcTag, i);
                    String newData = new String(data, "UTF-8");
                    newData = newData.substring(1, newData.length());
                    CLog.debug("getTagInfo() block[" + i + "] : " + newData);
                    bookId += newData;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A block that can't be read leaves no partial ID to look up.
                    bookId = "";
                    break;
                }
            }
        }

        this.bookId = bookId;

        // An empty ID releases the flag so the next tag can be tried. The toast shows the empty
        // ID.
        if (!TextUtils.isEmpty(bookId)) {
            requestBookInfo(bookId);
        } else {
            isCheckingNfc = false;
            Toast.makeText(this, "Error : [" + bookId + "]", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the command bytes 0x20, 0x20, the UID, then the block number. For an 8-byte UID that
     * is 11 bytes, with the block at index 10. It returns the raw reply, or null when the tag is
     * not NfcV or the transfer throws IOException. The connection is closed in every case.
     */
    private byte[] read(Tag tag, int block) {
        byte[] data = null;

        if (tag != null) {
            byte blockNo = (byte) block;
            byte[] id = tag.getId();

            // Read
            byte command[] = new byte[id.length + 3];
            command[0] = 0x20;										// FLAGS
            command[1] = 0x20;
            System.arraycopy(id, 0, command, 2, id.length);		// UID
            command[id.length + 2] = blockNo;					// Block number

            // The try is needed because getHexString declares Exception. Only the log is affected.
            try {
                CLog.debug("Reading block " + block + ", cmd:[" + getHexString(command) + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }

            NfcV nfcv = NfcV.get(tag);

            if (nfcv != null) {
                try {
                    nfcv.connect();
                    data = nfcv.transceive(command);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        nfcv.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }

    /**
     * Each byte becomes two upper-case digits. For 0xA5, v is 165, 165 >>> 4 is 10 giving 'A', and
     * 165 & 0x0F is 5 giving '5'. Masking with 0xFF keeps bytes of 0x80 and above from turning
     * into negative indexes.
     */
    private String getHexString(byte[] data) throws Exception {
        char[] hexChars = new char[data.length * 2];

        for (int j = 0; j < data.length; j++) {
            int v = data[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    private boolean isPattenBookId(String bookId) {
        Pattern P = Pattern.compile("[0-9]{7}");
        return P.matcher(bookId).matches();
    }

    @Override
    public void onResponseSuccess(String tag, String response) {

        // Each reply lowers the count after its handling, whatever the result.
        if (!isFinishing()) {
            if (RestApi.NFC_BOOK_RENT.equals(tag)) {
                RunChargeData result = new Gson().fromJson(response, RunChargeData.class);

                if (result != null) {
                    if (result.success) {
                        requestNfcTagOff();
                    } else {
                        showOneBtnDialog(result.message);
                        isCheckingNfc = false;
                    }
                }

                // On success, requestNfcTagOff runs first and raises the count from 1 to 2. This
                // line brings it back to 1, so hideLoading leaves the spinner up for the tag-off
                // request.
                requestCount--;
                hideLoading();
            } else if (RestApi.GET_BOOK_INFO.equals(tag)) {
                GetBookInfoData result = new Gson().fromJson(response, GetBookInfoData.class);

                if (result != null) {
                    if (result.success) {
                        if (result.data != null) {
                            // The numeric id is turned into a string for the confirmation dialog.
                            String id = result.data.id + "";
                            String title = result.data.title;

                            showBookLoan(title, id);
                        } else {
                            showOneBtnDialog(R.string.error_connect_network);
                            isCheckingNfc = false;
                        }
                    } else {
                        showOneBtnDialog(result.message);
                        isCheckingNfc = false;
                    }
                }

                requestCount--;
                hideLoading();
            } else if (RestApi.SET_TAG_OFF.equals(tag)) {
                NfcTagOffData result = XmlParser.getParsingData(tag, response, NfcTagOffData.class);

                // The tag value is written only for result code "0". The completion dialog is
                // shown either way, because the loan itself has already succeeded.
                if ("0".equals(result.getResultCd())) {
                    String tagSecure = result.getTagSecure();
                    transceiveNfcTag(tagSecure);
                }

                requestCount--;
                hideLoading();
                showCompleteBookLoan();
            }
        }
    }

    /**
     * Failures on the book lookup or the loan show the network error dialog and release the flag.
     * A failure on the tag-off step still ends with the completion dialog.
     */
    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (!isFinishing()) {
            if (RestApi.NFC_BOOK_RENT.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                requestCount--;
                hideLoading();
                isCheckingNfc = false;
            } else if (RestApi.GET_BOOK_INFO.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                requestCount--;
                hideLoading();
                isCheckingNfc = false;
            } else if (RestApi.SET_TAG_OFF.equals(tag)) {
                requestCount--;
                hideLoading();
                showCompleteBookLoan();
            }
        }
    }

    private void showNfcSetting() {
        final BaseDialog dialog = DialogFactory.newTwoButtonDialog(this,
                getString(R.string.nfc_setting_on),
                R.string.cancel,
                R.string.confirm,
                new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int dialogTag, int clickButtonTag, Object obj) {

                        // BUTTON_RIGHT is confirm; every other button closes this screen.
                        if (clickButtonTag == BaseDialog.BUTTON_RIGHT) {
                            // Above API 16, the NFC settings screen opens directly. Otherwise the
                            // general wireless settings open.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                            } else {
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        } else {
                            finish();
                        }
                    }
                });

        dialog.show();
    }

    /**
     * Puts the title into the confirmation text. Confirming requests the loan; any other button
     * releases the flag so another tag can be read.
     */
    private void showBookLoan(String title, final String id) {
        String msg = String.format(getString(R.string.would_you_book_loan), title);
        final BaseDialog dialog = DialogFactory.newTwoButtonDialog(this,
                msg,
                new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int dialogTag, int clickButtonTag, Object obj) {

                        if (clickButtonTag == BaseDialog.BUTTON_RIGHT) {
                            requestNfcBookLoan();
                        } else {
                            isCheckingNfc = false;
                        }
                    }
                });
        dialog.show();
    }

    private void showCompleteBookLoan() {
        // Every button on the completion dialog closes the screen and returns to the caller.
        final BaseDialog dialog = DialogFactory.newOneButtonDialog(this,
                getString(R.string.book_loan_complete),
                new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int dialogTag, int clickButtonTag, Object obj) {
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Tag handling is blocked while the ID card page is shown, and removeIdCardPage allows it
     * again.
     */
    @Override
    protected void addIdCardPage() {
        isCheckingNfc = true;
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        isCheckingNfc = false;
        super.removeIdCardPage();
    }
}
