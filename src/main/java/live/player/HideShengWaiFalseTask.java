package live.player;

import com.orm.database.dao.ChannelTypeDao;

class HideShengWaiFalseTask implements Runnable {

    final PlayerMenu player;

    HideShengWaiFalseTask(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void run() {
        ChannelTypeDao.getInstance(player.context).hideShengWai(false, "");
    }

}
