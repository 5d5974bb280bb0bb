/*
 * Checks three screens against the test server after sign-in: the badges, the user profile and the
 * news feed. For badges, the user's thanks are seeded on the server; the test checks the medals
 * computed for each list, the explanation dialog, and sharing the badge picture through the
 * chooser after an email sign-in or as a content URI after a Google sign-in. The last test also
 * checks that recreating the activity while the share is open still deletes the exported file when
 * the result comes back. The profile test checks the displayed figures and a nickname change saved
 * both on the server and locally. The feed test drives the list's paging through onScroll.
 */
package com.jalvanex.abeauto.handler;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.fragment.BadgeEmptyState;
import com.jalvanex.abeauto.fragment.CertificateFragment;
import com.jalvanex.abeauto.fragment.FeedListFragment;
import com.jalvanex.abeauto.fragment.UserPageFragment;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BadgesProfileFeedTest {

    @Test
    public void theServersBadgesAreListedExplainedAndShared() throws Exception {
        StandInServer server = Host.server();
        Host.boot();
        Host.signIn("badges@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        // 100 thanks today in the rue de Rivoli (200 points in town: onyx), 5 on the A6 (bronze)
        JsonArray thanks = server.user("badges@abeauto.example").getAsJsonArray("plus");
        for (int i = 0; i < 105; i++) {
            thanks.add((i < 100 ? "u09tvqt031|" : "u09sxsbf21|") + System.currentTimeMillis());
        }
        HomeActivity home = Host.home(4);
        CertificateFragment certificate = (CertificateFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        RankingFragmentHandler handler = (RankingFragmentHandler) certificate.getFragmentHandler();
        // Both the town list and the motorway list must hold four items before any assertion.
        pumpUntil(() -> handler.villeItems.size() == 4 && handler.autorouteItems.size() == 4);
        assertEquals("BRONZE", handler.autorouteItems.get(0).category.medal);

        BadgeEmptyState town = null;
        // The town tab is the BadgeEmptyState whose "innerid" argument is 0; if none matches, town
        // stays null.
        for (Fragment tab : certificate.getChildFragmentManager().getFragments()) {
            if (tab instanceof BadgeEmptyState && tab.getArguments().getInt("innerid") == 0) {
                town = (BadgeEmptyState) tab;
            }
        }
        ListView list = town.getListView();
        // Rows exist only after the list has laid them out, so the test waits for the first child.
        pumpUntil(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Onyx", String.valueOf(((TextView) first.findViewById(R.id.badge_color)).getText()));
        // Clicking a row must open the dialog tagged "showReloadPoiDialog", with that medal's
        // explanation as its message.
        list.performItemClick(first, 0, 0);
        pumpUntil(() -> certificate.getChildFragmentManager().findFragmentByTag("showReloadPoiDialog") != null);
        assertEquals(home.getString(R.string.badge_onyx_explanation),
                certificate.getChildFragmentManager().findFragmentByTag("showReloadPoiDialog").getArguments().getString("message"));

        // Signed in by email, the picture goes to the system chooser
        certificate.getChildFragmentManager().findFragmentById(R.id.share_container).getView().findViewById(R.id.shareButton).performClick();
        pumpUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // After an email sign-in the started activity is a chooser, and the real send intent
        // travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream's path must name a non-empty image file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void theProfileShowsTheUsersFiguresAndTakesANewNickname() throws Exception {
        StandInServer server = Host.server();
        Host.boot();
        Host.signIn("profile@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        // nbKms is changed on the server after the first sign-in. The second boot and sign-in load
        // the user again, so the profile can show 42.
        server.user("profile@abeauto.example").addProperty("nbKms", 42);
        Host.boot();
        Host.signIn("profile@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        // two thanks and no contest of the user's POI: a reputation of 5 * 3 / 4, about 4 stars
        server.poi("u09sxsbf21").addProperty("idCreationUser", "profile@abeauto.example");
        server.poi("u09sxsbf21").addProperty("nbPlus", 2);
        HomeActivity home = Host.home(5);
        UserPageFragment page = (UserPageFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View view = page.getView();
        assertEquals("profile@abeauto.example", ((TextView) view.findViewById(R.id.username_mail)).getText().toString());
        assertEquals("42", ((TextView) view.findViewById(R.id.statistique_km_done)).getText().toString());
        assertEquals("0", ((TextView) view.findViewById(R.id.statistique_poi_added)).getText().toString());
        // The rating bar is polled rather than asserted at once.
        pumpUntil(() -> ((RatingBar) view.findViewById(R.id.ratingBar)).getRating() == 4);

        view.findViewById(R.id.username_edit_button).performClick();
        EditText name = (EditText) view.findViewById(R.id.username_edit_textview);
        name.setText("Routard");
        // IME_ACTION_DONE on the field submits the new nickname.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gson's toString of a string element keeps the JSON quotes, hence "\"Routard\"". The
        // nickname must match both on the server and in CreditManager's user entity.
        pumpUntil(() -> "\"Routard\"".equals(String.valueOf(server.user("profile@abeauto.example").get("nickname")))
                && "Routard".equals(CreditManager.getInstance().getUserEntity().nickname));
        assertEquals("Routard", name.getText().toString());
    }

    @Test
    public void afterAGoogleSignInTheFeedListsTheNewsAndLoadsTheNextPageAtTheEnd() throws Exception {
        Host.server();
        // The property is set only for this test and always cleared in finally, so it cannot leak
        // into later tests in the same JVM.
        System.setProperty("abe.google.email", "feed@abeauto.example");
        try {
            Host.boot();
            Host.signIn("feed@abeauto.example", CreditManager.USER_OBTAINED_FROM_GG);
            HomeActivity home = Host.home(6);
            FeedListFragment feed = (FeedListFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
            pumpUntil(() -> feed.getListAdapter().getCount() >= 5);
            // First visible 2 plus 3 visible reaches the total of 5, the end of the list, which
            // must load the next page and bring the count to 7.
            feed.onScroll(feed.getListView(), 2, 3, 5);
            pumpUntil(() -> feed.getListAdapter().getCount() >= 7);
            // after the last page the end of the list loads nothing more
            feed.onScroll(feed.getListView(), 4, 3, 7);
            Thread.sleep(1000);
            pumpUntil(() -> true);
            assertEquals(7, feed.getListAdapter().getCount());
        } finally {
            System.clearProperty("abe.google.email");
        }
    }

    @Test
    public void afterAGoogleSignInTheBadgesGoToGooglesShareIntentThroughTheFileProvider() throws Exception {
        Host.server();
        Host.boot();
        Host.signIn("share@abeauto.example", CreditManager.USER_OBTAINED_FROM_GG);
        // Built through a controller so the activity can be recreated later in the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("menu_id", 4)).setup();
        HomeActivity home = controller.get();
        CertificateFragment certificate = (CertificateFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        pumpUntil(() -> ((RankingFragmentHandler) certificate.getFragmentHandler()).villeItems.size() == 4);
        certificate.getChildFragmentManager().findFragmentById(R.id.share_container).getView().findViewById(R.id.shareButton).performClick();
        pumpUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent send = started.intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A "content" URI means the image is served through a content provider; reading one byte
        // shows it opens.
        assertEquals("content", image.getScheme());
        assertTrue(home.getContentResolver().openInputStream(image).read() >= 0);

        // the screen is recreated (a rotation) while Google's share is open; its return deletes the export
        controller.recreate();
        // The result goes to the new instance with the original request code. Afterwards, opening
        // the URI must throw FileNotFoundException; the empty catch is the passing path.
        shadowOf(controller.get()).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        try {
            home.getContentResolver().openInputStream(image);
            fail("the export is kept");
        } catch (FileNotFoundException deleted) {
        }
    }
}
