/*
 * Shows one type of mail as a paged list and lets the user select rows to delete them or to claim
 * their AG. onCreateView reads the "mailType" argument, sets curPage to 1 and asks User for that
 * page. inBoxRefresh then fills emails, puts a new MailAdapter on the list and resets the action
 * buttons. The emails list is shared state: the buttons, checkSelectedEmails and the adapter rows
 * all read the same Email objects. After a delete or a claim, getMail sends a fresh page request
 * and shows a waiting dialog.
 */
package com.selnovel.facts.bank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.facts.mail.DialogReadingMail;
import com.selnovel.logic.Email;
import com.selnovel.logic.LQ;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.Log;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.threeC.DialogReadingMail3C;

import java.util.ArrayList;
import java.util.Iterator;

import liengonline.game.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trang nhan ag
 */
public class FNhanAG extends SFragment{

	TextView tvPageInfo;
	/**
	 * Refilled in place by inBoxRefresh. The claim, delete and cancel actions read each row's
	 * isSelected flag from here.
	 */
	ArrayList<Email> emails;
	ListView mailList;
	MailAdapter mailAdapter;
	/**
	 * Counts from 1 once the view is created. Callers change it before they ask for a page,
	 * because inBoxRefresh prints it as the current page.
	 */
	int curPage = 0;
	/**
	 * Stays 0 until the first inBoxRefresh, so the next button does nothing until then: curPage 1
	 * < 0 is false.
	 */
	int totalPage = 0;
	float tsize;

	Button btnNextPage,btnPrePage,btnDeleteMail,btnGetAG,btnCancelSelected;
	RelativeLayout util_bar;
	/**
	 * Sent as T with every page request. Delete, claim and paging keep the same type.
	 */
	int mailType = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super .onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frag_receivedbill, container, false);

		// Text size is one twenty-second of the screen height in pixels, converted to sp.
		float size = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F);
		SActivity.setAllChildrenTextSize((ViewGroup)view,size);


		tvPageInfo = (TextView) view.findViewById(R.id.tv_page_info);
		util_bar = (RelativeLayout) view.findViewById(R.id.util_bar);
		btnNextPage = (Button) view.findViewById(R.id.btn_next_page);
		btnNextPage.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View arg0) {
				// Moves forward only while below the last page. With totalPage 3 and curPage 3 the
				// click is ignored.
				if(curPage < totalPage){
					curPage ++;
					User.getInstance().getMail(mailType, curPage);
				}
			}
		});

		btnPrePage = (Button) view.findViewById(R.id.btn_pre_page);
		btnPrePage.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View arg0) {
				// Stops at page 1, so curPage never goes below 1.
				if(curPage>1){
					curPage --;
					User.getInstance().getMail(mailType, curPage);
				}
			}
		});

		// The fragment must be created with an arguments Bundle. Without one, getArguments()
		// returns null and this call throws.
		mailType = getArguments().getInt("mailType");
		mailList = (ListView) view.findViewById(R.id.mailList);
		curPage = 1;
		User.getInstance().getMail(mailType, curPage);
		emails = new ArrayList<Email>();
		mailAdapter = new MailAdapter(getActivity(), emails);
		tsize = SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F);
		initUI();
		// Shows a total of 1 until the first reply gives the real page count.
		tvPageInfo.setText(getString( R.string.c3_bank_txt_page) + " " +curPage+ "/" + 1);


		btnDeleteMail = (Button) view.findViewById(R.id.btnDeleteMail);
		// Kept hidden until checkSelectedEmails finds a selected row.
		btnDeleteMail.setVisibility(View.INVISIBLE);
		btnDeleteMail.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Mails are deleted only through the positive button. The negative button just
				// closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setMessage("Bạn có chắc chắn muốn xóa (những) thư này? ")
				.setPositiveButton("Xóa", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteSelectedMails();
					}
				})	.setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		btnGetAG = (Button) view.findViewById(R.id.btnGetAG);

		btnGetAG.setText(getString(R.string.c3_bank_txt_nhangold)+ " "+LQ.getCoin());
		btnGetAG.setVisibility(View.INVISIBLE);
		btnGetAG.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Collects only rows that are selected and carry AG > 0. Any unread one is
				// reported as read, and the unread counter drops by one, before the claim is sent.
				ArrayList<Integer> idsarr = new ArrayList<Integer>();
				for (Email e : emails) {
					if (e.isSelected && e.AG > 0) {
						idsarr.add(e.Id);
						if (!e.S) {
							User.getInstance().readMail(e.Id);
							User.getInstance().plus_Cmsg(-1);
						}
					}
				}

				JSONArray jsids = new JSONArray(idsarr);
				User.getInstance().getAGMail(jsids);

				// If every mail on a later page was claimed, the fragment steps back one page
				// because that page may now be empty. For example, 4 mails on page 3, all claimed,
				// requests page 2. Only rows with AG count, so a page with a selected row without
				// AG stays put.
				if (idsarr.size() == emails.size() && curPage > 1) {
					getMail(mailType, --curPage);
				} else {
					getMail(mailType, curPage);
				}		}
		});

		btnCancelSelected = (Button) view.findViewById(R.id.btnCancelSelected);
		btnCancelSelected.setVisibility(View.INVISIBLE);
		btnCancelSelected.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Clears every selection. update then points the adapter at emails itself, so the
				// rows redraw with their boxes unchecked.
				for (Email e : emails)
					e.isSelected = false;
				mailAdapter.update(emails);
				mailAdapter.notifyDataSetChanged();
				btnCancelSelected.setVisibility(View.GONE);
				btnGetAG.setVisibility(View.GONE);
				btnDeleteMail.setVisibility(View.GONE);
			}
		});
		return view;
	}
	/**
	 * Sends the packet {"evt":"15","T":T,"P":P}, with evt as a string, and shows the processing
	 * dialog. It stores T in mailType but never changes curPage. If building the JSON fails, the
	 * stack trace is printed and neither the packet nor the dialog is sent.
	 */
	public	void getMail(int T, int P) {
		System.out.println("mail box get mail");
		mailType = T;
		JSONObject data = new JSONObject();
		try {
			data.put("evt", "15");
			data.put("T", T);
			data.put("P", P);
			CubeiaClient.getInstance().sendServicePacket(data.toString());
			User.getSActivity().showWaitingDialogWithTitle(getString(R.string.processing));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Called with one page of mail objects and the page count. The label uses curPage as the
	 * caller already set it. An entry that fails to parse is printed and skipped, so the list may
	 * hold fewer rows than the array.
	 */
	public void inBoxRefresh(JSONArray mails, int totalPages) {
		System.out.println("curPage ==> " + curPage);
		System.out.println("totalPages ==> " + totalPages);

		tvPageInfo.setText(getString( R.string.c3_bank_txt_page) + " " +curPage+ "/" + totalPages);
		totalPage = totalPages;

		emails.clear();
		// ArrayAdapter keeps the list it was built with as its backing list. So this clears the
		// same emails list again, not a separate copy.
		mailAdapter.clear();
		for (int i = 0; i < mails.length(); i++) {
			try {

				JSONObject mailObject = mails.getJSONObject(i);
				Email email = new Email(mailObject);

				emails.add(email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A new adapter is built on every refresh. It takes its own copy of emails for drawing
		// rows, but the copy holds the same Email objects.
		mailAdapter = new MailAdapter(getActivity(), emails);

		mailList.setAdapter(mailAdapter);
		mailAdapter.notifyDataSetChanged();
		// Resets the action buttons to match the selection flags of the newly loaded mails.
		checkSelectedEmails();
	}

	/**
	 * Goes back to page 1 and sends a new request for the current type.
	 */
	public void updateMail() {
		curPage = 1;
		getMail(mailType, curPage);
	}


	/**
	 * Must run after the paging views and util_bar are looked up in onCreateView. Otherwise these
	 * fields are still null.
	 */
	public void initUI() {
		SActivity.setViewSizeByDPx(btnNextPage,40,30);
		SActivity.setViewSizeByDPx(btnPrePage,40,30);
		SActivity.setViewHeightByDPx(tvPageInfo,30);
		SActivity.setViewTextSize(tvPageInfo,tsize);
		SActivity.setViewHeightByDPx(util_bar,30);
	}

	/**
	 * Asks User for the page already shown, without changing curPage.
	 */
	public void nhanAG() {
		User.getInstance().getMail(mailType, curPage);
	}



	SActivity getController() {
		return (SActivity)getActivity();
	}

	/**
	 * Draws rows from a private list, emailsList. Selection and read flags are written to the
	 * shared Email objects, so the fragment's list sees them.
	 */
	class MailAdapter extends ArrayAdapter<Email> {

		private Context context;
		private ArrayList<Email> emailsList;

		public MailAdapter(Context context, ArrayList<Email> emailsList) {
			super(context, android.R.layout.simple_list_item_1, emailsList);
			this.context = context;
			this.emailsList = new ArrayList<Email>();
			this.emailsList.addAll(emailsList);
		}

		/**
		 * Caches a row's views. position is rewritten on every bind, so listeners created once for
		 * a recycled row act on the mail it shows now.
		 */
		class ViewHolder {
			public TextView from;
			public TextView date;
			public TextView old_date;
			public TextView ag;
			public TextView content;
			public CheckBox checkbox;
			public int position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final Email emailInfo = emailsList.get(position);
			// Inflates and attaches listeners only for a new row. A recycled row keeps its
			// listeners and gets its holder back from the tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_email, null);

				holder = new ViewHolder();
				final ViewHolder holder2 = holder;
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {
						CheckBox cb = (CheckBox) v;
						// The selection is stored on the Email object the row shows now, so the
						// fragment's buttons can read it from emails.
						emailsList.get(holder2.position).isSelected = cb.isChecked();
						checkSelectedEmails();
					}
				});
				holder.from = (TextView) convertView.findViewById(R.id.email_from);
				holder.content = (TextView) convertView.findViewById(R.id.email_content);
				holder.date = (TextView) convertView.findViewById(R.id.email_date_delivered);
				convertView.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {

						Email email = emailsList.get(holder2.position);
						Intent intent = new Intent(getActivity(), DialogReadingMail.class);
						// The c3, c3kh and c3lao games open DialogReadingMail3C and pass the
						// sender under "add", plus an "email" flag. Other games pass the sender
						// under "fromName".
						if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao)
							intent = new Intent(getActivity(), DialogReadingMail3C.class);


						if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao){
							intent.putExtra("email",true);

							if (email.AG > 0) {
								intent.putExtra("ag", email.AG);
							}
							if (!email.S) {
								User.getInstance().readMail(email.Id);
								User.getInstance().plus_Cmsg(-1);
							}
							intent.putExtra("add", email.From);
							intent.putExtra("content", email.Msg);
							intent.putExtra("id", email.Id);
						}else{
							if (email.AG > 0) {
								intent.putExtra("ag", email.AG);
							}
							if (!email.S) {
								User.getInstance().readMail(email.Id);
								User.getInstance().plus_Cmsg(-1);
							}
							intent.putExtra("fromName", email.From);
							intent.putExtra("content", email.Msg);
							intent.putExtra("id", email.Id);
						}

						startActivity(intent);
						// Marks the mail read locally after the dialog starts and restyles this
						// row at once, without waiting for a redraw.
						email.S = true;
						holder2.from.setTypeface(null, Typeface.NORMAL);
						holder2.content.setTypeface(null, Typeface.NORMAL);
						holder2.date.setTypeface(null, Typeface.NORMAL);
						holder2.date.setTextColor(	Color.parseColor("#ffffff"));
						holder2.from.setTextColor(	Color.parseColor("#ffffff"));
						holder2.content.setTextColor(Color.parseColor("#ffffff"));
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Must be set on every bind. The click listeners read it to find their mail.
			holder.position = position;
			// Set from the model each time, because a recycled row would otherwise keep the
			// previous row's checkbox state.
			holder.checkbox.setChecked(emailInfo.isSelected);
			// Darkens odd rows to stripe the list: row 1 is shaded, row 2 is clear.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(0x66000000);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			// A mail from this sender with an empty message gets a generated text with its AG
			// amount. The text is stored back into the Email, so later binds see it as non-empty.
			if (emailInfo.From
					.equalsIgnoreCase("68Blue") && emailInfo.Msg.equalsIgnoreCase("")) {
				emailInfo.Msg = "Bạn nhận được " + emailInfo.AG + " từ hệ thống";
			}
			holder.from.setText(emailInfo.From);
			holder.content.setText(emailInfo.Msg);
			holder.date.setText(emailInfo.Time);

			// Both branches set style and colour on all three views, so a recycled row never keeps
			// the look of the mail it showed before.
			if (!emailInfo.S) { // chua doc
				holder.from.setTypeface(null,Typeface.BOLD);
				holder.content.setTypeface(null,Typeface.BOLD);
				holder.date.setTypeface(null,Typeface.BOLD);
				holder.date.setTextColor(Color.parseColor("#fff000"));
				holder.from.setTextColor(Color.parseColor("#fff000"));
				holder.content.setTextColor(Color.parseColor("#fff000"));
			} else { //da doc
				holder.from.setTypeface(null,Typeface.NORMAL);
				holder.content.setTypeface(null,Typeface.NORMAL);
				holder.date.setTypeface(null,Typeface.NORMAL);
				holder.date.setTextColor(Color.parseColor("#ffffff"));
				holder.from.setTextColor(Color.parseColor("#ffffff"));
				holder.content.setTextColor(Color.parseColor("#ffffff"));
			}

			holder.date.setTextSize(tsize);
			holder.from.setTextSize(tsize);
			holder.content.setTextSize(tsize);
			SActivity.setViewWidthByDPx(holder.content,270);

			return convertView;

		}

		/**
		 * Replaces the private copy with the given list itself, so later reads of emailsList go
		 * straight to the fragment's emails.
		 */
		public void update(ArrayList<Email> emails) {
			emailsList = emails;
		}

	}

	/**
	 * Hides all three buttons, then shows delete and cancel if any row is selected. The first
	 * selected row with AG > 0 also shows the claim button and ends the loop, after delete and
	 * cancel have already been shown for that row.
	 */
	void checkSelectedEmails() {
		btnDeleteMail.setVisibility(View.INVISIBLE);
		btnCancelSelected.setVisibility(View.INVISIBLE);
		btnGetAG.setVisibility(View.GONE);
		for (Email e : emails) {
			if (e.isSelected) {
				btnDeleteMail.setVisibility(View.VISIBLE);
				btnCancelSelected.setVisibility(View.VISIBLE);
			}
			if (e.isSelected && e.AG > 0) {
				btnGetAG.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Deletes every selected mail, whether or not it has AG. Unread ones are reported read and
	 * decrement the counter first. It then uses the same step-back rule as claiming: 3 mails on
	 * page 2, all deleted, requests page 1.
	 */
	void deleteSelectedMails() {
		ArrayList<Integer> idsarr = new ArrayList<Integer>();
		for (Email e : emails) {
			if (e.isSelected) {
				idsarr.add(e.Id);
				if (!e.S) {
					User.getInstance().readMail(e.Id);
					User.getInstance().plus_Cmsg(-1);
				}
			}

		}

		JSONArray jsids = new JSONArray(idsarr);
		Log.d("DELETE MAIL", jsids.toString());
		User.getInstance().deleteMail(jsids);
		if (idsarr.size() == emails.size() && curPage > 1) {
			getMail(mailType, --curPage);
		} else {
			getMail(mailType, curPage);
		}
	}

}
