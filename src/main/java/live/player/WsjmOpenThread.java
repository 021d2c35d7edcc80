package live.player;

import com.orm.database.dao.ChannelTypeDao;

class WsjmOpenThread implements Runnable {

    final PlayerMenu player;

    WsjmOpenThread(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void run() {
        // Same call as in WsjmCloseThread, with false in place of true.
        ChannelTypeDao.getInstance(player.context).hideShengWai(false, "");
    }

}
