/*
 * Shows the carrel list of one library and leads to a carrel's schedule or to the user's seat.
 * onCreate reads the library code and name from the intent extras, sets the info image by library
 * and binds CarrelListAdapter to the list. It then requests the list from NetworkController, and
 * the reply arrives in onResponseSuccess or onResponseError through the listener registered just
 * before the request. Choosing an item opens CarrelScheduleActivity for a result, and an OK result
 * there moves to MySeatActivity and closes this screen.
 */
package mmm.slpck.chungbuk.ui.carrel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.CarrelListData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.util.CLog;

public class CarrelListActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener,
        View.OnClickListener, CarrelListAdapter.CarrelListAdapterListener {

    private Bundle mBundle;
    private CarrelListAdapter mAdapter;
    private String mLibGB;
    private ImageView mCarrelInfo;
    private View fabMy;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrel_list);

        // With no extras mLibGB stays null, so the info image falls to the non-CHUNGANG_GU
        // branch and the null value is sent with the request.
        mBundle = new Bundle();
        Intent intent = getIntent();

        if (intent != null) {
            mBundle = intent.getExtras();
            if(mBundle != null) {
                mLibGB = mBundle.getString(Constants.KEY_LIBRARY_GB);
                title = mBundle.getString(Constants.KEY_LIBRARY_NAME);
            }
        }

        fabMy = findViewById(R.id.fab_my);
        mCarrelInfo = (ImageView) findViewById(R.id.carrel_info_view);
        if(Constants.CHUNGANG_GU.equals(mLibGB)){
            mCarrelInfo.setBackgroundResource(R.drawable.carrel_info_old);
        }else{
            mCarrelInfo.setBackgroundResource(R.drawable.carrel_info_1000);
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new CarrelListAdapter(this, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        fabMy.setOnClickListener(this);

        // The listener is registered before the request is sent so the reply is not missed, and it
        // is removed in onDestroy.
        NetworkController.getInstance().addResponseListener(this);
        requestCarrelList();
    }

    @Override
    protected void onStart() {
        super.onStart();
		// mActionbar comes from BaseActivity and is checked for null, so the title is set only
		// when it exists.
		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.carrel_room);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The loading indicator shown here is hidden by either response handler for CARREL_LIST.
     */
    private void requestCarrelList() {

        showLoading();
        NetworkController.getInstance().getCarrelList(mLibGB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarrelListData.Item item = mAdapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_TITLE, getString(R.string.carrel_room));
        // The item's seat count is passed under KEY_GROUP_ID, together with the current library
        // code.
        bundle.putString(Constants.KEY_GROUP_ID, item.getSeatCnt());
        bundle.putString(Constants.KEY_LIBRARY_GB, mLibGB);
        // REQUEST_MY_SEAT is handled in onActivityResult.
        goPageForResult(CarrelScheduleActivity.class, bundle, Constants.REQUEST_MY_SEAT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_my:
                // REORDER_TO_FRONT brings an existing MySeatActivity forward instead of stacking a
                // new one.
                goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String command, String data) {
        // Skipped once the activity is finishing, so no dialog appears on a closing screen, and
        // the loading indicator is then left as it is.
        if (!isFinishing() && RestApi.CARREL_LIST.equals(command)) {
            CarrelListData carrelData = XmlParser.getParsingData(command, data, CarrelListData.class);
            String resultCode = carrelData.getResultCd();
            if ("0".equals(resultCode)) {
                List<CarrelListData.Item> list = carrelData.getList();
                // A successful but null or empty list keeps whatever the adapter already shows;
                // only a non-empty list replaces it.
                if (list != null && !list.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.addList(list);
                }
            } else {
                // Any result code other than "0" shows the server's message in a one-button
                // dialog.
                showOneBtnDialog(carrelData.getResultMsg());
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String command, VolleyError error) {
        if (!isFinishing() && RestApi.CARREL_LIST.equals(command)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void addIdCardPage() {
        // The floating button is hidden while the ID card page is shown and shown again when that
        // page is removed.
        fabMy.setVisibility(View.GONE);
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        fabMy.setVisibility(View.VISIBLE);
        super.removeIdCardPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : "+requestCode+" , resultCode : "+resultCode);

        switch (requestCode) {
            case Constants.REQUEST_MY_SEAT:
                // Only RESULT_OK moves on, and any other result leaves this list open. After
                // opening MySeatActivity this activity finishes, so going back does not return to
                // the list.
                if (resultCode == RESULT_OK) {
                    goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                }
                break;
        }
    }
}
