/*
 * Side menu built as a ListView of LeftMenuAdapter items, topped by a user header when the user is
 * authenticated. Item clicks and header clicks go to the MenuListener that the attaching fragment
 * handler must implement. After the view is created, LayoutReadyListener calls onShowCaseReady
 * once layout is done. AdapterObserver fills the header from CreditManager whenever the adapter it
 * is registered on changes. Both helpers reach into this fragment's package-visible fields.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.adapter.LeftMenuAdapter;
import com.jalvanex.abelib.adapter.SampleItem;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

public class LeftMenuFragment extends ABaseFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = LeftMenuFragment.class.getCanonicalName();

	/**
	 * Set from outside; onItemClick needs it, and onDestroy unregisters adapterObserver from it
	 * when it is set.
	 */
	public LeftMenuAdapter menuAdapter;

	public ListView menuList;

	MenuListener listener;

	View rootView;

	ViewTreeObserver layoutObserver;

	View userHeaderView;

	ImageView userPictureView;

	TextView userPseudoView;

	TextView userMailView;

	/**
	 * onDestroy unregisters this observer from menuAdapter when an adapter is set.
	 */
	public AdapterObserver adapterObserver = new AdapterObserver(this);

	@Override
	public void onAttach(ABaseFragmentHandler fh) {
		ABELog.d(TAG, "onAttach :" + this);
		try {
			listener = (MenuListener) fh;
		} catch (ClassCastException e) {
			throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() + " must extends "
					+ this.getClass().getCanonicalName() + "_EventListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ABELog.d(TAG, "onCreateView :" + this);
		// With a null parent the layout is inflated without container layout params.
		rootView = inflater.inflate(R.layout.left_menu_layout, null);
		menuList = (ListView) rootView.findViewById(R.id.left_menu_list);
		menuList.setOnItemClickListener(this);
		menuList.setDrawSelectorOnTop(true);

		// The header exists only if the user is authenticated when the view is created; adding it
		// shifts every list position by one, which onItemClick undoes.
		if (CreditManager.getInstance().isUserAuthent()) {
			userHeaderView = inflater.inflate(R.layout.left_panel_user_view, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
					.getDimension(R.dimen.user_view_height));
			userHeaderView.setLayoutParams(params);
			userHeaderView.setOnClickListener(new UserHeaderClickListener(this));
			menuList.addHeaderView(userHeaderView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// LayoutReadyListener removes itself after the first global layout, so the hook fires once
		// per created view.
		layoutObserver = rootView.getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(new LayoutReadyListener(this));
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (menuAdapter != null) {
			menuAdapter.unregisterDataSetObserver(adapterObserver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ABELog.d(TAG, "onItemClick, position : " + position);
		// Header rows count in the list position: with the user header, position 3 is adapter item
		// 2, and the header itself gives -1, which the range check drops.
		int realPosition = position - menuList.getHeaderViewsCount();
		if (realPosition >= 0 && realPosition < menuAdapter.getCount()) {
			listener.onItemSelected((SampleItem) menuAdapter.getItem(realPosition));
		}
	}
}
