/*
 * Runs a sticky background service that keeps a Bluetooth LE scan open and turns a nearby beacon
 * into a server check. onStartCommand starts the scan, and mLeScanCallback parses each record
 * through iBeaconClass.fromScanData. A parsed beacon triggers requestBeaconCheck only when
 * getAppState and dateCompare both pass. The service listens on the shared NetworkController, and
 * a successful BEACON_CHECK stores the current time, which dateCompare reads to hold off further
 * requests for a minute. It then broadcasts an update to the ID card widgets.
 */
package mmm.slpck.chungbuk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.List;

import mmm.slpck.chungbuk.MyApplication;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.widget.WidgetProvider;

@SuppressLint("NewApi")
public class iBeaconScanService extends Service implements ResponseListener {

    private static final long SCAN_PERIOD = 2000;
    private static final long SCAN_MAX_COUNT = 50;
    private static final long ONE_MINUTE = 60 * 1000;

    private Handler mHandler;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private boolean mServiceOn;

    private int scanCount = 0;
    private boolean check = false;

    /**
     * Called for every advertisement seen while the scan runs, including records that fromScanData
     * rejects.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon ???");
            // Results are ignored unless both flags are set, so a result that arrives after
            // onDestroy or scanLeDevice(false) is dropped.
            if(mScanning && mServiceOn) {
                iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
                if(ibeacon!=null) {
                    Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon Uuid = " + ibeacon.proximityUuid);
                    Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon Address = " + ibeacon.bluetoothAddress);

                    if (getAppState() == true) {
                        if (dateCompare()) {
                            NetworkController.getInstance().requestBeaconCheck(ibeacon.proximityUuid, "G");
                        }
                    }
                }

                // scanCount advances on every result while scanning, parsed or not, and wraps:
                // after reaching 50, the next result sets it back to 0.
                if(scanCount == SCAN_MAX_COUNT) {
                    scanCount = 0;
                }else {
                    scanCount ++;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();

        // The listener is added on creation and removed in onDestroy.
        NetworkController.getInstance().addResponseListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon service : Stop");
        mServiceOn = false;
        scanLeDevice(false);
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon service : Start");
        mServiceOn = true;

        // The adapter is fetched on each start command and scanLeDevice(true) is called again each
        // time. START_STICKY asks the system to recreate the service after it is killed.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Starts the LE scan; results arrive in mLeScanCallback until the service is destroyed.
        scanLeDevice(true);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * mScanning is set before starting and cleared before stopping, so the callback's guard
     * follows the scan state.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * True when no open time was stored (0) or when more than ONE_MINUTE has passed since it. For
     * example, a stored time T checked at T + 30000 gives false, and exactly T + 60000 is also
     * false because the test is strict.
     */
    private boolean dateCompare() {
        boolean result = false;


        Preference preference = Preference.getInstance(getApplicationContext());
        long oldTime = preference.getIdcardSmartOpenTime();
        long newTime = new Date().getTime();

        if (oldTime == 0 || newTime - oldTime > ONE_MINUTE) {
            result = true;
        }

        return result;
    }

    /**
     * True only when a process named after this package reports IMPORTANCE_SERVICE. A foreground
     * or any other importance level gives false, and any exception while reading the list also
     * leaves false.
     */
    private boolean getAppState() {

        boolean result = false;

        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // get running application processes
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo process : processList) {
                Log.i("iBeacon LOG" , "[iBeacon LOG] PackageName : " + process.processName);
                Log.i("iBeacon LOG" , "[iBeacon LOG] importance : " + process.importance);
                if (process.processName.equals(getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();

        }
        return result;
    }


    @Override
    public void onResponseSuccess(String command, String data) {
        // Responses for every command reach this shared listener, so only BEACON_CHECK is handled
        // here.
        if (RestApi.BEACON_CHECK.equals(command)) {

            ResultData mResult = XmlParser.getParsingData(command, data, ResultData.class);
            String resultCode = mResult.getResultCd();

            if ("0".equals(resultCode)) {
                Preference preference = Preference.getInstance(getApplicationContext());
                long dateMsec = new Date().getTime();
                // Storing the time here, and only after a result code of "0", is what makes
                // dateCompare block new requests for the next minute.
                preference.setIdcardSmartOpenTime(dateMsec);


                Context context = MyApplication.getContext();
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);

                // The explicit class targets WidgetProvider, and the extra keyed by
                // ACTION_APPWIDGET_RESTORED carries every widget id of that provider.
                Intent intent = new Intent(Constants.ACTION_ID_CARD_WIDGET);
                intent.setClass(context, WidgetProvider.class);
                intent.putExtra(AppWidgetManager.ACTION_APPWIDGET_RESTORED,
                        mgr.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
                context.sendBroadcast(intent);

            }
        }
    }

    @Override
    public void onResponseError(String command, VolleyError error) {
        // Errors store no time, so the next parsed beacon sends the request again while the app
        // state check passes.
        if (RestApi.BEACON_CHECK.equals(command)) {
        }
    }
}
