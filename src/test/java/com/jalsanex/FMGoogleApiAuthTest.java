/*
 * Exercises the Google sign-in helper the activity creates. It covers sign-in through the screen
 * and its result, a stored account that skips the screen, the failure paths without an account,
 * and the stub that answers every request with a logout. Engine calls are read from
 * ShadowOriginJNIFunctions, and the library's asynchronous tasks finish on the main looper.
 */
package com.jalsanex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.obritra.FMGoogleApiAuthInterface;
import com.obritra.FMGoogleApiAuthStub;
import com.obritra.OriginNativeActivity;
import com.obritra.StartGame;
import com.obritra.engine.ShadowOriginJNIFunctions;
import com.obritra.engine.ShadowOriginJNIFunctions.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMGoogleApiAuthTest {
    private OriginNativeActivity activity;

    /**
     * Launches the game and returns the sign-in helper its onCreate built.
     */
    private FMGoogleApiAuthInterface start() {
        activity = StartGame.launch(null).get();
        return activity.googleApiAuth;
    }

    /** A signed-in account as the sign-in screen returns it. */
    private static GoogleSignInAccount account() {
        // Builds an account through the library's own factory, with the id and display name the
        // assertions check; the id is passed twice and the remaining fields stay empty.
        return GoogleSignInAccount.zaa("g-42", null, "ann@example.com", "Ann", null, null, null, 0L, "g-42", new HashSet<>());
    }

    private static List<Call> calls(String name) {
        return ShadowOriginJNIFunctions.calls(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        // The library keeps the last account for the whole sandbox; signOut forgets it at once.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        idle();
    }

    @Test
    public void signInScreenResultConnectsThePlayer() {
        FMGoogleApiAuthInterface auth = start();
        auth.logIn();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 1006 is the request code OriginNativeActivity routes to handleSignInResult.
        assertEquals(1006, started.requestCode);

        // The result goes through the activity's onActivityResult, so its routing by request code
        // is exercised too.
        shadowOf(activity).callOnActivityResult(1006, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account()));

        assertTrue(auth.isConnected());
        assertEquals("g-42", auth.getCurrentPlayerId());
        assertEquals("Ann", auth.getCurrentPlayerName());
        assertEquals(1, calls("originOnPlayerAuthenticated").size());
    }

    @Test
    public void storedAccountLogsInDirectlyAndLogsOut() {
        FMGoogleApiAuthInterface auth = start();
        // Where the library's sign-in screen stores the account it signed in.
        zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account());
        auth.logIn();
        // A stored account means no sign-in screen is started, and the player connects at once.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(auth.isConnected());
        assertEquals("g-42", auth.getCurrentPlayerId());

        auth.logOut();
        assertFalse(auth.isConnected());
        // logOut clears the engine's player immediately with two empty strings, while
        // originLogOutPlayer waits for the library's sign-out task.
        assertEquals(Arrays.asList("", ""), calls("originSyncLocalPlayer").get(0).args());
        assertTrue(calls("originLogOutPlayer").isEmpty());
        StartGame.idleUntil(() -> calls("originLogOutPlayer").size() == 1); // once signOut completes (here it fails)
        assertFalse(auth.isApiSignedIn());
    }

    @Test
    public void withoutAccountEveryPathEndsDisconnected() {
        FMGoogleApiAuthInterface auth = start();
        // A canceled screen carries no account, so the helper disconnects and clears the engine's
        // player.
        shadowOf(activity).callOnActivityResult(1006, Activity.RESULT_CANCELED, new Intent());
        assertFalse(auth.isConnected());
        assertEquals(Arrays.asList("", ""), calls("originSyncLocalPlayer").get(0).args());

        auth.logInSilently();
        // No Play services: the task fails with ApiException 17, which has no resolution.
        StartGame.idleUntil(() -> calls("originSyncLocalPlayer").size() == 2);
        assertFalse(auth.isConnected());

        // Calls are cleared so the check below sees only what logOut does; with no one signed in,
        // it makes no engine call at all.
        ShadowOriginJNIFunctions.calls.clear();
        auth.logOut();
        idle();
        assertTrue(ShadowOriginJNIFunctions.calls.isEmpty());
    }

    @Test
    public void stubAnswersEveryRequestWithLogOut() {
        ShadowOriginJNIFunctions.calls.clear();
        // The stub reports one logout for each of the three requests, whatever each one asks for.
        FMGoogleApiAuthStub stub = new FMGoogleApiAuthStub();
        stub.logIn();
        stub.logInSilently();
        stub.logOut();
        assertEquals(3, calls("originLogOutPlayer").size());
    }
}
