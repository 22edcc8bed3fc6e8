/*
 * Lists the libraries for a room category taken from the "gb" extra, fetched with getLibraryName
 * through the shared NetworkController. Category "G" shows the list inside the group container;
 * any other value uses the plain list. Tapping a library passes its code and name on to the screen
 * for that category: group room, carrel list, preferred normal-room setup (opened for a result),
 * or normal room list. RESULT_OK from the preferred-seat setup is passed back to this screen's
 * caller.
 */
package mmm.slpck.chungbuk.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.LibraryData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.carrel.CarrelListActivity;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.chungbuk.util.CLog;

public class PickLibraryActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {


    private ListView listView;
    private ListView listViewGroup;
    private LibraryAdapter mAdapter;
    private LinearLayout lv_holder;
    private List<LibraryData.Item> list;
    /**
     * Category code from the "gb" extra; it chooses the visible list, the request parameter and
     * the next screen.
     */
    private String roomGB;
    private Bundle mBundle;
    /**
     * Bundle.getString returns null for a missing key, so this "" default is lost whenever extras
     * exist; the checks below use TextUtils.isEmpty.
     */
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_library);

        mBundle = new Bundle();
        // 인텐트 받아오기
        Intent intent = getIntent();
        if(intent != null) {
            mBundle = intent.getExtras();

            if(mBundle != null){
                roomGB = mBundle.getString("gb");
                type = mBundle.getString(Constants.TYPE);
            }
        }

        lv_holder = (LinearLayout) findViewById(R.id.v_roomGroup);
        listViewGroup = (ListView) findViewById(R.id.list_view_group);
        listView = (ListView) findViewById(R.id.list_view);
        // Only the visible list gets the item click listener.
        if(roomGB.equals("G")) {
            lv_holder.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listViewGroup.setOnItemClickListener(this);
        } else {
            listView.setVisibility(View.VISIBLE);
            lv_holder.setVisibility(View.GONE);
            listView.setOnItemClickListener(this);
        }
        // Registered before the request goes out, so its response reaches this screen.
        NetworkController.getInstance().addResponseListener(this);
        requestLibraryName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(null != mActionbar) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.pick_library_title);
        }
    }

    private void requestLibraryName() {
        NetworkController.getInstance().getLibraryName(roomGB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // No header views are added, so the position indexes the fetched list directly.
        bundle.putString(Constants.KEY_LIBRARY_GB, list.get(position).getLibGB());
        bundle.putString(Constants.KEY_LIBRARY_NAME, list.get(position).getLibName());
        // With an empty category nothing opens.
        if (!TextUtils.isEmpty(roomGB)) {
            if(roomGB.equals("G")) {
                goPage(GroupRoomActivity.class, bundle);
            } else if(roomGB.equals("C")) {
                goPage(CarrelListActivity.class, bundle);
            } else if(!TextUtils.isEmpty(type)) {
                if (type.equals("PreferNormalRoom")) {
                    // REQUEST_PREFER_SEAT matches the case below, which forwards RESULT_OK to this
                    // screen's caller.
                    goPageForResult(PreferNormalRoomActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
                }
            }else {
                goPage(NormalRoomActivity.class, bundle);
            }
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if(!isFinishing()) {

            if(RestApi.GET_LIBRARY_NAME.equals(tag)) {
                LibraryData result = XmlParser.getParsingData(tag, response, LibraryData.class);
                if ("0".equals(result.getResultCd())) {
                    // Kept for onItemClick; each successful response builds a new adapter.
                    list = result.getList();
                    mAdapter = new LibraryAdapter(this);

                    // The adapter goes to whichever list onCreate made visible.
                    if(roomGB.equals("G")) {
                        listViewGroup.setAdapter(mAdapter);
                    } else {
                        listView.setAdapter(mAdapter);
                    }
                    mAdapter.addList(list);
                }
                // Runs whatever the result code; a non-"0" code leaves the list empty with no
                // message.
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        // Errors for other tags, which the singleton also delivers here, are ignored.
        if(!isFinishing() && (RestApi.GET_LIBRARY_NAME.equals(tag))) {
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch(requestCode) {
            case Constants.REQUEST_PREFER_SEAT:
                // Any other result leaves this screen open so another library can be chosen.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
