/*
 * Fixed category ids and limits shared by the DAOs: single ids for history, favourites, sharing,
 * custom groups and more, plus id ranges.
 */
package com.orm.database.dao;

public class CommonCst{
    // 最大单次保存播放历史（节目）
  public static final long CHANNEL_PLAY_HISTORY_LIMIT = 20;
  // 播放历史 tid
  public static final int CHANNEL_TYPE_HISTORY = 2003;
  // 收藏 tid
  public static final int CHANNEL_TYPE_NET_COLLECT = 2010;
  // 自己分享的 tid
  public static final int CHANNEL_TYPE_NET_SHARE = 2008;
  public static final int CHANNEL_CLOUD_1=2011;
  public static final int CHANNEL_TYPE_CIBN=2012;
  public static final int CHANNEL_TYPE_SW_OTHER=-270; //省外
  // 自定义分类id
  public static int CUSTOM_TID03 = 2005;
  public static int CUSTOM_TID02 = 2006;
  public static int CUSTOM_TID01 = 2007;
  /**
   * Net collect ids span 1000 to 1100 and share ids span 3000 to 3999; the DAO's between queries
   * include both bounds.
   */
  public static final int MAX_NET_COLLECT_TYPE_ID = 1100;
  /*
   * 所有网络分享分类 ID
   */
  public static final int MAX_NET_SHARE_ID = 3999;
  public static final int MIN_NET_COLLECT_TYPE_ID = 1000;
  public static final int MIN_NET_SHARE_ID = 3000;
  public static final int MORE = 2004;

}
