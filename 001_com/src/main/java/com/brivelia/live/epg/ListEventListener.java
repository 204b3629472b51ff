/*
 * Drives focus and selection across LiveEpgView's four lists: types, channels, programmes and
 * dates. onKeyIntercepted moves focus between lists, showing panels with switchPanels and
 * deferring focus to layout listeners when a panel was hidden. onItemSelected records highlights
 * and posts delayed reloads on LiveEpgView's handler. onFocusMoved acts on the item at
 * dstPosition, passing channel, programme or date changes to the view's listener. Each list is
 * recognised by comparing views with the shared LiveEpgView fields.
 */
package com.brivelia.live.epg;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.diagnostics.FocusKeyListener;

import java.util.Date;

final class ListEventListener implements FocusKeyListener {
	final LiveEpgView callback;
	ListEventListener(LiveEpgView callback){
		this.callback=callback;
	}

	@Override
	public final boolean onKeyIntercepted(int dir, KeyEvent event, View parent, int focusPosition) {
		// Returns true when the key is handled here and false to let default focus handling run.
		// Only key-down counts, and each one is first reported through onUserInteraction.
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			LiveEpgView.onUserInteraction(callback);
			if (parent == null) {
				return false;
			}
			View view = parent;
			// parent is the focused row, so its own parent tells which list the key came from.
			if (view.getParent() == callback.typeList) {
				if (KeyEvent.KEYCODE_DPAD_RIGHT == dir) {
					LiveType liveType = callback.typeAdapter.getItem(focusPosition);
					if (liveType != null) {
						// Favourite and custom types may have no channels. With rows, focus goes
						// to the selected channel and the operate layout leaves the focus chain.
						// Without rows, the operate layout takes focus and becomes its own down
						// target.
						if (LiveEpgView.isFavOrCustomAlias(liveType.alias)) {
							if (callback.channelList != null && callback.channelList.getChildCount() > 0) {
								callback.operateLayout.setFocusable(false);
								callback.operateLayout.setNextFocusDownId(-1);
								LiveEpgView.focusItemAt(callback.channelList, callback.channelAdapter.getSelectedPosition());
								return true;
							} else {
								callback.operateLayout.setFocusable(true);
								callback.operateLayout.setNextFocusDownId(callback.operateLayout.getId());
								callback.operateLayout.requestFocus();
								return true;
							}
						} else {
							LiveEpgView.focusItemAt(callback.channelList, callback.channelAdapter.getSelectedPosition());
							return true;
						}
					}
				}
			} else if (view.getParent() == callback.channelList) {
				if (KeyEvent.KEYCODE_DPAD_UP == dir) {
					// Up from the first channel of a favourite or custom type goes to the operate
					// layout; other cases fall to default handling.
					if (focusPosition == 0) {
						LiveType liveType = callback.getSelectedType();
						if (liveType != null && LiveEpgView.isFavOrCustomAlias(liveType.alias)) {
							callback.operateLayout.setFocusable(true);
							callback.operateLayout.requestFocus();
							return true;
						}
					}
				} else if (KeyEvent.KEYCODE_DPAD_LEFT == dir) {
					// If the type panel was hidden, its list is not laid out yet, so
					// ChannelListLayoutListener sets focus after layout instead.
					callback.epgLoading = callback.typeLayout.getVisibility() != View.VISIBLE;
					callback.switchPanels(true);
					if (callback.epgLoading) {
						callback.typeList.getViewTreeObserver()
								.addOnGlobalLayoutListener(new ChannelListLayoutListener(this));
					} else {
						LiveEpgView.focusItemAt(callback.typeList, callback.typeAdapter.getSelectedPosition());
					}
					return true;
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == dir) {
					// Simple mode swallows right, so focus stays in the channel list.
					if (callback.simpleMode) {
						return true;
					} else if (callback.programLayout != null) {
						// If the programme panel was hidden, it is only shown and focus stays put;
						// if it was visible, focus moves straight to the selected programme.
						callback.epgLoading = callback.programLayout.getVisibility() != View.VISIBLE;
						if (callback.epgLoading) {
							callback.switchPanels(false);
						}
						if (!callback.epgLoading) {
							LiveEpgView.focusItemAt(callback.programList, callback.epgAdapter.getSelectedPosition());
						}
						return true;
					}
				}
			} else if (view.getParent() == callback.programList) {
				if (KeyEvent.KEYCODE_DPAD_LEFT == dir) {
					callback.switchPanels(true);
					LiveEpgView.focusItemAt(callback.channelList, callback.channelAdapter.getSelectedPosition());
					return true;
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == dir && callback.dateLayout != null) {
					callback.switchPanels(false);
					// Focus moves to the selected date only when the date panel was already
					// visible.
					callback.epgLoading = callback.dateLayout.getVisibility() != View.VISIBLE;
					if (callback.epgLoading) {
						callback.switchPanels(false);
					}
					if (!callback.epgLoading) {
						LiveEpgView.focusItemAt(callback.dateList, callback.dateAdapter.getSelectedPosition());
					}
					return true;
				}
			} else if (view.getParent() == callback.dateList) {
				if (KeyEvent.KEYCODE_DPAD_LEFT == dir) {
					// Left from dates returns to the selected programme if the programme list has
					// rows. Right is swallowed, since dates are the last list.
					if (callback.programList != null && callback.programList.getChildCount() > 0) {
						LiveEpgView.focusItemAt(callback.programList, callback.epgAdapter.getSelectedPosition());
					}
					return true;
				} else if (KeyEvent.KEYCODE_DPAD_RIGHT == dir) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void onItemSelected(View parent, View childView, boolean isSelected, int focusPosition) {
		// Acts only on selection with a child view; the list's tag, when present, becomes
		// listViewType.
		if (isSelected) {
			if (childView == null) {
				return;
			}
			LiveType liveType;
			int height;
			if (parent != null && parent.getTag() != null) {
				callback.listViewType = (String) parent.getTag();
			}
			if (parent == callback.typeList) {
				callback.typeAdapter.setSelectedPosition(focusPosition);
				liveType = callback.getSelectedType();
				// When the selected type differs from the one whose channels are shown, message 1
				// reloads channels after 500 ms. Each new highlight restarts the delay.
				if (callback.currentType != liveType) {
					callback.notifying = true;
					callback.handler.removeMessages(1);
					callback.handler.sendEmptyMessageDelayed(1, 500);
				}
				if (isSelected) {
					// scroll so that the selected item sits in the middle of the list
					height = childView.getHeight();
					Rect rect = new Rect();
					callback.typeList.getGlobalVisibleRect(rect);
					// E.g. a visible height of 600 and a row height of 60 give topCenter 270. A
					// row whose top is 420 then scrolls the list by 150, ending at 270.
					int top = rect.bottom - rect.top;
					int topCenter = (top - height) / 2;
					LinearLayoutManager manager = (LinearLayoutManager) callback.typeList.getLayoutManager();
					int firstVisiblePosition = manager.findFirstVisibleItemPosition();
					int selectedPosition = focusPosition - firstVisiblePosition;
					// getChildAt takes a position counted from the first visible row, hence the
					// subtraction.
					View selectedView = callback.typeList.getChildAt(selectedPosition);
					int y = selectedView.getTop() - topCenter;
					callback.typeList.smoothScrollBy(0, y);
				}
			} else if (parent == callback.channelList) {
				// In normal mode a new channel restarts a 500 ms EpgLoadTask. Fast scrolling
				// therefore loads programmes only for the channel where movement stops. Simple
				// mode, or the same position, just records it.
				if (focusPosition != callback.channelAdapter.getSelectedPosition() && !callback.simpleMode) {
					callback.channelAdapter.setSelectedPosition(focusPosition);
					Channel currentChannel = callback.getCurrentChannel();
					// Drops the delayed type and date reloads, pending title updates and any earlier
					// load before scheduling the channel load 500 ms out. Auto-hide and hint hide
					// stay scheduled.
					callback.handler.removeMessages(1);
					callback.handler.removeMessages(2);
					callback.handler.removeMessages(4);
					callback.handler.removeCallbacks(callback.loadTask);
					// Kept in loadTask so that the next highlight can cancel it.
					callback.loadTask = callback.new EpgLoadTask(currentChannel);
					callback.handler.postDelayed(callback.loadTask, 500);
				} else {
					callback.channelAdapter.setSelectedPosition(focusPosition);
				}
				if (isSelected) {
					height = childView.getHeight();
					Rect rect = new Rect();
					callback.channelList.getGlobalVisibleRect(rect);
					int top = rect.bottom - rect.top;
					int topCenter = (top - height) / 2;
					LinearLayoutManager manager = (LinearLayoutManager) callback.channelList.getLayoutManager();
					int firstVisiblePosition = manager.findFirstVisibleItemPosition();
					int selectedPosition = focusPosition - firstVisiblePosition;
					View selectedView = callback.channelList.getChildAt(selectedPosition);
					int y = selectedView.getTop() - topCenter;
					callback.channelList.smoothScrollBy(0, y);
				}
			} else if (parent == callback.programList) {
				// A highlighted programme updates the date list to match it through notifyDates.
				callback.epgAdapter.setSelectedPosition(focusPosition);
				EpgItem epgItem = callback.getSelectedEpg();
				callback.notifyDates(epgItem);
			} else if (parent == callback.dateList) {
				callback.dateAdapter.setSelectedPosition(focusPosition);
				LogUtil.i(LiveEpgView.TAG2, "notifyDates-->NOTIFY_EPG_BY_DATE");
				// A date highlight reloads programmes through message 2 after 500 ms; each further
				// move restarts the delay.
				callback.notifying = true;
				callback.handler.removeMessages(2);
				callback.handler.sendMessageDelayed(callback.handler.obtainMessage(2), 500);
			}
		}
	}

	@Override
	public final void onFocusMoved(View childView, View parent, int dstPosition) {
		// Here childView is the list and parent is the item row, as the checks and setSelectedView
		// calls below use them.
		LiveEpgView.onUserInteraction(callback);
		if (childView == null) {
			return;
		}
		View view;
		if (childView == callback.typeList) {
			// Drops the delayed reload from onItemSelected, because channels are reloaded here at
			// once if the type differs from the adapter's selection.
			callback.handler.removeMessages(1);
			view = childView;
			callback.listViewType = (String) view.getTag();
			LiveType liveType = callback.typeAdapter.getItem(dstPosition);
			if (liveType != null) {
				LiveType liveType_ = callback.getSelectedType();
				callback.liveType = liveType;
				if (!callback.liveType.equals(liveType_)) {
					callback.notifyLiveChannels(callback.liveType, false);
				}
				// In touch mode the adapter's selected view and position are set here directly.
				if (callback.typeList.isInTouchMode()) {
					callback.typeAdapter.setSelectedView(parent);
					callback.typeAdapter.setSelectedPosition(dstPosition);
				}
			}
		} else if (childView == callback.channelList) {
			if (callback.channelList.isInTouchMode()) {
				callback.channelAdapter.setSelectedPosition(dstPosition);
			}
			view = childView;
			callback.listViewType = (String) view.getTag();
			Channel channel = callback.channelAdapter.getItem(dstPosition);
			if (channel != null) {
				// liveChannel is updated, then the listener gets getCurrentChannel with the
				// selected type. currentType records that type, so onItemSelected can compare
				// later type highlights against it.
				callback.liveChannel = channel;
			}
			Channel liveChannel = callback.getCurrentChannel();
			LiveType liveType = callback.getSelectedType();
			if (callback.listener != null) {
				if (liveChannel != null && liveType != null) {
					callback.listener.onChangeLiveChannel(liveChannel, liveType);
					callback.currentType = liveType;
					callback.channelAdapter.setSelectedView(parent);
				}
			}
		} else if (childView == callback.programList) {
			if (callback.programList.isInTouchMode()) {
				callback.epgAdapter.setSelectedPosition(dstPosition);
			}
			view = childView;
			callback.listViewType = (String) view.getTag();
			EpgItem epgItem = callback.epgAdapter.getItem(dstPosition);
			if (epgItem != null) {
				callback.channelAdapter.notifyDataSetChanged();
				Channel liveChannel = callback.getCurrentChannel();
				LiveType liveType = callback.getSelectedType();
				epgItem = callback.getSelectedEpg();
				if (callback.listener != null) {
					// A future programme (matchTime 1) goes on too: onChangeLiveEpg opens the
					// reminder dialog for it.
					if (liveChannel == null || liveType == null || epgItem == null) {
						return;
					}
					// When the listener accepts the programme, tempFocus holds focus while the EPG
					// rows rebind. TimeListLayoutListener then returns focus to the selected
					// programme after the next layout.
					if (callback.listener.onChangeLiveEpg(liveChannel, liveType, epgItem, parent)) {
						callback.tempFocus.setVisibility(View.VISIBLE);
						callback.tempFocus.requestFocus();
						callback.epgAdapter.notifyDataSetChanged();
						callback.programList.getViewTreeObserver().addOnGlobalLayoutListener(
								new TimeListLayoutListener(this));
					}
				}
			}
		} else if (childView == callback.dateList) {
			// Drops the delayed date reload, since a differing date is loaded directly below.
			callback.handler.removeMessages(2);
			view = childView;
			callback.listViewType = (String) view.getTag();
			Long date = callback.dateAdapter.getItem(dstPosition);
			if (date != null) {
				long currentDate = callback.getCurrentDateMillis();
				callback.defaultDateMillis = date;
				Channel channel = callback.getCurrentChannel();
				// Reloads only with a current channel and a date other than the one in effect
				// before. The date is formatted with LiveEpgView.dateFormat for notifyLiveEpgs.
				if (channel != null && callback.defaultDateMillis != currentDate) {
					String pDate = LiveEpgView.dateFormat.format(new Date(callback.defaultDateMillis));
					LogUtil.i(LiveEpgView.TAG2, "notifyLiveEpgs-->mDateListView.setOnItemClickListener");
					callback.notifyLiveEpgs(channel, pDate);
				}
			}
		}
	}
}
