// Stand-in for Google Play Games' Games (play-services-games is not served here).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {}

    /** The players client of the given signed-in account. */
    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        // The activity is ignored here, unlike Play Games, whose client is created for it.
        return new PlayersClient(account);
    }
}
