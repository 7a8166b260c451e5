/*
 * Shows a mailbox list screen. On creation it reads the mail type from the launching intent, sends
 * a page request for that type to the server through the shared client, and shows a waiting
 * dialog. When inBoxRefresh receives the reply, it parses the JSON array into Email objects and
 * hands them to the inner adapter, which binds each one to a row with sender, message, time and an
 * avatar from the image loader. Unread rows are bold with a highlighted name. Tapping a row or its
 * claim button marks the mail read once, lowers the user's unread count and opens
 * DialogReadingMail3C for a result.
 */
package com.welvivio.ui.threeC;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.logic.Email;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import liengonline.game.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mailbox3C extends SActivity {
    /**
     * Request code passed to startActivityForResult each time a mail is opened from a row, so a
     * result from the reading dialog can be matched to this screen.
     */
    public static final int REQUEST_READ_MAIL = 100;
    /**
     * Mail type sent as T when the launching intent has no "mailType" extra; HETHONG is the only
     * other type value this class defines.
     */
    public static int NGUOICHOI = 11;
    public static int HETHONG = 10;

    /**
     * Callback handed out through getHandler; it returns false for every message, so no message is
     * consumed here.
     */
    Handler handler = new Handler(new SActivity.Scallback() {
        @Override
        public boolean shandleMessage(Message msg) {

            return false;
        }
    });

    @Override
    public Handler getHandler() {
        return handler;
    }

    ImageView img_close;
    TextView txt_title;
    ListView listView;
    /**
     * Read from the intent in onCreate and sent as T with the first page request.
     */
    int mailType;

    Button bt_soanthu;
    MyAdapter mailAdapter;

    /**
     * Parallel lists where index i of each describes the same sample entry; initDataTest fills
     * them and onCreate passes them to the adapter.
     */
    ArrayList<String> listUrl = new ArrayList<>();
    ArrayList<String> listName = new ArrayList<>();
    ArrayList<String> listContent = new ArrayList<>();
    ArrayList<String> listDate = new ArrayList<>();
    ArrayList<Integer> listBill = new ArrayList<>();
    /**
     * Backing list for the adapter, created in onCreate and refilled in place by inBoxRefresh, so
     * the activity and the adapter hold the same list object.
     */
    ArrayList<Email> emails;
    /**
     * Page number sent as P; starts at the first page.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailbox_3c);
        img_close = (ImageView) findViewById(R.id.img_close);
        txt_title = (TextView) findViewById(R.id.txt_title);
        bt_soanthu = (Button) findViewById(R.id.bt_soanthu);
        listView = (ListView) findViewById(R.id.listMail);
        // Must run after the findViewById calls above, since initUI dereferences img_close,
        // txt_title and bt_soanthu.
        initUI();
        initDataTest();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bt_soanthu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                intent.putExtra("email", false);
                startActivity(intent);
            }
        });


        // An intent without the extra yields 11, so the first request goes out with T=11 and P=1.
        mailType = getIntent().getIntExtra("mailType", NGUOICHOI);
        // inBoxRefresh dereferences emails and mailAdapter, which are only assigned below, so it
        // must not run before onCreate returns.
        getMail(mailType, page);
        emails = new ArrayList<>();
        // The adapter receives the same emails list that inBoxRefresh later clears and refills.
        mailAdapter = new MyAdapter(Mailbox3C.this, listUrl, listName, listBill, listDate, listContent, emails);
        listView.setAdapter(mailAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                showShortToast(i + "");

            }
        });
    }

    public void initUI() {
        // Sizes are given in dp and scaled by the SActivity helpers; the close icon, for example,
        // is requested at 50 by 42.
        setViewSizeByDPy(img_close, 50, 42);

        setMarginTopByRelativeByDpy(txt_title, 7);
        setViewTextSize(txt_title, TEXTSIZE + 1.5f);

        setViewSizeByDPy(bt_soanthu, 126, 30);
        setMarginTopByRelativeByDpy(bt_soanthu, 5);
        setMarginRightByRelativeByDpy(bt_soanthu, 5);
    }

    /**
     * Adds ten entries to each of the five parallel lists, so one index across them forms one
     * entry: index 1 is "tester1", avatar 3, bill 10.
     */
    public void initDataTest() {
        listUrl.add(buildAvatar(2));
        listUrl.add(buildAvatar(3));
        listUrl.add(buildAvatar(4));
        listUrl.add(buildAvatar(5));
        listUrl.add(buildAvatar(6));
        listUrl.add(buildAvatar(7));
        listUrl.add(buildAvatar(8));
        listUrl.add(buildAvatar(9));
        listUrl.add(buildAvatar(10));
        listUrl.add(buildAvatar(11));

        listName.add("tester");
        listName.add("tester1");
        listName.add("tester2");
        listName.add("tester3");
        listName.add("tester4");
        listName.add("tester5");
        listName.add("tester6");
        listName.add("tester7");
        listName.add("tester8");
        listName.add("tester9");


        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");
        listContent.add("aloha aloha aloha aloha aloha aloha");

        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");
        listDate.add("27/12/2014");

        listBill.add(0);
        listBill.add(10);
        listBill.add(10);
        listBill.add(10);
        listBill.add(0);
        listBill.add(10);
        listBill.add(0);
        listBill.add(0);
        listBill.add(10);
        listBill.add(10);


    }

    // Asks the server for one page of mail of the given type
    public void getMail(int T, int page) {
        // Builds a packet like {"evt":"15","T":11,"P":1} for getMail(11, 1). The waiting dialog
        // appears only after the send call returns; a JSONException while building skips both the
        // send and the dialog.
        JSONObject data = new JSONObject();
        try {
            data.put("evt", "15");
            data.put("T", T);
            data.put("P", page);
            CubeiaClient.getInstance().sendServicePacket(data.toString());
            showWaitingDialogWithTitle(getString(R.string.processing));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries that fail to parse are logged and skipped, so the list can end up shorter than the
     * array; an empty array leaves the list empty.
     */
    public void inBoxRefresh(JSONArray mails, int totalPages) {
        emails.clear();
        // ArrayAdapter.clear acts on the adapter's backing list, which here is emails itself.
        mailAdapter.clear();
        JSONObject mailObject = null;
        for (int i = 0; i < mails.length(); i++) {
            try {
                mailObject = mails.getJSONObject(i);
                Email email = new Email(mailObject);
                emails.add(email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // update receives the same list object, and notifyDataSetChanged makes the ListView call
        // getCount and getView again.
        mailAdapter.update(emails);
        mailAdapter.notifyDataSetChanged();
    }

    /**
     * Binds Email objects to item_mail_3c rows; both getCount and getView read emailList, which
     * update can replace.
     */
    public class MyAdapter extends ArrayAdapter<Email> {
        ArrayList<String> listUrl = new ArrayList<>();
        ArrayList<String> listName = new ArrayList<>();
        ArrayList<String> listContent = new ArrayList<>();
        ArrayList<String> listDate = new ArrayList<>();
        ArrayList<Integer> listBill = new ArrayList<>();
        ArrayList<Email> emailList = new ArrayList<>();
        LayoutInflater inflater;
        Context context;
        /**
         * Holds the holder of the row bound most recently. It is shared across getView calls,
         * which is why getView copies it into a final local.
         */
        ViewHolder holder;

        public MyAdapter(Context context, ArrayList<String> listUrl,
                         ArrayList<String> listName, ArrayList<Integer> listBill,
                         ArrayList<String> listDate, ArrayList<String> listContent,
                         ArrayList<Email> emailList) {
            super(context, android.R.layout.simple_list_item_1, emailList);
            this.context = context;
            this.listUrl = listUrl;
            this.listName = listName;
            this.listBill = listBill;
            this.listContent = listContent;
            this.listDate = listDate;
            this.emailList = emailList;

            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count follows emailList, so after update replaces the list the count comes
            // from the new list.
            return emailList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its views looked up.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.item_mail_3c, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.name);
                holder.content = (TextView) vi.findViewById(R.id.content);
                holder.avatar = (ImageView) vi.findViewById(R.id.avatar);
                holder.root = (RelativeLayout) vi.findViewById(R.id.root);
                holder.date = (TextView) vi.findViewById(R.id.date);
               holder.bt_nhan = (Button) vi.findViewById(R.id.bt_nhan);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // The listeners below must act on this row, not on whichever row was bound last
            final ViewHolder rowHolder = holder;
            final Email emailInfo = emailList.get(position);
            holder.name.setText(emailInfo.From);
            holder.content.setText(emailInfo.Msg);
            holder.date.setText(emailInfo.Time);

            // The avatar is hidden while loading and shown again on failure or completion; on
            // success a rounded-corner copy of the bitmap is set on this row's avatar.
            ImageLoader.getInstance().displayImage(buildAvatar(emailInfo.Vip), holder.avatar,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    view.setVisibility(View.VISIBLE);
                    if (loadedImage != null) {
                        Bitmap bm = getRoundedCornerBitmap(loadedImage, Color.WHITE, 5, 2, Mailbox3C.this);
                        rowHolder.avatar.setImageBitmap(bm);
                    }
                }
            });

            // Sizes and margins are applied again on every bind, recycled rows included.
            setViewHeightByDPy(holder.root, 80);
            setViewSizeByDPy(holder.avatar, 60, 60);
            setMarginLeftByRelativeByDpy(holder.avatar, 10);
            setMarginLeftByRelativeByDpy(holder.name, 8);
            setMarginLeftByRelativeByDpy(holder.content, 8);
            setMarginBottomByRelativeByDpy(holder.content, 5);
            setMarginTopByRelativeByDpy(holder.content, 3);
            setMarginTopByRelativeByDpy(holder.name, 7);
            setMarginTopByRelativeByDpy(holder.date, 7);

            setMarginRightByRelativeByDpy(holder.date, 8);

            setMarginTopByRelativeByDpy(holder.bt_nhan, 5);
            setMarginRightByRelativeByDpy(holder.bt_nhan, 5);
            setViewSizeByDPy(holder.bt_nhan,100,30);
            setViewTextSize(holder.name, TEXTSIZE);
            setViewTextSize(holder.date, TEXTSIZE);
            setViewTextSize(holder.content, TEXTSIZE - 1);
            // The label comes from LQ.getCoin and is the same for every row, whatever the mail's
            // AG value.
            holder.bt_nhan.setText("Nhận " + LQ.getCoin());
            // GONE removes the button from layout, so a mail with AG 0 leaves no empty gap where
            // the button would be.
            if (emailInfo.AG > 0)
                holder.bt_nhan.setVisibility(View.VISIBLE);
            else
                holder.bt_nhan.setVisibility(View.GONE);
            // Does the same as a row tap and also hides the button. If the unread count is 3, the
            // first tap on an unread mail lowers it to 2; a second tap leaves it at 2 because S is
            // already true.
            holder.bt_nhan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rowHolder.name.setTypeface(null, Typeface.NORMAL);
                    rowHolder.content.setTypeface(null, Typeface.NORMAL);
                    rowHolder.date.setTypeface(null, Typeface.NORMAL);
                    rowHolder.bt_nhan.setVisibility(View.GONE);
                    rowHolder.name.setTextColor(Color.WHITE);
                    Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                    intent.putExtra("add", emailInfo.From);
                    intent.putExtra("content", emailInfo.Msg);
                    intent.putExtra("id", emailInfo.Id);
                    intent.putExtra("email", true);
                    if (emailInfo.AG > 0)
                        intent.putExtra("ag", emailInfo.AG);
                    // Reports the read and decrements the count only on the first open, then sets
                    // S so repeat taps skip this block.
                    if (!emailInfo.S) {
                        User.getInstance().readMail(emailInfo.Id);
                        User.getInstance().plus_Cmsg(-1);
                        emailInfo.S = true;
                    }
                    startActivityForResult(intent, Mailbox3C.REQUEST_READ_MAIL);
                }
            });
            // The style is set in both branches because a recycled row may still be bold from an
            // earlier unread mail.
            if (!emailInfo.S) {
                holder.name.setTypeface(null, Typeface.BOLD);
                holder.content.setTypeface(null, Typeface.BOLD);
                holder.date.setTypeface(null, Typeface.BOLD);
                holder.name.setTextColor(0xFFFFF000);
            } else {
                holder.name.setTypeface(null, Typeface.NORMAL);
                holder.content.setTypeface(null, Typeface.NORMAL);
                holder.date.setTypeface(null, Typeface.NORMAL);
                holder.name.setTextColor(Color.WHITE);
            }
            // A row tap opens the same dialog with the same extras as the claim button but leaves
            // the button visible.
            vi.setOnClickListener(new OnclickWithSoundListener() {
                @Override
                public void OnClickWithSound(View view) {
                    rowHolder.name.setTypeface(null, Typeface.NORMAL);
                    rowHolder.content.setTypeface(null, Typeface.NORMAL);
                    rowHolder.date.setTypeface(null, Typeface.NORMAL);
                    rowHolder.name.setTextColor(Color.WHITE);
                    Intent intent = new Intent(Mailbox3C.this, DialogReadingMail3C.class);
                    intent.putExtra("add", emailInfo.From);
                    intent.putExtra("content", emailInfo.Msg);
                    intent.putExtra("id", emailInfo.Id);
                    intent.putExtra("email", true);
                    if (emailInfo.AG > 0)
                        intent.putExtra("ag", emailInfo.AG);
                    // Setting S after reporting keeps later taps on the same mail from lowering
                    // the unread count again.
                    if (!emailInfo.S) {
                        User.getInstance().readMail(emailInfo.Id);
                        User.getInstance().plus_Cmsg(-1);
                        emailInfo.S = true;
                    }
                    startActivityForResult(intent, Mailbox3C.REQUEST_READ_MAIL);
                }
            });
            return vi;
        }

        /**
         * Only swaps the list that getCount and getView read; the list ArrayAdapter holds
         * internally is not changed by this call.
         */
        public void update(ArrayList<Email> emails) {
            this.emailList = emails;
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView name, content, date;
            ImageView avatar;
            RelativeLayout root;
            Button bt_nhan;
        }
    }
}
