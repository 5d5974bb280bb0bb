/*
 * Shows the about screen: a toolbar with an up button, the app version read from the package
 * manager, two tappable HTML links and credit entries in AboutView widgets, each with its own
 * click listener. Pressing home finishes the activity.
 */
package com.jalvanex.abeauto.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.view.AboutView;

public class AboutActivity extends AppCompatActivity {

	/** The team's page, the one address the app gives for its team. */
	static final String TEAM_PAGE_URL = "http://www.company.example/team/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Set version text
		TextView versionName = (TextView) this.findViewById(R.id.about_version_text);
		// The version comes from the package info of this app's own package. If the lookup throws,
		// the stack trace is printed and the version text keeps its layout value.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String appVersion = this.getString(R.string.about_version,
					info.versionName);
			versionName.setText(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Set external link
		TextView externalLink = (TextView) this.findViewById(R.id.abe_website_text);
		// Html.fromHtml turns the anchor markup into a styled link, and LinkMovementMethod makes
		// the TextView open it when tapped; without the movement method, the link shows but does
		// nothing.
		externalLink.setText(Html
				.fromHtml("<a href=\"" + TEAM_PAGE_URL + "\">"
						+ this.getString(R.string.about_abe_web_site) + "</a>"));
		externalLink.setMovementMethod(LinkMovementMethod.getInstance());

		// Set help link
		TextView helpLink = (TextView) this.findViewById(R.id.abe_help_text);
		helpLink.setText(Html.fromHtml("<a href=\"http://m.company.example\">"
				+ this.getString(R.string.about_abe_help_site) + "</a>"));
		helpLink.setMovementMethod(LinkMovementMethod.getInstance());

		// Set Human Resources, dev
		AboutView dev = (AboutView) this
				.findViewById(R.id.human_resources_dev);
		// Each contact entry gets a click listener, which receives this activity.
		dev.titleText.setText(R.string.human_resources_dev);
		dev.contentText1.setText("+Jean DUPONT, ");
		dev.contentText1.setOnClickListener(new ContactClickListener(this));
		dev.contentText2.setText("+Paul LEBRUN");
		dev.contentText2.setOnClickListener(new ContactClickListener(this));
		// Set Human Resources, design
		AboutView design = (AboutView) this
				.findViewById(R.id.human_resources_design);
		// Each AboutView exposes a title and content text views that are filled directly; the
		// design entry uses only its first content view.
		design.titleText.setText(R.string.human_resources_design);
		design.contentText1.setText("+Luc MOREAU");
		design.contentText1.setOnClickListener(new ContactClickListener(this));
		// Set Human Resources, community manager
		AboutView channel = (AboutView) this
				.findViewById(R.id.human_resources_community_manager);
		channel.titleText.setText(R.string.human_resources_community_manager);
		channel.contentText1.setText("+Anne DURAND");
		channel.contentText1.setOnClickListener(new ContactClickListener(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed = true;

		switch (item.getItemId()) {
		// Finishing returns to the activity that opened this one.
		case android.R.id.home:
			this.finish();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	public void onAbeWebSiteUrlClicked(final View view) {

	}

}
