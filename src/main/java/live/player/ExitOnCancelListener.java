/*
 * Finishes the Bangding activity when its dialog is cancelled, for example with the back key.
 */
package live.player;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener
{
    final Bangding owner;


    ExitOnCancelListener(Bangding owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.owner.finish();
    }
}
