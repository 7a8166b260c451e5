/*
 * Chat room screen. onCreate picks a layout by game, builds four tab buttons, styles them through
 * initUI, and wires up closing, sending and tab switching. Each tab maps to a numeric chat type
 * through setChattype, which stores the type, has User refresh its list for that type, and binds
 * User.msgListType to a fresh ListChatAdapter. Text is sent through User.getInstance().chatGame.
 * Text that starts with "@name " is sent as type 4 and leaves "@name " in the field. Tapping a row
 * starts a private message to that row's sender.
 */
package com.welvivio.ui.dautruong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.LQ.Game;
import com.selnovel.logic.User;
import com.selnovel.logic.User.MsgChat;
import com.welvivio.headchat.OneComment;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.List;

import liengonline.game.com.R;

public class ChatRomDT extends SActivity {
    /**
     * Set together with chattyperead and type in setChattype, so all three hold the same value.
     */
    public int chattypesend ;
    public int chattyperead;
    TextView tvchattype;
    ListView list_chat;
    Button btnSendChat;
    EditText edtChat;
    LinearLayout layout_button;
    RelativeLayout msgcomposepanel;
    ImageView close;
    /**
     * The tab order fixes the mapping from tab index to chat type in onCreate and in the row click
     * handler.
     */
    Button[] tabs = new Button[4];
    RelativeLayout re_title;

    /**
     * The callback returns false for every message.
     */
    Handler handler = new Handler(new SActivity.Scallback() {

        @Override
        public boolean shandleMessage(Message msg) {
            return false;
        }
    });
    /**
     * The chat type used when sending: 2 for Game, 1 for World, 4 for private and 0 for all.
     */
    int type;

    @Override
    public Handler getHandler() {
        return handler;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these game values set a layout, and every findViewById below depends on one having
        // been set.
        if (LQ.gameApp == Game.dautruong) {
            setContentView(R.layout.chatroom_dautruong);
        }else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3lao || LQ.gameApp == Game.c3kh){
            setContentView(R.layout.chatroom_3c);
        }

        close = (ImageView)findViewById(R.id.close);
        layout_button = (LinearLayout)findViewById(R.id.layout_button);
        re_title = (RelativeLayout)findViewById(R.id.re_title);
        list_chat= (ListView) findViewById(R.id.list_chat);
        msgcomposepanel = (RelativeLayout)findViewById(R.id.msgcomposepanel);
        tvchattype=(TextView)findViewById(R.id.tvchattype);
        edtChat = (EditText)findViewById(R.id.edtChat);
        btnSendChat = (Button)findViewById(R.id.btnSendChat);

        // The tabs are created in code rather than taken from the layout.
        for (int i = 0; i < tabs.length; i++)
            tabs[i] = new Button(this);
        tabs[0].setText("Game");
        tabs[1].setText("Thế giới");
        tabs[2].setText("Riêng");
        tabs[3].setText("Tất cả");
        for (Button b : tabs)
            layout_button.addView(b);

        // This must run after the tabs are added. addView gives each button
        // LinearLayout.LayoutParams, which initUI casts and edits.
        initUI();

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btnSendChat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order is: ignore empty text, reject text that is too long, hide the
                // keyboard, check private-message syntax, then send.
                try {
                    String content = edtChat.getText().toString().trim();
                    if (content.length() == 0)
                        return;
                    // The limit applies after trimming. For example, 181 characters shows the
                    // max-length toast, and the text stays in the field.
                    if(content.length() > 180)
                        showShortToast(getString(R.string.c3_mail_maxlength));
                    else{
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtChat.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // On the private tab the text needs an '@' and a space, and its first
                        // space must not be at index 1. For example, "@ hi" is rejected and "@bob
                        // hi" passes.
                        if(type == 4 && (!content.contains("@")|| !content.contains(" ") || content.indexOf(' ')==1)){
                            String msg = getString(R.string.c3_mail_pm_syntax);
                            showShortToast(msg);
                            return;
                        }
                        // A leading "@name " is sent as type 4 whatever tab is active. For "@bob
                        // hi there" the first space is at 4, so msg is " hi there", name is "@bob
                        // ", and "@bob " stays in the field for the next message.
                        if(content.indexOf("@")==0 && content.indexOf(' ')>1){
                            User.getInstance().chatGame(content, 4);
                            int i = content.indexOf(' ');
                            String msg = content.substring(i);
                            String name = content.substring(0, i + 1);
                            edtChat.setText(name);
                            // Adds an entry to User.historyChat with the message text, the
                            // recipient name without '@' ("bob" in the example above) and the
                            // user's avatar URL.
                            User.historyChat.add(new OneComment(false, msg, name.substring(1).trim(), User.getInstance().avatar_url));
                        }else {
                            // Otherwise the current tab's type is used and the field is cleared.
                            User.getInstance().chatGame(content, type); //gửi chat đi
                            edtChat.setText("");
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        edtChat.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Without an event there is no action to test, so the key is passed on.
                if (event == null)
                    return false;
                // Reacts only to the release of Enter or Search. The same checks as the send
                // button follow, except that the keyboard is hidden only after a successful send.
                // Every path returns false, so the key event is never consumed.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // An empty or whitespace-only field is skipped here, as on the send button.
                    boolean check = edtChat.getText().toString().trim().equals("");
                    if (!check) {
                        try {
                            String content = edtChat.getText().toString().trim();
                            if(content.length() > 180)
                                showShortToast(getString(R.string.c3_mail_maxlength));
                            else{
                                if(type == 4 && (!content.contains("@")|| !content.contains(" ") || content.indexOf(' ')==1)){
                                    String msg = getString(R.string.c3_mail_pm_syntax);
                                    showShortToast(msg);
                                    return false;
                                }
                                if(content.indexOf("@")==0 && content.indexOf(' ')>1){
                                    User.getInstance().chatGame(content, 4);
                                    int i = content.indexOf(' ');
                                    String msg = content.substring(i);
                                    String name = content.substring(0, i + 1);
                                    edtChat.setText(name);
                                    User.historyChat.add(new OneComment(false, msg, name.substring(1).trim(), User.getInstance().avatar_url));
                                }else {
                                    User.getInstance().chatGame(content, type); //gửi chat đi
                                    edtChat.setText("");
                                }
                                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edtChat.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                return false;
            }
        });
        // Tab index maps to type as follows: 0 goes to 2 (Game), 1 to 1 ("Thế giới"), 2 to 4
        // ("Riêng") and 3 to 0 ("Tất cả").
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so the anonymous listener can capture the loop index.
            final int index = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View vv) {
                    selectView(index);
                    if (index == 0) {
                        setChattype(2);
                    }
                    if (index == 1) {
                        setChattype(1);
                    }
                    if (index == 3) {
                        setChattype(0);
                    }
                    if(index == 2){
                        setChattype(4);
                    }
                }
            });
        }
        // The screen opens on the Game tab with type 2.
        selectView(0);
        setChattype(2);
    }


    /**
     * Sizes and styles the tabs and the panels for each game, using the base activity's dpyToPx
     * and setView helpers. Other game values keep the layout's defaults.
     */
    public void initUI() {
        if (LQ.gameApp == Game.dautruong) {
            int TABSIZE = 80;
            for (Button b : tabs) {
                b.setTextColor(0xFFF2C763);
                b.setTypeface(typeface1);
                b.setTextSize(TEXTSIZE + 5);
                b.setGravity(Gravity.CENTER);
                // Only the bottom padding scales with density, which lifts the label slightly
                // inside the tab.
                b.setPadding(1, 0, 1, dpyToPx(3));
                ((LinearLayout.LayoutParams) b.getLayoutParams()).leftMargin = dpyToPx(1);
                ((LinearLayout.LayoutParams) b.getLayoutParams()).rightMargin = dpyToPx(1);
                setViewWidthByDPx(b, TABSIZE);
                // Each tab fills the height of the 45 dp bar, less that bar's padding.
                b.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            }
            setViewHeightByDPy(layout_button, 45);
            layout_button.setPadding(dpyToPx(11), dpyToPx(8), dpyToPx(11), dpyToPx(13));
            setViewSizeByDPy(R.id.close, 32, 32);
            ((RelativeLayout.LayoutParams) re_title.getLayoutParams()).topMargin = dpyToPx(15);
            ((RelativeLayout.LayoutParams) list_chat.getLayoutParams()).leftMargin = dpyToPx(15);
            ((RelativeLayout.LayoutParams) list_chat.getLayoutParams()).rightMargin = dpyToPx(15);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).bottomMargin = dpyToPx(10);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).leftMargin = dpyToPx(15);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).rightMargin = dpyToPx(15);
            setViewHeightByDPy(msgcomposepanel, 40);
            setViewWidthByDPx(btnSendChat, 80);
            setViewTextSize(btnSendChat, TEXTSIZE+3);
            btnSendChat.setTypeface(typeface1);
            setViewWidthByDPx(tvchattype, 80);
        }
        else
        if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3lao || LQ.gameApp==Game.c3kh) {
            // Tab width shrinks as the tab count grows: 100 for up to four tabs, 80 for five and
            // 70 for more. With the four tabs here it stays at 100.
            int TABSIZE = 100;
            if (tabs.length == 5)
                TABSIZE = 80;
            if (tabs.length > 5)
                TABSIZE = 70;

            for (Button b : tabs) {
                b.setTextColor(Color.WHITE);
                b.setTextSize(TEXTSIZE);

                b.setGravity(Gravity.CENTER);
                b.setPadding(1, 0, 1, 0);
                ((LinearLayout.LayoutParams) b.getLayoutParams()).leftMargin = dpyToPx(1);
                ((LinearLayout.LayoutParams) b.getLayoutParams()).rightMargin = dpyToPx(1);
                setViewWidthByDPx(b, TABSIZE);
                b.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            }
            setViewHeightByDPy(layout_button, 37);
            layout_button.setPadding(0, dpyToPx(7), 0, 0);
            ((TextView)findViewById(R.id.txt_title)).setText(getString(R.string.c3_game_chatroom));
            setViewSizeByDPy(close, 50, 42);
            setViewTextSize(findViewById(R.id.txt_title),TEXTSIZE+1);
            setViewHeightByDPy(re_title, 35);
            ((RelativeLayout.LayoutParams) re_title.getLayoutParams()).topMargin = dpyToPx(5);
            ((RelativeLayout.LayoutParams) list_chat.getLayoutParams()).leftMargin = dpyToPx(5);
            ((RelativeLayout.LayoutParams) list_chat.getLayoutParams()).rightMargin = dpyToPx(5);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).bottomMargin = dpyToPx(1);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).leftMargin = dpyToPx(5);
            ((RelativeLayout.LayoutParams) msgcomposepanel.getLayoutParams()).rightMargin = dpyToPx(5);
            setViewHeightByDPy(msgcomposepanel, 40);
            setViewWidthByDPx(btnSendChat, 80);
            setViewTextSize(btnSendChat, TEXTSIZE + 3);

            btnSendChat.setBackgroundResource(R.drawable.waitting_room_bg_quick_join);
            btnSendChat.setTextColor(Color.BLACK);

            setViewWidthByDPx(tvchattype, 80);
        }
    }

    /**
     * Resets every tab to the unselected look, then marks tabs[pos]. pos must be 0..3, or the
     * array index throws.
     */
    public void selectView(int pos) {
        if (LQ.gameApp == Game.dautruong) {
            for (Button b : tabs) {
                b.setBackgroundResource(R.drawable.bg_bt_mail1);
            }
            tabs[pos].setBackgroundResource(R.drawable.bg_bt_mail2);
        } else
            if (LQ.gameApp == Game.c3  || LQ.gameApp == Game.c3kh || LQ.gameApp == Game.c3lao) {
                for (Button b : tabs) {
                    b.setTextColor(Color.WHITE);
                    b.setBackgroundResource(R.drawable.btn_3c);
                }
                tabs[pos].setTextColor(0xff333333);
                tabs[pos].setBackgroundResource(R.drawable.btnchon_3c);
            }
    }

    /**
     * Type 0 matches none of the label cases, so it leaves the previous label in tvchattype.
     */
    public void setChattype(int type) {
        this.type = type;
        chattypesend = type;
        chattyperead=type;
        if (type == 1)
            tvchattype.setText("Thế giới");
        else if (type == 2)
            tvchattype.setText("Game");
        else if (type ==4)
            tvchattype.setText("Chat riêng");
        // User.msgListType is read only after User.updateMsgChat has run with the new type.
        User.updateMsgChat(chattyperead);
        appendChatContent(User.msgListType);
    }

    /**
     * A new adapter is built on every call. The list is stored by reference, not copied, so the
     * adapter reads the caller's list directly.
     */
    public void appendChatContent(List<MsgChat> msgListType) {
        ListChatAdapter adapter = new ListChatAdapter(this.getApplicationContext(), msgListType);
        adapter.notifyDataSetChanged();
        list_chat.setAdapter(adapter);
    }
    /**
     * Renders each MsgChat as one HTML-formatted line. getItem returns null and getItemId returns
     * 0, so rows are identified only by position.
     */
    public class ListChatAdapter extends BaseAdapter {
        Context ctx;
        /**
         * This empty list is replaced by the constructor argument.
         */
        List<MsgChat> msgListType = new ArrayList<MsgChat>();
        LayoutInflater inflater;
        /**
         * One shared holder, reassigned on every getView call, so it refers to the current row's
         * views only during that call.
         */
        ViewHolder holder;
        public ListChatAdapter(Context ctx, List<User.MsgChat> msgListType) {
            this.ctx = ctx;
            this.msgListType = msgListType;
            inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return msgListType.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            TextView msg;
            LinearLayout root;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row is inflated and tagged with its holder, while a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                v = inflater.inflate(R.layout.chat_item_dautruong, null);
                holder = new ViewHolder();

                holder.msg = (TextView) v.findViewById(R.id.msg);
                holder.root = (LinearLayout)v.findViewById(R.id.root);

                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();


            String msg;
            // Senders with vip above -1 get a "V<vip>-" prefix, so vip 3, name "an" and msg "hi"
            // show as "V3-[an] :hi". Without it the line reads "[an]: hi". Colours are dark red
            // and near-black for dautruong, and white and yellow otherwise. The leading <br> adds
            // a break before each entry.
            if (msgListType.get(position).vip > -1)
                if (LQ.gameApp == Game.dautruong)
                    msg = "<br><font color='#ba202d'>V"
                            + msgListType.get(position).vip + "-["
                            + "</font><font color='#241e21'>"
                            + msgListType.get(position).name
                            + "</font><font color='#ba202d'>] :"
                            + msgListType.get(position).msg + "</font>";
                else
                    msg = "<br><font color='#ffffff'>V"
                            + msgListType.get(position).vip + "-["
                            + "</font><font color='#fff000'>"
                            + msgListType.get(position).name
                            + "</font><font color='#ffffff'>] :"
                            + msgListType.get(position).msg + "</font>";
            else
                    if (LQ.gameApp == Game.dautruong)
                        msg = "<br><font color='#ba202d'>["
                                + "</font><font color='#241e21'>"
                                + msgListType.get(position).name
                                + "</font><font color='#ba202d'>]: "
                                + msgListType.get(position).msg + "</font>";
                    else
                    msg = "<br><font color='#ffffff'>["
                            + "</font><font color='#fff000'>"
                            + msgListType.get(position).name
                            + "</font><font color='#ffffff'>]: "
                            + msgListType.get(position).msg + "</font>";

            // Row text follows the activity's TEXTSIZE, two points larger.
            holder.msg.setTextSize(TEXTSIZE + 2);
            holder.msg.setText(Html.fromHtml(msg));

            // Tapping a row fills "@name " into the field and switches to the private tab (index
            // 2, type 4). setChattype also rebinds the list with a new adapter.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtChat.setText("@" + msgListType.get(position).name + " ");
                    // Puts the cursor after the trailing space so the message can be typed
                    // straight away.
                    int pos = edtChat.getText().length();
                    edtChat.setSelection(pos);
                    selectView(2);
                    setChattype(4);
                }
            });

            return v;
        }
    }
}
