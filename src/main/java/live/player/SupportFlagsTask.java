/*
 * Updates the static status bar's two flags: back-see support from whether the current channel's
 * huibo string is non-empty, and time support from the value given at construction.
 */
package live.player;

class SupportFlagsTask implements Runnable {
    final VideoViewLayout layout;
    private final boolean hasTime;
    
    SupportFlagsTask (final VideoViewLayout layout, final boolean hasTime) {
        this.layout = layout;
        this.hasTime = hasTime;
    }
    
    @Override
    public void run() {
        // With no status bar nothing is updated.
        if (LivePlayerNew.statusBar != null) {
            if (this.layout.currentChannel.huibo != null && this.layout.currentChannel.huibo.length() > 0) {
                LivePlayerNew.statusBar.setHasSurpportbackSee(true);
            }
            else {
                LivePlayerNew.statusBar.setHasSurpportbackSee(false);
            }
            LivePlayerNew.statusBar.setHasSurpportTime(this.hasTime);
        }
    }
}
