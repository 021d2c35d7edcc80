/*
 * Public-field holder for version, text, download, picture and plugin settings; several values
 * come as a plain and a gimi pair, such as apkurl and apkurlgimi.
 */
package hdp.javabean;

import com.orm.database.bean.Plugin;

import java.util.ArrayList;

public class UpdateInfo {
	public int verCode;
	public String verName;
	public int txtime;
	public int txtimegimi;
	public String txt;
	public String txtgimi;
	public String apkurl;
	public String apkurlgimi;
	public String picmd5;
	public String picaddr;
	public String proxy;
	public int channelpush;
	public String appname;
	/**
	 * recommendapp reuses AppInfo.NetApp rather than a type of its own.
	 */
	public AppInfo.NetApp recommendapp;
	public ArrayList<Plugin> plugin_new;
	public String channel_new;
	public ArrayList<ShareUid> sharelist;
	public String crashEmail;
    public String exitpicurl;
    public String exitpicaddr;
    public String exitpicmd5;
    /**
     * The three itv strings start empty rather than null.
     */
    public String itv_url = "";
    public String itv_url_bk = "";
    public String itv_update = "";

	public boolean isOpenDiy = false;

	public Plugin mosaic;
	public Plugin keySo;

	public static class ShareUid {
		public String shareid;
		public String sharename;
	}

}
