// Stand-in for Google Play Games' PlayersClient (play-services-games is not served here).
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Answers from the signed-in account alone: its player has the account's id and display name. */
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** An already completed task: the account's player, or a null result for an account without an id. */
    public Task<Player> getCurrentPlayer() {
        if (account == null || account.getId() == null)
            return Tasks.forResult(null);
        // The account's id serves as the player id, whereas Play Games gives each player an id of
        // its own.
        return Tasks.forResult(new Player(account.getId(), account.getDisplayName()));
    }
}
