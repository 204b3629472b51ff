package net.elnerex.UI;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivelia.live.R;

import java.util.ArrayList;

import net.elnerex.biz.ChannelDao;
import net.elnerex.model.LiveChannelInfo;

/**
 * The channel list beside the player: one group at a time, the next or previous group when the player
 * runs past either end, and a picked channel goes to the player as message 17.
 */
class ChannelLoader extends PopupWindow implements AdapterView.OnItemClickListener {
	final Handler handler;
	private final ChannelDao channelDao;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	ArrayList<LiveChannelInfo> channels;
	private String groupTid;

	ChannelLoader(LivePlayer player, Handler handler) {
		super(View.inflate(player, R.layout.channel_list_elnerex, null), 360, -1, true);
		this.handler = handler;
		channelDao = ChannelDao.getInstance(player);
		listView = (ListView) getContentView().findViewById(R.id.channel_list);
		adapter = new ArrayAdapter<String>(player, R.layout.channel_item_elnerex, R.id.channel_item_text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
	}

	/** Loads the group and puts the channel at that index in focus. */
	void loadGroup(String tid, int index, int unused) {
		groupTid = tid;
		channels = channelDao.getChannels(tid);
		adapter.clear();
		for (LiveChannelInfo channel : channels) {
			adapter.add(channel.num + "  " + channel.vname);
		}
		if (index >= 0 && index < channels.size()) {
			listView.setSelection(index);
		}
	}

	void loadNext() {
		loadNeighbour(1);
	}

	void loadPrevious() {
		loadNeighbour(-1);
	}

	/** The next group in that direction that has channels (round the end); channels is empty without any. */
	private void loadNeighbour(int step) {
		ArrayList<String> groups = channelDao.getGroups();
		int at = groups.indexOf(groupTid);
		for (int i = 1; i <= groups.size(); i++) {
			String tid = groups.get(((at + step * i) % groups.size() + groups.size()) % groups.size());
			if (!channelDao.getChannels(tid).isEmpty()) {
				loadGroup(tid, -1, 1);
				return;
			}
		}
		channels = new ArrayList<LiveChannelInfo>();
	}

	void cancel() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handler.sendMessage(handler.obtainMessage(17, channels.get(position)));
		dismiss();
	}
}
