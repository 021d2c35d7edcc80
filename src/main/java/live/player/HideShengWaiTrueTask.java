package live.player;

import com.orm.database.dao.ChannelTypeDao;

class HideShengWaiTrueTask implements Runnable {

    final PlayerMenu player;

    HideShengWaiTrueTask(PlayerMenu playerMenu) {
        player = playerMenu;
    }
    @Override
    public void run() {
        ChannelTypeDao.getInstance(player.context).hideShengWai(true, "");
    }

}
