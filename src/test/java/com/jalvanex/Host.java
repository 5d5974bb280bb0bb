/*
 * Keeps static state shared by all callers: the Robolectric application, one instance per service
 * class and the classes the app has started. boot must run first in each test, resetting that
 * state and creating the bound services. pumpUntil alternates idling the main looper with
 * runStartedServices, which hands start and stop requests to those instances and republishes the
 * running list; signIn and home build on both.
 */
package com.jalvanex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abelib.service.AudioService;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.service.NetworkStateService;
import com.jalvanex.abelib.service.RouteService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.CreditManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * The host's part that Android plays on a device: it creates the app's services, hands their
 * binders to bindService, runs the services the app starts, and runs the main looper. It also
 * holds the stand-in server that the app's settings point at.
 */
public final class Host {

    /**
     * The only server kept running; server() stops it before replacing it, so requests counted by
     * count come from the current test alone.
     */
    private static StandInServer server;
    private static Application app;
    /**
     * One live instance per service class: filled by service, emptied by boot, and an entry is
     * dropped when the app stops that service, so the next start creates a fresh one.
     */
    private static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
    /**
     * Classes started and not yet stopped; a set ignores a second start of the same class, and the
     * linked order keeps the running list in start order.
     */
    private static final Set<Class<?>> running = new LinkedHashSet<Class<?>>();

    private Host() {
    }

    /** A fresh stand-in server for each test, with the app pointed at it. */
    public static synchronized StandInServer server() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(0).pointAppAtIt();
        return server;
    }

    /** Creates the services that others bind, in the order they bind each other. */
    public static void boot() {
        // Each test gets a new application, so services built against an earlier one are dropped
        // along with the started set.
        app = RuntimeEnvironment.getApplication();
        services.clear();
        running.clear();
        // The connectivity broadcast a device keeps sticky
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // The device's Google account, when the settings name one (see the Google sign-in stand-in).
        if (GoogleApiClient.getAccountEmail() != null) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(GoogleApiClient.getAccountEmail(), "com.google"));
        }
        // A service that binds another while being created finds a binder only if that other was
        // registered earlier, so bound services come before those that bind them here.
        for (Class<? extends Service> type : Arrays.asList(NetworkStateService.class, LocationService.class,
                AudioService.class, RouteService.class, DownloadService.class)) {
            service(type);
        }
    }

    /**
     * Needs app from boot. The unchecked cast holds because each map entry is built for its own
     * class key; create runs onCreate only, so onStartCommand comes later.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        Service service = services.get(type);
        if (service == null) {
            Intent intent = new Intent(app, type);
            service = Robolectric.buildService(type, intent).create().get();
            // Registers the new instance's binder for this intent, so a bindService on it connects
            // to the same instance that service returns.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
            services.put(type, service);
        }
        return (T) service;
    }

    /** Runs the main looper and the services started meanwhile until done, for 30 s at most. */
    public static void pumpUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The body runs before done is checked, so even pumpUntil(() -> true) idles the looper and
        // drains service requests once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Pauses between rounds so work running on other threads can advance before done is
            // checked.
            Thread.sleep(10);
        } while (!done.call());
    }

    /** Starts the services the app asked to start and stops those it asked to stop. */
    static void runStartedServices() throws Exception {
        Intent intent;
        // Each start request goes to the cached instance, creating one when the service was never
        // built or was stopped; startId is always 1 and flags 0.
        while (app != null && (intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            service(type).onStartCommand(intent, 0, 1);
            running.add(type);
        }
        while (app != null && (intent = shadowOf(app).getNextStoppedService()) != null) {
            // A stop removes the instance and its running entry; onDestroy runs only when an
            // instance existed.
            Service service = services.remove(Class.forName(intent.getComponent().getClassName()));
            running.remove(Class.forName(intent.getComponent().getClassName()));
            if (service != null) {
                service.onDestroy();
            }
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (Class<?> type : running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            infos.add(info);
        }
        if (app != null) {
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        }
    }

    /** Signs the user in as the login screen does: the backend's authentication, then what it keeps of it. */
    public static void signIn(String email, int from) throws Exception {
        // Clearing the user first makes the wait below end on this authentication rather than on
        // one left from before.
        CreditManager.getInstance().setUserEntity(null);
        service(DownloadService.class).authentUser(email, null, from);
        pumpUntil(() -> CreditManager.getInstance().isUserAuthent());
        CreditManager.getInstance().saveUserInfoInPref(email, from);
    }

    /** The home hub opened on the screen menuId, as the drawer opens it. */
    public static HomeActivity home(int menuId) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("menu_id", menuId)).setup().get();
    }

    /** The tutorial shown over the activity, or null. */
    public static Showcase showcase(HomeActivity home) {
        // Only direct children of the decor view are checked, and a hidden or gone Showcase counts
        // as absent; the first visible one wins.
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Showcase && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (Showcase) decor.getChildAt(i);
            }
        }
        return null;
    }

    public static int count(StandInServer server, String request) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }
}
