/*
 * Names the seven operations a player can be told to perform.
 */
package live.player;

enum PlayerCommand
{
  STOP,  START,  PAUSE,  SET_DATA_SOURCE,  RESET,  RELEASE,  SET_DISPLAY;
}
