/*
 * Runs the chat screen: a message list, an input field with a send button, and a seek bar that
 * picks a distance. The two input listeners pass typed text to the StatusListener callback, and
 * the chosen distance is reported through onIntValue when the user lets go of the bar. Which of
 * the init, empty and list panels is visible depends on initPending, location and connected, and
 * updateVisibility must run again after any of them changes; setNetworkConnected does this for
 * connected. Once registered on chatAdapter, ChatScrollObserver keeps the list scrolled to the
 * newest item, and onDestroy unregisters it.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.ChatAdapter;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public final class ChatFragment extends ABaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read only by updateVisibility; whoever changes it or location must call updateVisibility to
     * update the panels.
     */
    public boolean initPending = false;
    public ChatAdapter chatAdapter;
    public Location location;
    /**
     * Always at least 1 after onProgressChanged; it is derived from the seek bar progress.
     */
    public int distanceKm;
    EditText inputField;
    public DataSetObserver dataObserver = new ChatScrollObserver(this);
    public StatusListener callback;
    public ListView listView;
    private View initView;
    private View emptyContainer;
    private TextView emptyText;
    private View listContainer;
    private TextView distanceValue;
    private SeekBar distanceBar;
    public boolean connected = false;

    /**
     * A handler that does not implement StatusListener throws ClassCastException here.
     */
    @Override
    public final void onAttach(ABaseFragmentHandler handler) {
        this.callback = (StatusListener)handler;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ABELog.d("ChatMainFragmentContainer", "onCreateView");
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ABELog.d("ChatMainFragmentContainer", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        this.listView = (ListView)view.findViewById(R.id.chat_listview);
        this.inputField = (EditText)view.findViewById(R.id.messageInput);
        this.inputField.setOnEditorActionListener(new ChatEditorActionListener(this));
        view.findViewById(R.id.sendButton).setOnClickListener(new ChatSendClickListener(this));
        this.initView = view.findViewById(R.id.init_chat);
        this.initView.setVisibility(View.VISIBLE);
        this.emptyContainer = view.findViewById(R.id.internalEmptyContainer);
        this.emptyContainer.setVisibility(View.GONE);
        this.emptyText = (TextView)view.findViewById(R.id.internalEmptyText);
        this.listContainer = view.findViewById(R.id.list_container);
        this.listContainer.setVisibility(View.VISIBLE);
        this.distanceValue = (TextView)view.findViewById(R.id.chat_distance_value);
        this.distanceBar = (SeekBar)view.findViewById(R.id.chat_distance_bar);
        this.distanceBar.setOnSeekBarChangeListener(this);
        // The listener is registered first, so this starting value goes through onProgressChanged:
        // distanceKm becomes 250 and the label reads "250 Km" before any touch, without notifying
        // the callback.
        this.distanceBar.setProgress(50);
        // connected is still false here, so the first pass shows only the empty panel.
        this.updateVisibility();
    }

    @Override
    public final void onDestroy() {
        ABELog.d("ChatMainFragmentContainer", "onDestroy");
        if(this.chatAdapter != null) {
            this.chatAdapter.unregisterDataSetObserver(this.dataObserver);
        }

        super.onDestroy();
    }

    public final void setNetworkConnected(boolean isConnected) {
        ABELog.d("ChatMainFragmentContainer", "onNetworkConnectionChanged, isConnected :" + isConnected);
        this.connected = isConnected;
        this.updateVisibility();

    }

    /**
     * Needs the views found in onViewCreated, so it must not run before that. The init view shows
     * unless initPending is set and location is known; when offline, only the empty panel shows,
     * overriding that choice. Example: initPending true, location set and connected true shows the
     * list and hides the init view.
     */
    public final void updateVisibility() {
        boolean isLocationNull = this.location == null;
        if(!this.initPending || isLocationNull) {
            this.initView.setVisibility(View.VISIBLE);
        } else {
            this.initView.setVisibility(View.GONE);
        }

        if(this.connected) {
            this.emptyContainer.setVisibility(View.GONE);
            this.listContainer.setVisibility(View.VISIBLE);
        } else {
            this.emptyContainer.setVisibility(View.VISIBLE);
            this.initView.setVisibility(View.GONE);
            this.listContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ABELog.d("ChatMainFragmentContainer", "onProgressChanged progress :" + progress);
        // Example: progress 37 gives 0.37 * 500 = 185 km and progress 100 gives 500; progress 0
        // gives 0, which is raised to 1 below.
        this.distanceKm = (int)((float)progress / 100.0F * 500.0F);
        if(this.distanceKm <= 0) {
            this.distanceKm = 1;
        }

        this.distanceValue.setText(this.distanceKm + " Km");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the value at release is sent, not each step while dragging.
        this.callback.onIntValue(this.distanceKm);
    }
}
