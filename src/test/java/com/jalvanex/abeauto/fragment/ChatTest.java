/*
 * Runs the chat screen end to end. A simulated GPS fix and a signed-in email user open
 * HomeActivity on menu 3. A second ChatAdapter, built directly on the same Firebase chat node and
 * GeoFire index, plays a second user. Messages are checked in both directions. The second user's
 * GeoFire position is then moved twice: a move inside the radius must announce them exactly once,
 * and a move out of range must drop their messages from the first adapter. Each step waits with
 * pumpUntil because the Firebase and GeoFire callbacks arrive asynchronously.
 */
package com.jalvanex.abeauto.fragment;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.firebase.client.Firebase;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.adapter.ChatAdapter;
import com.jalvanex.abeauto.adapter.GeoQueryHolder;
import com.jalvanex.abeauto.model.Chat;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Flattens an adapter's items into "author: message" strings so assertions compare plain text.
     * The cast through List<?> lets the items be read as Chat whatever their declared element
     * type. An item whose author is null comes out with the "null: " prefix checked further down.
     */
    private static List<String> messages(ChatAdapter adapter) {
        List<String> all = new ArrayList<String>();
        for (Chat chat : (List<Chat>) (List<?>) adapter.items) {
            all.add(chat.getAuthor() + ": " + chat.getMessage());
        }
        return all;
    }

    @Test
    public void messagesReachTheUsersWithinTheRadiusAndLeaveWithThem() throws Exception {
        Host.server();
        Host.boot();
        Host.signIn("chat@abeauto.example", CreditManager.USER_OBTAINED_FROM_EMAIL);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        // The fix reaches the shadow LocationManager before the home screen is built; the
        // fragment's location, awaited below, comes from it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        HomeActivity home = Host.home(3);
        ChatFragment chat = (ChatFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_content);
        String nickname = PreferenceManager.getDefaultSharedPreferences(home).getString("chat_username", "");
        // The stored nickname must be "User" followed by one to five digits; it is kept so
        // expected lines can be built as nickname + ": message".
        assertTrue(nickname, nickname.matches("User\\d{1,5}"));
        // Sending starts only once the fragment holds a location and reports itself connected.
        pumpUntil(() -> chat.location != null && chat.connected);

        // An empty input is sent first; the size check of 1 below shows it added no message.
        chat.inputField.setText("");
        chat.getView().findViewById(R.id.sendButton).performClick();
        chat.inputField.setText("Bonjour");
        chat.getView().findViewById(R.id.sendButton).performClick();
        pumpUntil(() -> messages(chat.chatAdapter).contains(nickname + ": Bonjour"));
        assertEquals(1, messages(chat.chatAdapter).size());

        // A second user 20 km away, with a 100 km radius
        Firebase chatRef = new Firebase("https://your-app-id.firebaseio.com/").child("chat-ABE-main");
        GeoFire geoFire = new GeoFire(chatRef.child("geofire"));
        // This adapter shares the chat node and GeoFire index with the fragment, so both see the
        // same data.
        ChatAdapter other = new ChatAdapter(home, chatRef, geoFire, "Bob", home, "Bob");
        other.location.setLatitude(48.85);
        other.location.setLongitude(2.62);
        other.radius = 100;
        // The geo query is built by hand right after, at the second user's own position and with
        // the same 100 km radius; a GeoQueryHolder feeds its events into the adapter.
        other.updateQuery();
        chatRef.child("Bob").child("data").child("connection").setValue(true);
        // 0.27 degrees of longitude at latitude 48.85 is about 0.27 × 111 × 0.658 ≈ 20 km from the
        // first fix.
        geoFire.setLocation("Bob", new GeoLocation(48.85, 2.62));
        other.geoQuery = geoFire.queryAtLocation(new GeoLocation(48.85, 2.62), 100);
        other.geoQuery.addGeoQueryEventListener(new GeoQueryHolder(other));
        // The first user's message reaches the second adapter because the first user is inside its
        // 100 km query.
        pumpUntil(() -> messages(other).contains(nickname + ": Bonjour"));

        // The reply is written straight under the second user's messages node, bypassing that
        // adapter.
        chatRef.child("Bob").child("messages").push().setValue(new Chat("Salut", "Bob", System.currentTimeMillis()));
        pumpUntil(() -> messages(chat.chatAdapter).contains("Bob: Salut"));
        // The earlier message must stay above the later one in the first adapter.
        assertTrue(messages(chat.chatAdapter).indexOf(nickname + ": Bonjour") < messages(chat.chatAdapter).indexOf("Bob: Salut"));

        // Bob moves 1 km within the radius: he is announced once and his messages stay
        geoFire.setLocation("Bob", new GeoLocation(48.85, 2.63));
        // pumpUntil with a condition that always holds just runs pending main-thread work once.
        pumpUntil(() -> true);
        // Announcements carry no author, hence the "null: " prefix; a count of 1 shows the move
        // inside the radius did not announce the user again.
        assertEquals(1, java.util.Collections.frequency(messages(chat.chatAdapter), "null: " + home.getString(R.string.user_in_range, "Bob")));
        assertTrue(messages(chat.chatAdapter).contains("Bob: Salut"));

        // Bob drives 300 km away, beyond the 250 km of the seek bar
        geoFire.setLocation("Bob", new GeoLocation(48.85, 6.75));
        pumpUntil(() -> !messages(chat.chatAdapter).contains("Bob: Salut"));
        // Only the departed user's lines are removed; the first user's own message stays.
        assertTrue(messages(chat.chatAdapter).contains(nickname + ": Bonjour"));
    }
}
