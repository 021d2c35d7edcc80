package live.player;

class HideTask implements Runnable {

    final PlayerMenu player;

	HideTask(PlayerMenu playerMenu){
		player = playerMenu;
	}
    @Override
    public void run() {
        // Dismisses the menu; nothing else is changed here.
        player.dismiss();
      
    }

}
