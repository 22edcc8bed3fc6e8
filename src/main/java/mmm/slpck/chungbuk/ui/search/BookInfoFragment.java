/*
 * Lists a book's holdings on the info tab. It requests the detail for the "bookId" argument when
 * its view is created, unless the activity opened on the review tab, and again each time the tab
 * becomes visible. The JSON reply arrives through the NetworkController listener registered in
 * onCreate. onResponseSuccess reads success, code and message, then flattens every array under
 * "data" into one ListItem list that replaces the adapter's contents and toggles the empty view. A
 * row's location button builds a bundle for BookLocationActivity.
 */
package mmm.slpck.chungbuk.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.json.BookSearchDetailData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 도서의 별 상세 정보를 보여주는 Fragment
 */
public class BookInfoFragment extends BaseFragment implements ResponseListener, BookInfoAdapter.OnBookInfoListener {
    /**
     * Created in onCreateView and filled by the detail response.
     */
    private BookInfoAdapter mAdapter;
    /**
     * Shown when a successful reply carries no items.
     */
    private View vEmpty;

    /**
     * The bundle is the activity's extras, and this fragment reads "bookId", "bookTitle" and
     * KEY_REVIEW_TAB from it.
     */
    public static Fragment newInstance(Bundle bundle) {
        BookInfoFragment mFragment = new BookInfoFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkController.getInstance().addResponseListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_info, container, false);
        vEmpty = rootView.findViewById(R.id.v_empty);

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);

        mAdapter = new BookInfoAdapter(getContext(), this);
        listView.setAdapter(mAdapter);

        // When the activity opens on the review tab, the first request is skipped;
        // setUserVisibleHint sends it when the user switches to this tab.
        boolean isReviewTab = getArguments().getBoolean(Constants.KEY_REVIEW_TAB, false);

        if (!isReviewTab){
            requestBookInfo();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the fragment is attached, when getActivity() is null, and then no
        // request is sent.
        if (getActivity() != null){
            if (!getActivity().isFinishing()){
                CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
                // Each time the tab becomes visible the detail is requested again, so switching
                // back refreshes the list.
                if (isVisibleToUser) {
                    requestBookInfo();
                }
            }
        }
    }

    private void showEmptyView(boolean bShow) {
        vEmpty.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 검색된 도서 상세 정보 요청
     */
    private void requestBookInfo() {
        // The loading indicator is hidden by both callbacks for this request's tag.
        showLoading();
        NetworkController.getInstance().getBookDetail(getArguments().getString("bookId"));
    }

    private void setBookRendStatus(String description) {
        if (mAdapter != null){
            BookSearchDetailData.ListItem item;
            for (int count=0;  count < mAdapter.getCount(); count ++){
                item = mAdapter.getItem(count);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        // Only the reply whose tag is the detail request's URL is handled here.
        if ("https://203.0.113.10:8081/test/ContentsDetail.asp".equals(tag)) {
            JSONObject json = null;
            BookSearchDetailData result = new BookSearchDetailData();
            try {
                // A parse failure is only logged; json stays null when the text is not a JSON
                // object, and that skips the list step below.
                json = new JSONObject(response);
                result.success = json.getBoolean("success");
                result.code = json.getString("code");
                result.message = json.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (json != null) {
                try {
                    result.data = new BookSearchDetailData.Data();
                    // The list exists before any array is read, so a failure partway through keeps
                    // the items parsed up to that point.
                    result.data.list = new ArrayList<>();

                    JSONObject json2 = json.getJSONObject("data");
                    Iterator<String> keys = json2.keys();
                    String key;
                    JSONArray array;

                    // Every key under "data" must hold an array, and items from all arrays are
                    // appended to one list in the order the keys iterator yields, so
                    // {"a":[x,y],"b":[z]} gives x, y, z.
                    while (keys.hasNext()) {
                        key = keys.next();
                        array = json2.getJSONArray(key);
                        Gson gson;
                        for (int i = 0; i < array.length(); i++) {
                            gson = new Gson();
                            BookSearchDetailData.ListItem val = gson.fromJson(array.get(i).toString(), BookSearchDetailData.ListItem.class);
                            result.data.list.add(val);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (result != null) {
                if (result.success) {
                    boolean isEmpty = true;
                    if (result.data != null) {
                        // The old rows are dropped only when a data object is present.
                        mAdapter.clear();

                        List<BookSearchDetailData.ListItem> items = result.data.list;
                        if (items != null && !items.isEmpty()) {
                            isEmpty = false;
                            mAdapter.addList(items);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty view shows when there is no data object or the list is empty.
                    showEmptyView(isEmpty);
                } else {
                    // A reply with success false is shown as the network error dialog.
                    showOneBtnDialog(R.string.error_connect_network);
                }
            }

            hideLoading();
        }

    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if ("https://203.0.113.10:8081/test/ContentsDetail.asp".equals(tag)) {
            setBookRendStatus(getString(R.string.lend_request_fail));
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    public void onShowLocation(BookSearchDetailData.ListItem data) {
        Bundle bundle = new Bundle();
        // Joins branch and location the same way as BookInfoAdapter, for example "Main 2F".
        String location = "";
        if (data.branch != null) {
            location += data.branch.name;
        }
        if (data.location != null) {
            if (location.length() > 0) {
                location += " ";
            }
            location += data.location.name;
        }
        bundle.putString("bookTitle", getArguments().getString("bookTitle"));
        bundle.putString("barcode", data.barcode);
        bundle.putString("location", location);
        bundle.putString("callNo", data.callNo);

        // A missing state is sent as an empty string so the next screen always finds these keys;
        // dueDate goes with the circulation state and is blank without one.
        if ( data.itemState != null ) {
            bundle.putString("itemState", data.itemState.name);
        }else{
            bundle.putString("itemState", "");
        }

        if ( data.circulationState != null ) {
            bundle.putString("circulationState", data.circulationState.name);
            bundle.putString("dueDate", data.dueDate);
        }else{
            bundle.putString("circulationState", "");
            bundle.putString("dueDate", "");
        }

        // The "preservationNo" key is left out of the bundle when the value is null or empty.
        if (data.preservationNo != null && !data.preservationNo.equals("")) {
            bundle.putString("preservationNo", data.preservationNo);
        }

        goPage(BookLocationActivity.class, bundle);
    }
}
