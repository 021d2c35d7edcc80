/*
 * Handles the password dialog's confirm for the current custom type. The custom button's label
 * picks the mode. Under the enter-password label, a matching password unlocks and shows the type.
 * Otherwise the text becomes the new password and the types are reloaded.
 */
package live.player;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;

import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;
import com.galdetec.download.util.StringUtils;

/**
 * 密码输入后，对不同的情况做不同的处理
 */
class PasswordDialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final ManChannel channel;
    private final EditText input;

    PasswordDialogClickListener(ManChannel channel1, EditText editText) {
        this.channel=channel1;
        this.input=editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        // Empty input does nothing.
        if (!StringUtils.isEmpty(value)) {
            // Index 0 is used when the current type is none of the three custom types;
            // CUSTOM_TID02, for example, gives 2.
            int index = 0;
            if (channel.currentTid.equals(ORMDatabaseHelper.CUSTOM_TID01 + "")) {
                index = 1;
            } else if (channel.currentTid.equals(ORMDatabaseHelper.CUSTOM_TID02 + "")) {
                index = 2;
            } else if (channel.currentTid.equals(ORMDatabaseHelper.CUSTOM_TID03 + "")) {
                index = 3;
            }
            // 输入密码 / 重设密码
            if (channel.customButton.getText().equals(channel
                    .getString(R.string.man_shumima))) {
                // A wrong password does nothing. A right one is saved again with the flag true
                // before the type is shown.
                if (AppConfig.getConfig().getPassWord(index).equals(value)) {
                    AppConfig.getConfig().setPassWord(index, value, true);
                    channel.showType(channel.currentTid,0);
                }
            } else {
                AppConfig.getConfig().setPassWord(index, value, false);
                //重新加载频道分类
                ChannelListModel.getInstance().reloadTypes();
                // The label is switched to the reset text, so later confirms take this reset
                // branch again.
                channel.customButton.setText(channel.getString(R.string.man_chongmima));
                channel.showType(channel.currentTid,0);
            }
        }
    }
}
