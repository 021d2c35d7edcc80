/*
 * Receives numbers typed with digit keys: onNumberEntered after each digit, and onNumberCommitted
 * once input pauses.
 */
package live.player;

public abstract interface ChannelNumberListener
{
    public abstract void onNumberEntered(int number);

    public abstract void onNumberCommitted(int number);
}
