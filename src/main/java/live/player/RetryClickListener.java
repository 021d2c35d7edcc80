/*
 * On any button click, starts a new thread running the owner's failRunnable; which button was
 * pressed is ignored.
 */
package live.player;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
    final Bangding owner;


    RetryClickListener(Bangding owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        new Thread(this.owner.failRunnable).start();
    }
}
