/*
 * Lifecycle states a player wrapper can report, from resetting through to end.
 */
package live.player;

public enum PlayerState {
    RESETTING,
    RESETTED,
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    PLAYBACK_COMPLETED,
    ERROR,
    END
}
