package live.player;

class DialogDismissTask implements Runnable {

    final PlayerMenu player;

	DialogDismissTask(PlayerMenu playerMenu){
		player = playerMenu;
	}
    @Override
    public void run() {
        player.dismiss();
      
    }

}
