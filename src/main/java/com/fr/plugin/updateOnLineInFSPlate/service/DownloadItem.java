/*
 * Holds the name and url of one JSON entry; a missing field becomes an empty string through
 * optString.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.json.JSONObject;

/**
 * 更新站点提供的一个jar: 文件名和下载地址
 */
public class DownloadItem {

    private String name;

    private String url;

    public DownloadItem(JSONObject item) {
        this.name = item.optString("name");
        this.url = item.optString("url");
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
