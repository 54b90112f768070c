package com.jalsanex;

import android.content.Intent;
import android.util.Log;

import com.obritra.FMGoogleApiAuthInterface;
import com.obritra.OriginJNIFunctions;
import com.obritra.OriginNativeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Login runs in two parts: first the account sign-in, then a fetch of the current Games player.
 * Only when both succeed does connected become true and the native layer hear of it. Any failure
 * along the way ends in _onDisconnected.
 */
public class FMGoogleApiAuth implements FMGoogleApiAuthInterface
{
    public static final String TAG = "googleapiauth";

    //info about the currently logged in player.
    private Player currentPlayer = null;
    private String currentPlayerId = null;

    //whether player should be logged in at all.  logOut() will set to false.
    private boolean shouldBeLoggedIn = false;

    /**
     * True only between _onLogInSuccessful and the next _onDisconnected. A signed-in account with
     * no fetched player still leaves this false.
     */
    private boolean connected = false;

    private PlayersClient playersClient = null;

    @Override
    public boolean isConnected()
    {
        return connected;
    }

    @Override
    public boolean shouldBeLoggedIn()
    {
        return shouldBeLoggedIn;
    }

    @Override
    public void setShouldBeLoggedInToFalse()
    {
        shouldBeLoggedIn = false;
    }

    @Override
    public String getCurrentPlayerName()
    {
        // Returns an empty string rather than null before login completes and after any
        // disconnect. The same holds for the id below.
        if (currentPlayer == null)
            return "";
        else
            return currentPlayer.getDisplayName();
    }

    @Override
    public String getCurrentPlayerId()
    {
        if (currentPlayerId == null)
            return "";
        else
            return currentPlayerId;
    }

    //get last signed in account for api.  could be null
    public GoogleSignInAccount getLastSignedInAccount()
    {
        return GoogleSignIn.getLastSignedInAccount(OriginNativeActivity.nativeActivity);
    }

    //true if there is a last signed in account for the api
    @Override
    public boolean isApiSignedIn()
    {
        return (getLastSignedInAccount() != null);
    }

    //called with the result of the sign in activity started by logIn()
    @Override
    public void handleSignInResult(Intent data)
    {
        try
        {
            // getResult(ApiException.class) rethrows the task's ApiException, so a failed or
            // cancelled sign-in lands in the catch below instead of returning null.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Log.d(TAG, "signed in from intent, proceed with successful sign on");
            _onLogInPart1Successful(account);
        }
        catch (ApiException e)
        {
            Log.w(TAG, "sign in from intent failed. code = " + e.getStatusCode() + ", '" + e.getMessage() + "'");

            // shouldBeLoggedIn stays true on this path; only logOut() or
            // setShouldBeLoggedInToFalse() clears it.
            _onLogInFailed();
        }
    }

    /*
    this will attempt to reconnect to the last account.
    if there is no last account, it will open the sign in screen.  either way, it will attempt to log in.  then it will attempt to get player information.  if that is successful, player id, etc, info is available.  otherwise it's not.
     */
    @Override
    public void logIn()
    {
        Log.d(TAG, "trying to log in");

        // Set before either branch, so it reads true even while the sign-in screen is still open.
        shouldBeLoggedIn = true;

        GoogleSignInAccount account = getLastSignedInAccount();
        if (account != null) //already logged in
        {
            Log.d(TAG, "already logged in to account");
        }

        if (account != null)
        {
            Log.d(TAG, "automatically logged into last account");
            _onLogInPart1Successful(account);
        }
        else
        {
            //launch the default sign in activity; its result comes back through handleSignInResult()

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(OriginNativeActivity.nativeActivity, gso);

            // This returns before sign-in finishes. The outcome arrives later under request code
            // 1006, which is kept apart from 1007 used by logInSilently.
            OriginNativeActivity.nativeActivity.startActivityForResult(googleSignInClient.getSignInIntent(),
                    1006); //see OriginNativeActivity.onActivityResult
        }
    }

    @Override
    public void logInSilently()
    {
        // Keep these options identical to the ones in logIn() and logOut(), so every client asks
        // for the same games sign-in and app folder scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(OriginNativeActivity.nativeActivity, gso);

        Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
        // silentSignIn can hand back a task that is already complete, for example with a cached
        // account. That case is handled at once instead of waiting on a listener.
        if (task.isSuccessful())
        {
            Log.d(TAG, "signInSilently(): success");
            GoogleSignInAccount signedInAccount = task.getResult();
            _onLogInPart1Successful(signedInAccount);
        }
        else
        {
            // Because the listener is bound to the activity, it is dropped if the activity stops
            // before the task completes.
            task.addOnCompleteListener(OriginNativeActivity.nativeActivity, new OnCompleteListener<GoogleSignInAccount>()
            {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task)
                {
                    if (task.isSuccessful())
                    {
                        Log.d(TAG, "signInSilently(): success");
                        GoogleSignInAccount signedInAccount = task.getResult();
                        _onLogInPart1Successful(signedInAccount);
                    }
                    else
                    {
                        Log.d(TAG, "signInSilently(): failure");

                        // Player will need to sign-in explicitly using via UI
                        try
                        {
                            // Starting the intent prompts the player to select a Google account to sign in. After selection, the result is delivered via the intent back to OriginNativeActivity.onActivityResult
                            ((ResolvableApiException) task.getException()).startResolutionForResult(OriginNativeActivity.nativeActivity, 1007);

                            Log.d(TAG, "signInSilently(): failure, but doing resolution intent");
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, "signInSilently(): failure, with no resolution");

                            // Failed to resolve google sign-in
                            _onLogInFailed();
                        }
                    }
                }
            });
        }
    }

    /*
    logs out of the google api: ends any match, disconnects this class, and signs out of the
    last signed in account, after which the player is logged out on the native side.
    to get out of the not-connected state, logIn() must be performed again.
     */
    @Override
    public void logOut()
    {
        Log.d(TAG, "trying to log out");

        shouldBeLoggedIn = false;
        // Logging out when neither connected nor signed in only logs a warning. originLogOutPlayer
        // is not called then.
        if (isConnected() || isApiSignedIn())
        {
            //let OriginNativeActivity tell the googleApi that it has disconnected
            if (isConnected())
            {
                // The match is ended while the player is still held, before _onDisconnected clears
                // it.
                OriginNativeActivity.nativeActivity.googleApi.endMatch();
                _onDisconnected();
            }

            if (isApiSignedIn())
            {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(OriginNativeActivity.nativeActivity, gso);

                // The native logout only fires once signOut finishes, whether or not it succeeded.
                // When connected but without a last account, the native side hears only
                // googleApi.onDisconnected.
                googleSignInClient.signOut().addOnCompleteListener(OriginNativeActivity.nativeActivity, new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        Log.d(TAG, "logged out: " + (task.isSuccessful() ? "success" : "failed"));
                        OriginJNIFunctions.originLogOutPlayer();
                    }
                });
            }
        }
        else
        {
            Log.w(TAG, "trying to log out, but not logged in");
        }
    }

    private void _onLogInPart1Successful(GoogleSignInAccount account)
    {
        Log.d(TAG, "logged in part1, now get the player data");

        //now we need to get the player.  this is part of logged in process.
        playersClient = Games.getPlayersClient(OriginNativeActivity.nativeActivity, account);

        Task<Player> task = playersClient.getCurrentPlayer();
        // getCurrentPlayer may complete synchronously from cache, so it is handled inline. The
        // listener below is not bound to the activity and runs even if the activity has stopped.
        if (task.isComplete())
        {
            _onLogInPart2Result(task);
        }
        else
        {
            task.addOnCompleteListener(new OnCompleteListener<Player>()
            {
                @Override
                public void onComplete(Task<Player> task)
                {
                    _onLogInPart2Result(task);
                }
            });
        }
    }

    private void _onLogInPart2Result(Task<Player> task)
    {
        if (task.isSuccessful())
        {
            Player player = task.getResult();
            if (player != null)
            {
                Log.d(TAG, "successfully got player");
                _onLogInSuccessful(task.getResult());
            }
            else
            {
                //no player was returned; treat as failure
                _onLogInFailed();

                //hard log out
                logOut();
            }
        }
        else
        {
            Exception e = task.getException();

            Log.d(TAG, e.toString());

            // _onLogInFailed has already cleared connected, so the logOut below skips endMatch and
            // only signs the account out.
            _onLogInFailed();

            //hard log out
            logOut();
        }
    }

    private void _onLogInSuccessful(Player player)
    {
        // Guards direct calls; a null player leaves every field untouched.
        if (player == null)
        {
            return;
        }

        Log.d(TAG, "successfully logged in, connected to google api");
        // Set before the native callback so the native side sees isConnected() return true from
        // within it.
        connected = true;

        currentPlayer = player;
        currentPlayerId = player.getPlayerId();

        //let the native layer know the player is authenticated
        OriginJNIFunctions.originOnPlayerAuthenticated();

        Log.d(TAG, "local player: " + currentPlayerId + ", " + currentPlayer.getDisplayName());
    }

    private void _onLogInFailed()
    {
        Log.d(TAG, "log in failed");
        _onDisconnected(); //in case it's in a partially logged in state
    }

    /**
     * Always notifies googleApi, even when already disconnected, as happens after a failed first
     * login.
     */
    private void _onDisconnected()
    {
        connected = false;
        currentPlayer = null;
        currentPlayerId = null;
        playersClient = null;

        //let the googleApi know it has been disconnected
        OriginNativeActivity.nativeActivity.googleApi.onDisconnected();
    }
}
