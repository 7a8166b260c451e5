/*
 * Shows one chat channel's messages in a list and sends what the user types. reload() asks User to
 * fill User.msgListType for this tab's type and copies it into msgs, which is the adapter's only
 * data. It runs when the view is created and again each time the tab becomes visible. Tapping a
 * line fills the box with "@name " for a private reply, and send() picks the channel from the text
 * and the tab type.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.logic.User.MsgChat;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.headchat.OneComment;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.List;

import liengonline.game.com.R;

/** One chat tab of SpecialFragmentActivity; "type" argument: 2 game, 1 world, 4 private, 0 all. */
public class FChatRom extends SFragment {
	int type;
	EditText edt;
	/**
	 * Only appendChatContent replaces its contents, so later changes to User's list do not show
	 * here until the next reload.
	 */
	final List<MsgChat> msgs = new ArrayList<MsgChat>();
	BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return msgs.size();
		}

		public Object getItem(int i) {
			return msgs.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		// Reuses convertView when the list hands one back, so every row is a plain TextView. A vip
		// of -1 or less drops the prefix, and vip 3 puts "V3-" before the highlighted name.
		public View getView(int i, View convertView, ViewGroup parent) {
			TextView t = convertView != null ? (TextView) convertView
					: new TextView(getActivity());
			final MsgChat m = msgs.get(i);
			t.setText(Html.fromHtml((m.vip > -1 ? "V" + m.vip + "-" : "")
					+ "[<font color='#ffd54f'>" + m.name + "</font>]: " + m.msg));
			t.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edt.setText("@" + m.name + " ");
					edt.setSelection(edt.getText().length());
				}
			});
			return t;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_fchatrom, container, false);
		type = getArguments() == null ? 0 : getArguments().getInt("type");
		edt = (EditText) v.findViewById(R.id.sp_chat_edit);
		((ListView) v.findViewById(R.id.sp_chat_list)).setAdapter(adapter);
		v.findViewById(R.id.sp_chat_send).setOnClickListener(
				new OnclickWithSoundListener() {
					@Override
					public void OnClickWithSound(View b) {
						send();
					}
				});
		reload();
		return v;
	}

	/** A tab made before it was shown (pager keeps it aside) refreshes when it comes up. */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// edt is null until onCreateView has run, so a tab that becomes visible before its view
		// exists does not reload here; onCreateView reloads it then.
		if (visible && edt != null)
			reload();
	}

	void reload() {
		User.updateMsgChat(type);
		appendChatContent(User.msgListType);
	}

	public void appendChatContent(List<MsgChat> list) {
		msgs.clear();
		msgs.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/** Same rules as ChatRomDT: 180 characters at most, "@name text" goes privately. */
	void send() {
		SActivity act = (SActivity) getActivity();
		String content = edt.getText().toString().trim();
		// indexOf gives -1 when there is no space, so "@an" alone fails sp > 1. "@an hi" gives sp
		// 3 and goes privately to "an" with the text " hi", even from a tab whose type is not 4.
		int sp = content.indexOf(' ');
		if (content.length() == 0)
			return;
		if (content.length() > 180)
			act.showShortToast(getString(R.string.c3_mail_maxlength));
		else if (type == 4 && (!content.startsWith("@") || sp <= 1))
			act.showShortToast(getString(R.string.c3_mail_pm_syntax));
		else if (content.startsWith("@") && sp > 1) {
			User.getInstance().chatGame(content, 4);
			edt.setText(content.substring(0, sp + 1));
			edt.setSelection(sp + 1);
			User.historyChat.add(new OneComment(false, content.substring(sp),
					content.substring(1, sp), User.getInstance().avatar_url));
		} else {
			User.getInstance().chatGame(content, type);
			edt.setText("");
		}
	}
}
