/*
 * Holds one carousel channel entry that Gson fills from JSON; fields missing from the JSON keep
 * their empty-string defaults.
 */
package hdp.util.cibn;

import java.io.Serializable;

public class CibnBean implements Serializable {

	public CibnBean() {

	}

	public String onplay = "";
	public String logo = "";
	public String channelName = "";
	public String programId = "";
	public String channelId = "";
	public String urlid = "";
	public String no = "";
}
