/*
 * Serializable category record with an id, a name and a channel count.
 */
package hdp.javabean;

import java.io.Serializable;

public class LiveTypeInfo implements Serializable {
	private static final long serialVersionUID = 588748309475447352L;
	public String tid;// 分类id
	public String tname;// 分类名称
	public int tnum;// 分类下所有频道的个数

}
