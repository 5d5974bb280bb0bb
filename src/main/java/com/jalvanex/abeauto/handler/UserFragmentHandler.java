/*
 * Backs the user page. It binds to DownloadService while the screen is started and unbinds when it
 * stops. A ReputationServiceConnection sets downloadService and bound once connected and then
 * requests the reputation. The bound flag gates nickname updates, so a name chosen before the
 * connection arrives or after onStop is dropped.
 */
package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.fragment.StringListener;
import com.jalvanex.abeauto.fragment.UserPageFragment;
import com.jalvanex.abeauto.model.api.UserReputation;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;

public class UserFragmentHandler extends ABaseFragmentHandler implements StringListener {

    static final String logTag = UserFragmentHandler.class.getCanonicalName();

    /**
     * Package-private so the connection in this package can pass it to the service.
     */
    RequestTaskListener<UserReputation> reputationListener;

    DownloadService downloadService;

    /**
     * Set true only by the connection's callback, and false by onStop or a disconnect;
     * onNameSelected reads it.
     */
    boolean bound = false;

    private ServiceConnection connection;

    public UserFragmentHandler(UserPageFragment fragment) {
        super(fragment);

        reputationListener = new ReputationListener(this);
        connection = new ReputationServiceConnection(this);

    }

    @Override
    public int getTitle() {
        return R.string.user_fragment_title;
    }

    @Override
    public void onInitInnerFragment(Fragment fragment) {

    }

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {

    }

    @Override
    public void onStart() {
        ABELog.d(logTag, "onStart");

        Intent intent = new Intent(getApplicationContext(), DownloadService.class);

        // Bind to the download service
        getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

        // onStart bound the connection, connected yet or not.
        getApplicationContext().unbindService(connection);
        bound = false;

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(IBaseFragment fragment1) {

        ABELog.d(logTag, "onCreate");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            boolean isRestored) {

    }

    @Override
    public Showcase buildShowCase() {
        return null;
    }

    @Override
    public final void onNameSelected(String text) {
        ABELog.d(logTag, "updateUserNickname, name : " + text);

        // Without a connection downloadService may still be unset, so the update is skipped rather
        // than queued.
        if (bound) {
            // A new listener for each update; on success it refreshes the page's menu.
            downloadService.updateUserNickname(new NicknameUpdateListener(this), text);
        }
    }
}
