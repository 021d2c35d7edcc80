/*
 * Shows a toast saying the operation failed because the current category's programs are playing.
 */
package live.player;

import hdp.util.ToastUtils;

class ShowFailToastRunnable implements Runnable {
    final HideChannelTask task;

    ShowFailToastRunnable(HideChannelTask hideChannelTask) {
	this.task=hideChannelTask;
    }

    @Override
    public void run() {
	ToastUtils.showToast(task.channel.getBaseContext(), "操作失败,正在播放当前分类的节目！");
    }
}
