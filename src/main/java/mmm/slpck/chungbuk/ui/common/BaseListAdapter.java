package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of items; subclasses only bind rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        // The list is kept, not copied; clear and addList change it in place.
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows shift; BaseAdapter reports no stable ids
        // by default.
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    // 목록을 비우고 바로 갱신한다
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    // 목록 뒤에 추가하고 갱신한다 (다음 페이지)
    public void addList(List<T> list) {
        // A null list throws NullPointerException here.
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
