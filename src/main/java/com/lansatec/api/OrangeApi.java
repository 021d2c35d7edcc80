/*
 * Extends HdpApi with one method that derives a string from given content.
 */
package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

@Plugin(main = "com.lansatec.plugin.OrangePluginApi",pack = "hdp.jar")
public interface OrangeApi extends HdpApi {
    String parseVolChannel(String content);
}
