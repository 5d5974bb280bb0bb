package com.jalvanex.abeauto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.fragment.AlertDescriptionFragment;
import com.jalvanex.abeauto.handler.PoiFinishListener;
import com.jalvanex.abeauto.handler.PoiFragmentHandler;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;

import poi.data.model.PoiEntity;

/**
 * The detail of one POI, given as the "flag_intent_poi" extra, when the alert list has no room
 * for it beside. Its Edit item opens the POI form; a deleted POI closes the screen with it as the
 * result.
 */
public class PoiDescriptionActivity extends AppCompatActivity implements IBaseFragment.IBaseFragmentEvent, PoiFinishListener {

	private PoiEntity poi;
	private Fragment descriptionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_description);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		poi = (PoiEntity) getIntent().getSerializableExtra("flag_intent_poi");
		descriptionFragment = getSupportFragmentManager().findFragmentById(R.id.poi_description_content);
		if (descriptionFragment == null) {
			descriptionFragment = new AlertDescriptionFragment().getFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.poi_description_content, descriptionFragment).commit();
		}
	}

	@Override
	public void onInitRootFragment(IBaseFragment fragment) {
		new PoiFragmentHandler((AlertDescriptionFragment) fragment, poi, this);
	}

	@Override
	public void onShowcaseReady(ABaseFragmentHandler handler) {
	}

	@Override
	public void requestMenuRefresh() {
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onFinishRequested() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuEdit = menu.add(Menu.NONE, 1456767, 1, "Edit");
		menuEdit.setIcon(R.drawable.btn_settings_dark);
		MenuItemCompat.setShowAsAction(menuEdit, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1456767) {
			Intent editIntent = new Intent(getApplicationContext(), CreateNewPoiActivity.class);
			editIntent.putExtra("flag_intent_poi", poi);
			descriptionFragment.startActivityForResult(editIntent, 12);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
