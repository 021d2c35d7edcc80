/*
 * Operations that SystemPlayerController queues and its worker thread runs in order.
 */
package live.player;

enum PendingCall {
	STOP,
	START,
	PAUSE,
	SET_DATA_SOURCE,
	RESET,
	RELEASE,
	SET_DISPLAY
}
