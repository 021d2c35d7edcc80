/*
 * Runnable used by refreshAsync to rebuild the model's category list on a background thread.
 */
package hdp.channel;

class ChannelListRefresher implements Runnable {
    final ChannelListModel model;

    ChannelListRefresher(ChannelListModel channeListlListModel) {
        this.model = channeListlListModel;
    }

    @Override
    public void run() {
        model.reloadTypes();
    }
}
