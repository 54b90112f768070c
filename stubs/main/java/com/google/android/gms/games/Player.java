// Stand-in for Google Play Games' Player (play-services-games is not served here).
package com.google.android.gms.games;

/** A Play Games player: its id and display name. */
public class Player {
    /**
     * Only an id and a name, unlike Play Games' Player interface, which carries much more.
     */
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
