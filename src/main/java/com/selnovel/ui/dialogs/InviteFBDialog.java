/*
 * Lists the user's invitable Facebook friends with round avatars and checkboxes, and sends up to
 * 40 checked friends an app request through the Facebook requests dialog. onCreate starts two
 * independent Graph calls. The first reads /me/apprequests and then reports any pending request id
 * held in LQ.fbrequestId. The second fills friendsList, creates the adapter and only then wires
 * select-all, invite and search. The master friendsList and the adapter's filtered list lf hold
 * the same FriendItem objects, so check state and cached avatars survive filtering.
 */
package com.selnovel.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovel.logic.LQ;
import com.selnovel.util.Log;
import com.welvivio.ui.langquat.SActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import liengonline.game.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFBDialog extends SActivity {

	/**
	 * Plain handler with no callback; getHandler hands it out.
	 */
	Handler handler = new Handler();
	ListView list;
	FBFriendAdapter adapter;
	List<FriendItem> friendsList = new ArrayList<InviteFBDialog.FriendItem>();
	Button btnSelectAll;
	Button btnInvite;
	Button btnClose;
	EditText edtSearch;
	/**
	 * Select-all toggle state; each tap flips it and applies it to every friend.
	 */
	boolean checkedall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fbinvitedialog);
		super.onCreate(savedInstanceState);
		
		// Runs asynchronously, so the request check may finish before or after the friend list
		// loads.
		getFBRequestIds();
		
		((TextView)findViewById(R.id.title)).setText(getString(R.string.fbinvite_title).replace("/COIN/", LQ.getCoin().toUpperCase()));
		((TextView)findViewById(R.id.selectAll)).setText(getString(R.string.fbinvite_selectAll));
		((EditText)findViewById(R.id.edtsearch)).setHint(getString(R.string.fbinvite_search));
		((Button)findViewById(R.id.btnInvite)).setText(getString(R.string.fbinvite_sendbtn).replace("/COIN/", LQ.getCoin().toUpperCase()));
		
		
		
		((TextView)findViewById(R.id.title)).setTextSize(SActivity.TEXTSIZE);
		((TextView)findViewById(R.id.selectAll)).setTextSize(SActivity.TEXTSIZE-2);
		((EditText)findViewById(R.id.edtsearch)).setTextSize(SActivity.TEXTSIZE-2);
		((Button)findViewById(R.id.btnInvite)).setTextSize(SActivity.TEXTSIZE-2);
		
		// Sizes are given in the base class's DPy units: a 50-high header, a 40x40 close button, a
		// 380-wide center panel, and so on.
		setViewHeightByDPy(R.id.top, 50);
		setViewSizeByDPy(R.id.close, 40, 40);
		setViewWidthByDPy(R.id.center, 380);
		setViewHeightByDPy(R.id.chipimg, 180);
		setViewHeightByDPy(R.id.center_top, 20);
		setViewWidthByDPy(R.id.edtsearch, 80);
		setViewWidthByDPy(R.id.selectAll, 80);
		setViewSizeByDPy(R.id.btnInvite, 90, 24);
		
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		btnSelectAll = (Button) findViewById(R.id.selectAll);
		btnInvite = (Button) findViewById(R.id.btnInvite);
		edtSearch = (EditText) findViewById(R.id.edtsearch);
		checkedall = false;

		// The buttons and search box are not wired here. initButtons runs only once the friend
		// list has arrived, so they do nothing before that.
		getFBFriends();
	}
	
	/**
	 * The apprequests response is ignored. Completing this call only triggers checkFBRequest.
	 */
	private void getFBRequestIds(){
		new Request(
			    Session.getActiveSession(),
			    "/me/apprequests",
			    null, 
			    HttpMethod.GET, 
			    new Request.Callback(){
			        public void onCompleted(Response response) {
			        	checkFBRequest();
			        }
			    }).executeAsync();		
	}
	
	/**
	 * Does nothing unless the active session is open. The pending id in LQ.fbrequestId is nulled
	 * right after it is looked up, so each id is handled once.
	 */
	private void checkFBRequest(){
		Session session = Session.getActiveSession();
		SessionState state = session.getState();
		if (!state.isOpened()) {
			return;
		}

		
		if (LQ.fbrequestId != null) {
			showShortToast("Incoming request");
			getRequestData(LQ.fbrequestId);
			LQ.fbrequestId = null;
		}
	}
		
	/**
	 * Loads one request by id, expecting a JSON string in its "data" property with an "lqid" key
	 * and a "from" object with a "name". On success the sender message appears both in an info
	 * dialog and in a long toast.
	 */
	private void getRequestData(String inRequestId){
		Request request = new Request(Session.getActiveSession(),
	            inRequestId, null, HttpMethod.GET, new Request.Callback() {
	            public void onCompleted(Response response) {
	            	GraphObject graphObject = response.getGraphObject();
	              	FacebookRequestError error = response.getError();
	            	
	              	// The toast still shows this default text when the response has no graph
	              	// object.
	              	String message = "Incoming request";
	              	
	              	if (graphObject != null) {
	                    if (graphObject.getProperty("data") != null) {
                          	try {
								JSONObject dataObject = new JSONObject((String) graphObject.getProperty("data"));
								String lqid = dataObject.getString("lqid");
								
									JSONObject fromObj = (JSONObject) graphObject.getProperty("from");
								    String senderName = fromObj.getString("name");
								    message = senderName+" sent you a gift";
									message += "\n\n"+"lqid: " + lqid;
									showInfoDialog(message);
									System.out.println(message);
							} catch (JSONException e) {
								// A malformed data string or a missing key replaces the message
								// with this error text, and no info dialog is shown.
								message = "Error getting request info";
							}
	            		} else if (error != null) {
	            			message = "Error getting request info";
	            		}
	            	}
	              	showLongToast(message);
		        }
		    });
		// Sent as a batch of one request.
		Request.executeBatchAsync(request);
	}

	/**
	 * Replaces friendsList with the /me/invitable_friends response and builds a new adapter from
	 * it. The waiting dialog is dismissed on every response; on an error nothing else happens.
	 */
	void getFBFriends() {

		Log.d("invitable_friends", "loading invitable friends");
		showWaitingDialogWithTitle("loading...");
		new Request(Session.getActiveSession(), "/me/invitable_friends", null,
				HttpMethod.GET, new Request.Callback() {
					public void onCompleted(Response response) {
						dismissWaitingDialog();
						if (response.getError() == null) {
							final GraphObject graphObject = response
									.getGraphObjectAs(GraphObject.class);
							JSONObject i = graphObject.getInnerJSONObject();
							try {
								JSONArray jarr = i.getJSONArray("data");
								friendsList.clear();
								// Each entry must have picture.data.url, name and id. A
								// JSONException from any entry stops parsing, and no adapter is
								// created.
								for (int k = 0; k < jarr.length(); k++) {
									JSONObject o = jarr.getJSONObject(k);
									JSONObject o1 = o.getJSONObject("picture");
									JSONObject o2= o1.getJSONObject("data");
									String imgurl = o2.getString("url");
									FriendItem fi = new FriendItem(imgurl,
											o.getString("name"),
											o.getString("id"));
									friendsList.add(fi);
								}
								// The adapter copies friendsList when it is built, so this must
								// run after the loop finishes.
								adapter = new FBFriendAdapter(
										InviteFBDialog.this);
								list.setAdapter(adapter);
								list.invalidate();
								list.refreshDrawableState();
								initButtons();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}).executeAsync();
	}

	void initButtons() {
		// Sets isChecked on every entry of friendsList, including friends hidden by the current
		// search filter.
		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkedall = !checkedall;
				for (FriendItem f : friendsList) {
					f.isChecked = checkedall;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks friendsList rather than the filtered list, so checked friends hidden by a
				// search are still invited. Collection stops at the 40th checked friend. For
				// checked ids a and b, sendUIDs becomes "a,b," with a trailing comma.
				int i = 0;
				String sendUIDs = "";
				for (FriendItem item : friendsList) {
					if (item.isChecked) {
						i++;
						sendUIDs += item.id + ",";
						if (i >= 40)
							break;
					}
				}
				Bundle params = new Bundle();
				params.putString("message", "Cùng chơi đánh bài với mình nào!");
				params.putString("to", sendUIDs);
				// Every request carries the same fixed data payload. getRequestData reads the lqid
				// key from payloads of this shape.
				params.putString("data", "{\"lqid\": \"demo_user\"}");
				
				WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(
						InviteFBDialog.this, Session.getActiveSession(),
						params);
				requestsDialogBuilder
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								// A cancellation is reported apart from every other error, which
								// is shown as a network error.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Toast.makeText(
												getApplicationContext(),
												"Request cancelled",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"Network Error",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									final String requestId = values
											.getString("request");
									Log.i("invite request", requestId);
									// A completion without a request id is reported as cancelled
									// too.
									if (requestId != null) {
										Toast.makeText(getApplicationContext(),
												"Request sent",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(),
												"Request cancelled",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}).build().show();
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke runs a new prefix filter on the adapter.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Loads the avatar asynchronously and crops it to a circle. The cropped bitmap is cached in
	 * the item, so later getView calls set it directly instead of loading it again.
	 */
	void getImage(final ImageView img, final FriendItem item) {
		ImageLoader.getInstance().displayImage(item.imgUrl, img,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							Bitmap tmp = InviteFBDialog.getCircleBitmap(loadedImage);
							img.setImageBitmap(tmp);
							item.bitmap = tmp;
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}
				});
	}

	/**
	 * One invitable friend. isChecked and bitmap are changed in place by the adapter, the
	 * select-all button and the image loader.
	 */
	class FriendItem {
		String imgUrl;
		Bitmap bitmap;
		String name;
		String id;
		boolean isChecked;

		public FriendItem(String imgUrl, String name, String id) {
			super();
			this.imgUrl = imgUrl;
			this.name = name;
			this.id = id;
			this.isChecked = false;
		}
	}

	class FBFriendAdapter extends BaseAdapter implements Filterable {
		Context ctx;
		LayoutInflater inflater;
		/**
		 * The visible rows. It starts as a copy of friendsList and is replaced wholesale by each
		 * filter result.
		 */
		List<FriendItem> lf;

		public FBFriendAdapter(Context ctx) {
			super();
			this.ctx = ctx;
			this.inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lf = new ArrayList<InviteFBDialog.FriendItem>();
			lf.addAll(friendsList);
		}

		@Override
		public int getCount() {
			return lf.size();
		}

		@Override
		public Object getItem(int position) {
			return lf.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the current filtered list, so they change when the filter
			// changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = null;
			final FriendItem item = lf.get(position);
			final ViewHolderItem vh;
			// A row is inflated and sized only when no recycled view is offered. Otherwise the
			// holder stored in the tag is reused.
			if (convertView == null) {
				v = inflater.inflate(R.layout.fbinvitedialog_item, parent,
						false);
				vh = new ViewHolderItem();
				vh.avatar = (ImageView) v.findViewById(R.id.avatar);
				vh.name = (TextView) v.findViewById(R.id.name);
				vh.checkbox = (CheckBox) v.findViewById(R.id.checkbox);
				setViewSizeByDPy(vh.avatar, 36, 36);
				setViewSizeByDPy(vh.checkbox, 30, 30);
				vh.name.setTextSize(TEXTSIZE-2);
				
				v.setTag(vh);
			} else {
				v = convertView;
				vh = (ViewHolderItem) v.getTag();
			}

			vh.name.setText(item.name);
			// a recycled row must not update the friend it showed before
			vh.checkbox.setOnCheckedChangeListener(null);
			vh.checkbox.setChecked(item.isChecked);
			vh.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							item.isChecked = isChecked;
							// The checkbox look comes from its background drawable, so it is
							// swapped here on each toggle and set again below on each bind.
							buttonView.setBackgroundResource(buttonView.isChecked()?R.drawable.fb_checkbox_selected:R.drawable.fb_checkbox);
						}
					});
			if (item.bitmap != null) {
				vh.avatar.setImageBitmap(item.bitmap);
			} else {
				getImage(vh.avatar, item);
			}
			vh.checkbox.setBackgroundResource(item.isChecked?R.drawable.fb_checkbox_selected:R.drawable.fb_checkbox);
			return v;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					lf = (List<FriendItem>) results.values; // has the filtered
															// values
					notifyDataSetChanged(); // notifies the data with new
											// filtered values
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds the
																	// results
																	// of a
																	// filtering
																	// operation
																	// in
																	// values
					ArrayList<FriendItem> filteredArrayFriends = new ArrayList<InviteFBDialog.FriendItem>();

					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < friendsList.size(); i++) {
						FriendItem friendItem = friendsList.get(i);
						if (friendItem.name.toLowerCase().startsWith(
								constraint.toString())) {
							filteredArrayFriends.add(friendItem);
						}
					}

					results.count = filteredArrayFriends.size();
					results.values = filteredArrayFriends;
					return results;
				}
			};
			return filter;
		}

		class ViewHolderItem {
			ImageView avatar;
			TextView name;
			CheckBox checkbox;
		}

	}
}
