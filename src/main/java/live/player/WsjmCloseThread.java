package live.player;

import com.orm.database.dao.ChannelTypeDao;

class WsjmCloseThread implements Runnable {

    final PlayerMenu player;

    WsjmCloseThread(PlayerMenu playerMenu) {
        player = playerMenu;
    }
    @Override
    public void run() {
        // Passes true to hideShengWai; WsjmOpenThread makes the same call with false.
        ChannelTypeDao.getInstance(player.context).hideShengWai(true, "");
    }

}
