/*
 * Returns the changelog as a JSON array, filtered by an optional keyword, with each entry marked
 * by whether it is newer than the running build. Entries come from two sources: a local
 * tab-separated cache file covering days up to the last cached end date, and a live request to the
 * changelog service for everything from that date on. Before answering, the action starts a
 * background thread that extends the cache up to yesterday. That thread stores the new end date
 * and a success state in a properties file, which the next request reads first.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.SiteCenter;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetUpdateInfoAction extends ActionNoSessionCMD {
    /**
     * Start date for the first changelog fetch, in the yyyy-MM-dd form that getEndTimeDateStr also
     * produces, so the two can be compared as strings.
     */
    private final static String CHANGELOG_START = "2016-10-01";
    private final static String UPDATE_CACHE_STATE_FAIL = "fail";
    private final static String UPDATE_CACHE_STATE_SUCCESS = "success";
    /**
     * Parses the changelog service's update timestamps: month/day/year, then hour:minute:second,
     * then AM or PM, with English AM/PM names.
     */
    private final static SimpleDateFormat CHANGELOG_FORMAT = new SimpleDateFormat("M/d/y, h:m:s a", Locale.ENGLISH);
    /**
     * The date form shown to the client, also used to parse build numbers and, in the comparator,
     * to read stored dates back.
     */
    private final static SimpleDateFormat UPDATEINFOTABLE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    private UpdateLogCachePropertyManager cacheProperty;
    /**
     * These fields persist across requests on this instance. The time and state are only
     * overwritten when the properties file holds non-empty values; otherwise they keep whatever
     * the previous request or the background thread left.
     */
    private String lastUpdateCacheTime = CHANGELOG_START;
    private String lastUpdateCacheState = UPDATE_CACHE_STATE_FAIL;
    /**
     * Collects the entries from cache and service for one request. releaseResource empties it so
     * entries do not pile up across calls.
     */
    private ArrayList<UpdateLogInfo> updateInfoList = new ArrayList<UpdateLogInfo>();

    @Override
	public String getCMD() {
		return "getupdateinfo";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Locking on the instance keeps two requests from filling and clearing the shared list and
        // state fields at the same time.
        synchronized (this) {
            String key = WebUtils.getHTTPRequestParameter(req, "keyword");

            cacheProperty = new UpdateLogCachePropertyManager(
                    StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "resources", "offlineres", "fsUpdateCacheConfig"));

            String cacheProperties_lastUpdateCacheTime = cacheProperty.readProperty("updateTime");
            if (StringUtils.isNotEmpty(cacheProperties_lastUpdateCacheTime)) {
                lastUpdateCacheTime = cacheProperties_lastUpdateCacheTime;
            }

            String cacheProperties_lastUpdateCacheState = cacheProperty.readProperty("updateState");
            if (StringUtils.isNotEmpty(cacheProperties_lastUpdateCacheState)) {
                lastUpdateCacheState = cacheProperties_lastUpdateCacheState;
            }

            // The order matters. The cache read depends on the state loaded above, and the online
            // fetch uses the start time before updateCachedInfoFile may reset it.
            getCachedUpdateInfo(key);
            getOnlineUpdateInfo(key);
            updateCachedInfoFile();
            responseUpdateInfo(res);

            releaseResource();
            }
    }

    private void getCachedUpdateInfo(String key) {
        File cachedInfoFile = new File(StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "resources", "offlineres", "fsUpdateCacheInfo"));
        //进行判断，如果上次更新缓存有问题，清空文件
        if (!ComparatorUtils.equals(lastUpdateCacheState, UPDATE_CACHE_STATE_SUCCESS)) {
            // A cache not marked success is dropped. updateCachedInfoFile then recreates the file
            // and resets the start date, so the thread refetches from the beginning.
            cachedInfoFile.delete();
            return;
        }
        //读取缓存文件
        if (cachedInfoFile.exists()) {
            try (FileReader fileReader = new FileReader(cachedInfoFile);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                String buf;
                while ((buf = bufferedReader.readLine()) != null) {
                    // Each line is an update timestamp and a title separated by one tab, as
                    // updateCachedInfoFile writes them. Lines that do not split into exactly two
                    // parts are skipped.
                    String[] info = buf.split("\\t");
                    if (info.length != 2) {
                        continue;
                    }
                    //解析缓存日期
                    Date logContentDate = CHANGELOG_FORMAT.parse(info[0]);
                    String buildNO = GeneralUtils.readBuildNO();
                    // The ParsePosition overload reads only the leading yyyy.MM.dd part of the
                    // build number and ignores whatever follows.
                    Date dateAfterCurVer = UPDATEINFOTABLE_FORMAT.parse(buildNO, new ParsePosition(0));
                    // An empty keyword keeps every entry. Otherwise an entry stays only when the
                    // keyword occurs, ignoring case, in its displayed date or its title.
                    if (!ComparatorUtils.equals(key, "")) {
                        if (!containsKeyword(UPDATEINFOTABLE_FORMAT.format(logContentDate), key) && !containsKeyword(info[1], key)) {
                            continue;
                        }
                    }
                    //date转换成字符串输出
                    updateInfoList.add(new UpdateLogInfo(UPDATEINFOTABLE_FORMAT.format(logContentDate), info[1], logContentDate.after(dateAfterCurVer)));
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage());
            }
        }
    }

    private void getOnlineUpdateInfo(String key) {
        try {
            //在线获取更新信息
            HttpClient httpClient = new HttpClient(SiteCenter.getInstance().acquireUrlByKind("changelog") + "&start=" + lastUpdateCacheTime);
            httpClient.asGet();
            httpClient.setTimeout(10000);
            String content = httpClient.getResponseText();
            JSONArray onlineUpdateInfo = JSONArray.create();

            // A body of -1 is treated as no entries and leaves the array empty.
            if (!ComparatorUtils.equals(content, "-1")) {
                onlineUpdateInfo = new JSONArray(content);
            }

            //httpClient.release后JSONArray解析readerContent报错
            httpClient.release();
            generateUpdateInfoList(onlineUpdateInfo, key);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * Reads the title and update fields of each element and applies the same keyword filter and
     * newer-than-build test as the cache reader. An element that is not an object makes the cast
     * throw, which ends the loop.
     */
    private void generateUpdateInfoList(JSONArray onlineUpdateInfo, String key) throws Exception {
        for (int i = 0; i < onlineUpdateInfo.length(); i++) {
            JSONObject jsonObject = (JSONObject) onlineUpdateInfo.get(i);
            String updateInfo = (String) jsonObject.get("title");
            String logContentDate = (String) jsonObject.get("update");
            Date date = CHANGELOG_FORMAT.parse(logContentDate);
            String buildNO = GeneralUtils.readBuildNO();
            Date dateAfterCurVer = UPDATEINFOTABLE_FORMAT.parse(buildNO, new ParsePosition(0));
            if (!ComparatorUtils.equals(key, "")) {
                if (!containsKeyword(UPDATEINFOTABLE_FORMAT.format(date), key) && !containsKeyword(updateInfo, key)) {
                    continue;
                }
            }
            //date转换成字符串输出
            updateInfoList.add(new UpdateLogInfo(UPDATEINFOTABLE_FORMAT.format(date), updateInfo, date.after(dateAfterCurVer)));
        }
    }

    private void updateCachedInfoFile() throws Exception {
        String dirPath = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), "resources", "offlineres");
        boolean isSuccess = StableUtils.mkdirs(new File(dirPath));
        // If the folder cannot be made, no cache update is attempted for this request.
        if (!isSuccess) {
            FRLogger.getLogger().error("make dir error.");
            return;
        }
        //读取并更新缓存文件
        File cachedInfoFile = new File(StableUtils.pathJoin(dirPath, "fsUpdateCacheInfo"));
        // A missing file means nothing is cached, so the start date and state return to their
        // defaults and the thread fetches from the beginning.
        if (!cachedInfoFile.exists()) {
            cachedInfoFile.createNewFile();
            //对缓存更新时间进行初始化
            lastUpdateCacheTime = CHANGELOG_START;
            lastUpdateCacheState = UPDATE_CACHE_STATE_FAIL;
        }
        // The fetch runs on its own thread so the response is not held up. The lines it appends
        // only appear in later requests.
        new Thread() {
            @Override
            public void run() {
                try {
                    //检查更新时间，如果距离当前时间不足一天，则不执行缓存更新
                    String newUpdateCacheTime = getEndTimeDateStr();
                    // When the last cached end date already equals yesterday, the cache is
                    // current, so the fetch happens at most once per day.
                    if (ComparatorUtils.equals(newUpdateCacheTime, lastUpdateCacheTime)) {
                        return;
                    }
                    // Ending the range at yesterday keeps the current day out of the cache; the
                    // online fetch in each request covers that day instead.
                    HttpClient httpClient = new HttpClient(SiteCenter.getInstance().acquireUrlByKind("changelog") + "&start=" + lastUpdateCacheTime + "&end=" + newUpdateCacheTime);
                    httpClient.asGet();
                    String content = httpClient.getResponseText();
                    if (ComparatorUtils.equals(content, "-1")) {
                        //httpClient.release后JSONArray解析readerContent报错
                        httpClient.release();
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(content);
                    httpClient.release();
                    //进行缓存数据追加
                    try (FileWriter fileWriter = new FileWriter(cachedInfoFile, true);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // Written as timestamp, tab, title, which is the layout
                            // getCachedUpdateInfo splits on.
                            bufferedWriter.write((String) jsonObject.get("update") + '\t' + (String) jsonObject.get("title"));
                            bufferedWriter.newLine();
                            bufferedWriter.flush();
                        }
                    }
                    //写入properties文件
                    lastUpdateCacheState = UPDATE_CACHE_STATE_SUCCESS;
                    lastUpdateCacheTime = newUpdateCacheTime;
                    cacheProperty.updateProperty("updateTime", lastUpdateCacheTime);
                    cacheProperty.updateProperty("updateState", lastUpdateCacheState);
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage());
                }
            }
        }.start();
    }

    private void responseUpdateInfo(HttpServletResponse res) {
        // Entries are sorted newest date first. Entries from the same day keep their relative
        // order, because Collections.sort is stable.
        if (updateInfoList.size() > 0) {
            Collections.sort(updateInfoList, new ComparatorLogTime());
        }
        JSONArray jsonArray = JSONArray.create();
        String frontUpdateInfo = "";
        for (int i = 0; i < updateInfoList.size(); i++) {
            JSONObject jsonObject = JSONObject.create();
            UpdateLogInfo exportUpdateInfo = updateInfoList.get(i);
            String showFrontDate = exportUpdateInfo.getUpdateLogDate();
            // Only the first entry of each day carries its date, so dates A, A, B are sent as A,
            // empty, B.
            if (ComparatorUtils.equals(showFrontDate, frontUpdateInfo)) {
                showFrontDate = "";
            }
            try {
                jsonObject.put("date", showFrontDate);
                jsonObject.put("content", exportUpdateInfo.getUpdateLogContent());
                jsonObject.put("afterCurVer", exportUpdateInfo.isAfterCurVer());
            } catch (JSONException e) {
                FRLogger.getLogger().error(e.getMessage());
            }
            jsonArray.put(jsonObject);
            frontUpdateInfo = exportUpdateInfo.getUpdateLogDate();
        }
        try {
            PrintWriter printWriter = WebUtils.createPrintWriter(res);
            printWriter.print(jsonArray.toString());
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    private String getEndTimeDateStr() {
        //得到缓存结束更新的时间，当前时间减一天，防止拿到当天更新数据
        Calendar date = Calendar.getInstance();
        // Produces yesterday's date in yyyy-MM-dd, the same form as CHANGELOG_START, so the
        // equality check against lastUpdateCacheTime works.
        date.add(Calendar.DAY_OF_MONTH, -1);
        Date endTime = date.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(endTime);
    }

    /**
     * Clears per-request data so the next request starts with an empty list. The cache time and
     * state fields are kept.
     */
    private void releaseResource() {
        if (updateInfoList != null) {
            updateInfoList.clear();
        }
        if (cacheProperty != null) {
            cacheProperty.clear();
        }
    }

    private boolean containsKeyword(String srcString, String key) {
        // Upper-casing both sides makes the match case-insensitive.
        return srcString.toUpperCase().contains(key.toUpperCase());
    }

    /**
     * Orders entries by their yyyy.MM.dd date, newest first. A date that fails to parse is logged
     * and treated as equal.
     */
    private class ComparatorLogTime implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            try {
                UpdateLogInfo info0 = (UpdateLogInfo) o1;
                UpdateLogInfo info1 = (UpdateLogInfo) o2;
                Date date0 = UPDATEINFOTABLE_FORMAT.parse(info0.getUpdateLogDate());
                Date date1 = UPDATEINFOTABLE_FORMAT.parse(info1.getUpdateLogDate());
                //按日期降序排列
                if (date0.after(date1)) {
                    return -1;
                } else if (date0.before(date1)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage());
                return 0;
            }
        }
    }

    /**
     * One row of the answer: the displayed date string, the title, and whether that date is after
     * the current build.
     */
    private class UpdateLogInfo {
        private String updateLogDate;
        private String updateLogContent;
        private boolean isAfterCurVer;

        public UpdateLogInfo(String updateLogDate, String updateLogContent, boolean isAfterCurVer) {
            this.isAfterCurVer = isAfterCurVer;
            this.updateLogContent = updateLogContent;
            this.updateLogDate = updateLogDate;
        }

        public boolean isAfterCurVer() {
            return isAfterCurVer;
        }

        public void setAfterCurVer(boolean afterCurVer) {
            isAfterCurVer = afterCurVer;
        }

        public String getUpdateLogContent() {
            return updateLogContent;
        }

        public void setUpdateLogContent(String updateLogContent) {
            this.updateLogContent = updateLogContent;
        }

        public String getUpdateLogDate() {
            return updateLogDate;
        }

        public void setUpdateLogDate(String updateLogDate) {
            this.updateLogDate = updateLogDate;
        }
    }
}
