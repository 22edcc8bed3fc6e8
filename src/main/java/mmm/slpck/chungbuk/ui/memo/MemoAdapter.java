/*
 * Binds memo rows for a list, highlights the current search keyword in each memo and shows a
 * delete button only on memos whose user id matches the one stored in Preference. That user id is
 * read once, when the adapter is built. setSearchKeyword only stores the keyword, so rows change
 * the next time they are bound. The adapter does not delete anything itself; it passes the memo's
 * id to the OnMemoListener.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MemoData;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.util.Utils;

public class MemoAdapter extends BaseListAdapter<MemoData.Item> {

	private OnMemoListener listener;
	private boolean isComeLost;
	private String userId = "";
	private String keyword;
	
	public MemoAdapter(Context context, OnMemoListener listener, boolean isComeLost) {
		super(context, new ArrayList<MemoData.Item>());
		this.listener = listener;
		this.isComeLost = isComeLost;
		Preference preference = Preference.getInstance(context.getApplicationContext());
		this.userId = preference.getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view looks up its child views once and keeps them in a
		// ViewHolder tag, and a reused view reads them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_memo, parent, false);
			holder = new ViewHolder();
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
			holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
			holder.btn_memo_action = convertView.findViewById(R.id.btn_memo_action);
			holder.iv_action = (ImageView) convertView.findViewById(R.id.iv_action);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MemoData.Item item = getItem(position);
		if (TextUtils.isEmpty(keyword)) {
			holder.tv_memo.setText(item.getContents());
		} else {
			// Builds the replacement text by inserting the escaped keyword into the highlight
			// string resource.
			String chgKeyword = String.format(getContext().getString(R.string.search_highlight_keyword), TextUtils.htmlEncode(keyword));
			// Each literal match of the keyword is wrapped in the highlight format and the result
			// is rendered as HTML. The match is case-sensitive; the contents and the keyword are
			// escaped first, so markup in them shows as text.
			String contents = TextUtils.htmlEncode(item.getContents()).replace(TextUtils.htmlEncode(keyword), chgKeyword);
			holder.tv_memo.setText(Utils.fromHtml(contents));
		}
		String divider = getContext().getString(R.string.loan_divider);
		// Name, divider and date are joined and rendered as HTML, so markup in the divider
		// resource takes effect.
		String descr = item.getUserNm() + divider + item.getMemoDt();
		holder.tv_descr.setText(Utils.fromHtml(descr));
		
		// The click listener is set again on every bind, so a recycled row deletes the memo it now
		// shows and not the one it showed before.
		if(userId.equals(item.getUserId())) {
			holder.iv_action.setBackgroundResource(R.drawable.sel_btn_delete);
			holder.tv_action.setText(R.string.review_delete);
			holder.btn_memo_action.setVisibility(View.VISIBLE);
			holder.btn_memo_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onDelete(item.getMemoId());
					}
				}
			});
		} else {
			// Hiding the button on other users' memos also resets recycled rows that showed it
			// earlier.
			holder.btn_memo_action.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_memo;
		TextView tv_descr;
		View btn_memo_action;
		ImageView iv_action;
		TextView tv_action;
	}
	

	public interface OnMemoListener {

		/**
		 * 유저아이디간 쪽지전송
		 * @param userId
		 */
		public void onSendMsg(String userId);
		/**
		 * 메모아이디 기준 메모삭제
		 * @param memoId
		 */
		public void onDelete(String memoId);
	}

	public void setSearchKeyword(String keyword) {
		this.keyword = keyword;
	}

}
