/*
 * Contract linked by Plugin to a class in hdp.jar; it reports one boolean flag.
 */
package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

@Plugin(main = "com.lansatec.plugin.MemberPluginApi",pack = "hdp.jar")
public interface MemberApi extends Api {

    boolean enableActivate();
}
