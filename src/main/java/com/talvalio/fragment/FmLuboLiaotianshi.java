/*
 * Runs the chat room for the item whose `id` comes from the host `AtyShipinluboDetails`, and
 * builds every request URL from the saved user token and that id. On resume it registers for local
 * broadcasts and for `EventUtils` events, reports entry to the server, starts a 10-second link
 * check and reloads the message list. New messages arrive by broadcast and are appended to
 * `chats`, which backs `MsgAdapter`. Typing "@" fetches the live user list so the activity can
 * show a picker; the pick comes back through `onEvent` and sets the @-receiver sent with the next
 * message.
 */
package com.talvalio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.longzhiye.lib.net.NetUtil;
import com.android.longzhiye.lib.util.MyLog;
import com.android.longzhiye.lib.view.MyListView;
import com.talvalio.R;
import com.talvalio.activity.AtyShipinluboDetails;
import com.talvalio.adapter.MsgAdapter;
import com.talvalio.entity.ChatRoomMsgMap;
import com.talvalio.entity.ChatRoomUser;
import com.talvalio.entity.DataIntent;
import com.talvalio.net.HttpResponseHandlerImpl;
import com.talvalio.sharedpreferences.UserSP;
import com.talvalio.util.EventUtils;
import com.talvalio.util.GsonHelper;
import com.talvalio.util.ViewUtil;
import com.talvalio.util.pinyin.CharacterParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室
 * 
 */
public class FmLuboLiaotianshi extends MyBaseFragment implements View.OnClickListener {
	/**
	 * Pulling to refresh only stops the spinner; it does not reload messages.
	 */
	private SwipeRefreshLayout srl;
	private MyListView rv;
	private MsgAdapter msgAdapter;
	private Integer page;

	private TextView tvSend;
	private EditText etContent;
	private RelativeLayout listLayout;

	private BroadcastReceiver mBroadcastReceiver;
	public static final String CHATROOM_NEW_MSG_BROADCAST_ACTION = "com.talvalio.chatroom.new.msg";
	public static String CHATROOM_MSG_ID = "msgid";

	/**
	 * Empty means a plain message; the text watcher clears it whenever the input no longer
	 * contains "@ " followed by `receiver`.
	 */
	private String receiverId = "";// 接收人ID
	private String receiver = "";// 接收人昵称

	/**
	 * Passed to `MsgAdapter`; each change here is followed by `notifyDataSetChanged` and a scroll
	 * to the last row.
	 */
	private ArrayList<ChatRoomMsgMap> chats = new ArrayList<ChatRoomMsgMap>();
	private ArrayList<ChatRoomUser> users = new ArrayList<ChatRoomUser>();

	private CharacterParser characterParser;

	/**
	 * Overlay slots: slot 1 is for teacher messages, slots 2 and 3 take other messages when free.
	 */
	private TextView tvAite1;
	private TextView tvAite2;
	private TextView tvAite3;

	/**
	 * Static, so the handler is shared by all instances; `onStop` removes only this instance's
	 * `runnable`.
	 */
	private static Handler handler = new Handler();
	private Runnable runnable;
	/**
	 * Taken from the host activity and appended to every request path.
	 */
	private long id;

	HashMap<String, Integer> letters = new HashMap<String, Integer>();

	/**
	 * Casts the host to `AtyShipinluboDetails`, so any other host throws `ClassCastException`.
	 * `initBR` must run before `onResume`, because `regist` registers `mBroadcastReceiver`.
	 */
	@Override
	public void init(View view) {
		AtyShipinluboDetails activity = (AtyShipinluboDetails) getActivity();
		characterParser = CharacterParser.getInstance();

		id = activity.getId();
		initViews(view);
		initEvent();
		initBR();
	}

	/**
	 * 初始化接收广播
	 */
	private void initBR() {
		mBroadcastReceiver = new ChatRoomBroadcast();
	}

	/**
	 * Reads the message from the "data" extra and appends it. If its `message` is non-empty, the
	 * text also goes into an overlay: teacher messages ("1") always replace slot 1, and others
	 * take slot 2 if hidden, else slot 3 if hidden, else appear only in the list. Each shown slot
	 * is hidden 5000 ms later.
	 */
	class ChatRoomBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatRoomMsgMap msg = (ChatRoomMsgMap) intent.getSerializableExtra("data");
			chats.add(msg);
			msgAdapter.notifyDataSetChanged();
			rv.setSelection(chats.size() - 1);

			if (msg.getMessage() != null && !msg.getMessage().equals("")) {
				String message = msg.getMessage();
				String isTeacher = msg.getIsTeacher();
				if ("1".equals(isTeacher)) {
					tvAite1.setVisibility(View.VISIBLE);
					tvAite1.setText(message);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tvAite1.setVisibility(View.GONE);
						}
					}, 5000);
				} else if (tvAite2.getVisibility() == View.GONE) {
					tvAite2.setVisibility(View.VISIBLE);
					tvAite2.setText(message);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tvAite2.setVisibility(View.GONE);
						}
					}, 5000);
				} else if (tvAite3.getVisibility() == View.GONE) {
					tvAite3.setVisibility(View.VISIBLE);
					tvAite3.setText(message);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tvAite3.setVisibility(View.GONE);
						}
					}, 5000);
				}
			}
		}
	}

	/**
	 * `loadFirst` clears `chats`, so each resume refetches the whole list rather than keeping the
	 * old one.
	 */
	public void onResume() {
		super.onResume();
		EventUtils.register(this);
		etContent.setText("");
		regist();
		inChat();
		checkLink();
		loadFirst();
	}

	/**
	 * While paused, neither broadcasts nor `EventUtils` events reach this fragment.
	 */
	public void onPause() {
		super.onPause();
		EventUtils.unregister(this);
		unregist();
	}

	/**
	 * Reports leaving the room with status "2".
	 */
	public void onDestroyView() {
		super.onDestroyView();
		outChat();
	}

	/**
	 * The link-check runnable re-posts itself, so removing it here ends the loop until `checkLink`
	 * posts it again.
	 */
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	/**
	 * Returns false when the view is not yet bound, as well as when the layout is hidden.
	 */
	public boolean isListLayoutShow() {
		if (listLayout != null) {
			if (listLayout.getVisibility() == View.VISIBLE) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void disListLayout() {
		if (listLayout != null) {
			listLayout.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				srl.setRefreshing(false);
			}
		});
		tvSend.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String ss = s.toString();
				if (ss.length() == 0) {
					AtyShipinluboDetails activity = (AtyShipinluboDetails) getActivity();
					activity.dismissListLayout();
					receiver = "";
					receiverId = "";
				}
				if (ss.endsWith("@")) {
					if (!ss.contains("@ " + receiver)) {
						closeKeyboard(etContent);
						getUserList();
					}
				} else if (ss.endsWith("@ ")) {
					etContent.setText(ss.replaceAll("@ ", ""));
				}
				if (!ss.contains("@ " + receiver)) {
					receiverId = "";
					receiver = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Puts users whose first letter is "#" after all others; other users sort by plain string
	 * comparison of their first letters.
	 */
	public class PinyinComparator implements Comparator<ChatRoomUser> {

		public int compare(ChatRoomUser o1, ChatRoomUser o2) {
			if (o2.getFirstLetter().equals("#")) {
				return -1;
			} else if (o1.getFirstLetter().equals("#")) {
				return 1;
			} else {
				return o1.getFirstLetter().compareTo(o2.getFirstLetter());
			}
		}
	}

	private void initViews(View view) {
		srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		rv = (MyListView) view.findViewById(R.id.rv);
		etContent = (EditText) view.findViewById(R.id.etContent);
		tvSend = (TextView) view.findViewById(R.id.tvSend);
		listLayout = (RelativeLayout) view.findViewById(R.id.listLayout);
		msgAdapter = new MsgAdapter(getActivity(), chats);
		rv.setAdapter(msgAdapter);

		tvAite1 = (TextView) view.findViewById(R.id.tvaite1);
		tvAite2 = (TextView) view.findViewById(R.id.tvaite2);
		tvAite3 = (TextView) view.findViewById(R.id.tvaite3);
	}

	/**
	 * 选中用户或长按消息时，设置艾特的接收人
	 */
	public void onEvent(DataIntent dataIntent) {
		// `receiver` and `receiverId` are set before `setText`, because `setText` fires the text
		// watcher, which would otherwise clear them. "checkuser" appends " "+nickname to text
		// already ending in "@", giving "@ Ann"; "longclickuser" appends the whole "@ Ann " tag.
		if ("checkuser".equals(dataIntent.FROM)) {
			ChatRoomUser chatRoomUser = (ChatRoomUser) dataIntent.params[0];
			receiver = chatRoomUser.getNickname();
			receiverId = "" + chatRoomUser.getId();
			etContent.setText(etContent.getText() + " " + receiver);
		} else if ("longclickuser".equals(dataIntent.FROM)) {
			ChatRoomMsgMap prmMap = (ChatRoomMsgMap) dataIntent.params[0];
			receiver = prmMap.getNickname();
			receiverId = "" + prmMap.getId();
			etContent.setText(etContent.getText() + "@ " + receiver + " ");
		}
	}

	/**
	 * `LocalBroadcastManager` delivers only broadcasts sent within this app process.
	 */
	public void regist() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CHATROOM_NEW_MSG_BROADCAST_ACTION);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mBroadcastReceiver, intentFilter);
	}

	public void unregist() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mBroadcastReceiver);
	}

	/**
	 * Clears the list before the request so the response replaces the old messages instead of
	 * adding to them.
	 */
	private void loadFirst() {
		page = 1;
		chats.clear();
		userMsgListByNet();
	}

	private void loadNext() {
		userMsgListByNet();
	}

	/**
	 * Stops the refresh spinner on the UI thread for both success and failure, and returns early
	 * if the fragment has no activity. The `data.chatList` array is parsed with Gson: a null
	 * result shows a no-data toast, and a missing key throws `JSONException`, which is printed and
	 * leaves the list unchanged.
	 */
	private void userMsgListByNet() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/chatList").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id);
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.e("userMsgListByNet", response.toString());
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(false);
					}
				});
				try {
					JSONObject data = response.getJSONObject("data");
					JSONArray chatList = data.getJSONArray("chatList");
					List<ChatRoomMsgMap> userMsgMaps = GsonHelper.fromJson(chatList.toString(), new TypeToken<List<ChatRoomMsgMap>>() {
					});
					if (userMsgMaps != null) {
						chats.addAll(userMsgMaps);
					} else {
						ViewUtil.showToast(R.string.no_data);
					}

					msgAdapter.notifyDataSetChanged();
					rv.setSelection(chats.size() - 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(false);
					}
				});
			}
		});
	}

	/**
	 * Builds the runnable only once; each run calls `check` and then schedules itself again 10 *
	 * 1000 = 10000 ms later.
	 */
	private void checkLink() {
		if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					check();
					handler.postDelayed(this, 10 * 1000);
				}
			};
		}
		handler.post(runnable);
	}

	/**
	 * The response is only logged.
	 */
	private void check() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/checkLink").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id);
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.e("checkLink", response.toString());
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}
		});
	}

	/**
	 * The path ends in "/1", and the body carries `content` and `receiverId`, which is empty for a
	 * plain message. Only when the response `code` is 0 is a local copy appended, marked `isUser`
	 * "1" with the saved nickname and avatar.
	 */
	private void send(String content, String receiverId) {
		closeKeyboard(etContent);
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/sendChat").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id).append("/").append("1");
		JSONObject params = new JSONObject();
		try {
			params.put("content", content);
			params.put("receiverId", receiverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), params, new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (getActivity() == null) return;
				try {
					int code = response.getInt("code");
					if (code == 0) {
						ChatRoomMsgMap msgMap = new ChatRoomMsgMap();
						msgMap.setIsUser("1");
						msgMap.setContent(content);
						msgMap.setNickname(UserSP.getInstance().getNickname(getActivity()));
						msgMap.setAvatar(UserSP.getInstance().getAvatarUrl(getActivity()));
						chats.add(msgMap);
						msgAdapter.notifyDataSetChanged();
						rv.setSelection(chats.size() - 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}
		});
	}

	/**
	 * Uses the same endpoint as `outChat`, with "1" in the path here and "2" there.
	 */
	private void inChat() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/outOrInChat").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id).append("/").append("1");
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.e("inChat", response.toString());
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}
		});
	}

	private void outChat() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/outOrInChat").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id).append("/").append("2");
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.e("outChat", response.toString());
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
			}
		});
	}

	/**
	 * Clears `users` and shows the loading dialog. Both callbacks dismiss the dialog before any
	 * other step. On `code` 0 the list is passed to the activity even when it is empty, so an
	 * empty picker can appear. Any other code shows nothing.
	 */
	private void getUserList() {
		users.clear();
		showLoadDialog();
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.chatroom-api.example:8902/beauty/chatRoom/liveUserList").append("/").append(UserSP.getInstance().getToken(getActivity()))
				.append("/").append(id);
		NetUtil.getInstance().sendPost(getActivity(), sb.toString(), new HttpResponseHandlerImpl() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissLoadDialog();
				if (getActivity() == null) return;
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						JSONArray liveUserList = data.getJSONArray("liveUserList");
						List<ChatRoomUser> chatRoomUsers = GsonHelper.fromJson(liveUserList.toString(), new TypeToken<List<ChatRoomUser>>() {
						});
						if (chatRoomUsers != null && chatRoomUsers.size() > 0) {
							users.addAll(chatRoomUsers);
						}
						AtyShipinluboDetails activity = (AtyShipinluboDetails) getActivity();
						activity.showUserList(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissLoadDialog();
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.fm_lubo_liaotianshi;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSend:
			sendMessage();
			break;
		}
	}

	/**
	 * 发送消息，如接受人存在，发送艾特消息
	 */
	private void sendMessage() {
		String content = etContent.getText().toString().trim();
		if (!"".equals(content) && content != null) {
			send(content, receiverId);

			etContent.setText("");
		} else {
			ViewUtil.showToast("请输入内容");
		}
	}

	/**
	 * Focus is requested before `showSoftInput`, because the input method attaches to the focused
	 * view.
	 */
	public void showKeyboard(EditText editText) {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
		}
	}

	/**
	 * Hides the soft keyboard using the field's window token; `send` and the "@" user-list path
	 * call it first.
	 */
	public void closeKeyboard(EditText editText) {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 隐藏系统输入法
			InputMethodManager inputManager = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
