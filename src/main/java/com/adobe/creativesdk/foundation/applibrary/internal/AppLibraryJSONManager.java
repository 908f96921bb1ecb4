/*
 * Downloads a per-language app catalogue as JSON in the background, falls back to a copy cached on
 * disk, and answers queries about its apps and categories. One shared instance holds the parsed
 * root object, a map from category ID to display name, and the set of sub-category IDs used by
 * visible apps. init starts a JSONDownloadTask, whose onPostExecute calls parseJSON. parseJSON
 * hides the host app's entry, rebuilds the map and the set, and then calls the handler's
 * onInitComplete or onInitFail. The query methods read the parsed object, which stays null until a
 * parse has assigned it.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLibraryJSONManager {
    // general
    static final String T = AppLibraryJSONManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and never reset in the code shown, so every caller
     * shares the parsed data and the running task.
     */
    private static AppLibraryJSONManager sInstance = null;
    /**
     * Language code in use when the last download started; init compares it with the current
     * language, so a locale change starts a new download.
     */
    private static String sPrevInitLang;

    // application info
    public static final String APP_NAME = "name";
    public static final String APP_DESCRIPTION = "description";
    public static final String APP_DEVELOPER = "developer_name";
    public static final String APP_PACKAGE = "package_name";
    public static final String APP_ICON_URL = "image_url";
    public static final String APP_ID = "app_id";
    /**
     * In app objects this is an array of sub-category ID strings; in category objects it is an
     * array of objects, each with its own id and name.
     */
    public static final String APP_SUB_CATEGORIES = "sub_categories";
    /**
     * Set locally by removeCurrentApp, not read from the server; readers test only whether the key
     * is present.
     */
    public static final String APP_ENTRY_HIDDEN = "hidden";

    // category info
    public static final String CATEGORY_ALL_APPS = "IDS_APPLIBRARY_ALL_APPS";
    /**
     * Holds a string-resource name rather than display text; getStringResourceByName turns it into
     * text, as it does for CATEGORY_ALL_APPS.
     */
    public static final String CATEGORY_NAME = "name";
    public static final String CATEGORY_ID = "id";

    // class data
    private HashSet<String> subCategoryReferenced;
    /**
     * Null until a parse assigns it; isTaskExecutionComplete treats non-null as "done".
     */
    private JSONObject appLibraryJSON;
    /**
     * Latest download task; init inspects its state to decide whether to start another.
     */
    private JSONDownloadTask mTask;
    /**
     * Maps each category and sub-category ID to its localized name; it is rebuilt on every parse.
     */
    private HashMap<String, String> categoryStringMap;
    /**
     * Replaced by init and setOnInitCompleteHandler; parseJSON reads it inside synchronized (this)
     * blocks.
     */
    private InitComplete mHandler;
    /**
     * The application context, used for the host package name, its resources and the cache
     * directory.
     */
    private Context mContext;


    private AppLibraryJSONManager() {}

    public static AppLibraryJSONManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLibraryJSONManager();
        }

        return sInstance;
    }

    /**
     * Any environment other than production US and stage US uses the dev host. The system
     * property "applibrary.base.url", when set, takes the place of all three.
     */
    public static String getBaseURL() {
        if (System.getProperty("applibrary.base.url") != null) {
            return System.getProperty("applibrary.base.url");
        }
        AdobeAuthIMSEnvironment env = AdobeAuthIdentityManagementService.getSharedInstance().getEnvironment();
        String baseURL;
        switch (env) {
            case AdobeAuthIMSEnvironmentProductionUS:
                baseURL = "https://apps.adobe.io/v1/";
                break;
            case AdobeAuthIMSEnvironmentStageUS:
                baseURL = "https://apps-stage.adobe.io/v1/";
                break;
            default:
                baseURL = "https://apps-dev.adobe.io/v1/";
                break;
        }
        return baseURL;
    }

    public static String getJSONUrl() {
        String lang = Locale.getDefault().getLanguage();
        String jsonURL = getBaseURL() + "apps/android/" + lang;
        return jsonURL;
    }

    public static String getAppImageFilename(String appID) {
        return appID + ".png";
    }

    /**
     * For example, appID "abc" gives the base URL + "resources/apps/android/abc.png".
     */
    public static String getImageURL(String appID) {
        return getBaseURL() + "resources/apps/android/" + getAppImageFilename(appID);
    }

    /**
     * Returns null when the key is absent or getString throws; in the second case the error is
     * also logged.
     */
    public static String getAppPackageName(JSONObject appJSONObject) {

        String packageName = null;
        if (appJSONObject.has(APP_PACKAGE)) {
            try {
                packageName = appJSONObject.getString(APP_PACKAGE);
            } catch (JSONException e) {
                e.printStackTrace();
                AdobeLogger.log(Level.ERROR, T, "Error in getting app package");
            }
        }

        return packageName;
    }

    /**
     * A download starts only when forced, when none was ever started, when the last one was
     * cancelled or ended with no JSON, or when the locale language changed since the last start.
     * The handler and context are replaced on every call, even when no download starts.
     */
    public void init(Activity activity, InitComplete handler, boolean forceInit){

        mHandler = handler;
        // Keeping the application context rather than the activity avoids tying the singleton to
        // one activity's lifetime.
        mContext = activity.getApplicationContext();

        String lang = Locale.getDefault().getLanguage();
        // On the first call mTask is null and sPrevInitLang is null, so a download starts. The
        // FINISHED case catches a task whose parse never assigned appLibraryJSON.
        if (forceInit || mTask == null || mTask.isCancelled() || !lang.equals(sPrevInitLang)
                || (mTask.getStatus() == AsyncTask.Status.FINISHED && !isTaskExecutionComplete())) {
            sPrevInitLang = lang;

            // A new task is made every time, because an AsyncTask instance can be executed only
            // once.
            mTask = new JSONDownloadTask(mContext, this);
            try {
                // doInBackground runs off the main thread, and parseJSON later runs on the main
                // thread from onPostExecute. If the URL is malformed, the task is never executed
                // and neither callback fires for this call.
                mTask.execute(new URL(getJSONUrl()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        else {

            // While a download is still running, nothing is called here; the handler stored above
            // is notified by parseJSON when it finishes.
            if (isTaskExecutionComplete()) {
                handler.onInitComplete();
            }
        }
    }

    private boolean isTaskExecutionComplete() {
        return appLibraryJSON != null;
    }

    /**
     * Only unparsed downloads are cancelled. cancel(true) may interrupt the worker thread, and a
     * cancelled AsyncTask skips onPostExecute, so parseJSON and the handler are not called.
     */
    public void cancelInit() {
        if (mTask != null && !isTaskExecutionComplete()) {
            AdobeLogger.log(Level.DEBUG, T, "cancelling json download task");
            mTask.cancel(true);
        }
    }

    /**
     * Synchronized to pair with the synchronized reads of mHandler in parseJSON.
     */
    public synchronized void setOnInitCompleteHandler(InitComplete handler) {
        mHandler = handler;
    }

    /**
     * Marks only the first app whose package equals the host app's package, by adding hidden=true.
     * Later filters skip that entry.
     */
    private void removeCurrentApp() throws JSONException {

        JSONArray appArray = getApps();
        String currentApp = mContext.getPackageName();

        for (int idx = 0; idx < appArray.length(); idx++) {
            JSONObject app = appArray.getJSONObject(idx);
            if (app.has(APP_PACKAGE)) {
                String pkg = app.getString(APP_PACKAGE);
                if (pkg.equals(currentApp)) {
                    AdobeLogger.log(Level.DEBUG, T, "hiding " + currentApp);
                    app.put(APP_ENTRY_HIDDEN, true);
                    break;
                }
            }
        }
    }

    /**
     * Parses the JSON file
     */
    public void parseJSON(File jsonFile) {

        // Parse JSON file
        if (jsonFile != null && jsonFile.exists()) {
            // The whole file is read into one buffer sized from its length. A short read is only
            // logged, and parsing goes on with the buffer as filled.
            int jsonLength = (int) jsonFile.length();
            byte[] bytes = new byte[jsonLength];

            InputStream is = null;

            try {
                is = new FileInputStream(jsonFile);

                if (jsonLength != is.read(bytes)) {
                    AdobeLogger.log(Level.ERROR, T, "unable to read from json file.");
                }

                // Decodes with the platform default charset, which is UTF-8 on Android.
                String jsonFileData = new String(bytes);
                appLibraryJSON = new JSONObject(jsonFileData);

                // This must run before initSubCategoryReference, so the hidden host app's
                // sub-categories do not count as referenced.
                removeCurrentApp();

                // The map is built before the handler is notified, so getCategoryString already
                // works inside onInitComplete.
                initCategoryNameMap();
                initSubCategoryReference();

                // if json initialized, then notify
                synchronized (this) {
                    if (mHandler != null) {
                        mHandler.onInitComplete();
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
                synchronized (this) {
                    if (mHandler != null) {
                        mHandler.onInitFail();
                    }
                }
            } catch (JSONException e) {
                // Covers both malformed JSON text and JSONExceptions thrown by removeCurrentApp.
                e.printStackTrace();
                synchronized (this) {
                    if (mHandler != null) {
                        mHandler.onInitFail();
                    }
                }
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        else {
            // Reached when the download failed and onPostExecute found no cached file either.
            AdobeLogger.log(Level.ERROR, T, "invalid json File");

            synchronized (this) {
                if (mHandler != null) {
                    mHandler.onInitFail();
                }
            }
        }
    }

    public JSONArray getCategories() {
        return getArray("categories");
    }

    public JSONArray getApps() {
        return getArray("apps");
    }

    /**
     * Returns null when nothing has been parsed, or when the key is missing or is not an array, in
     * which case the exception is caught.
     */
    public JSONArray getArray(String key) {
        if (appLibraryJSON == null) {
            return null;
        }

        JSONArray appArray = null;
        try {
            appArray = appLibraryJSON.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appArray;
    }

    /**
     * Matches the main category ID without regard to case and collects the IDs of its sub-category
     * objects. If nothing matches, the result is empty. A category entry that throws is skipped.
     */
    public ArrayList<String> getSubcategoryList(String mainCategory) {
        JSONArray categories = getCategories();
        ArrayList<String> subCategorySet = new ArrayList<String>();

        for (int idx = 0; idx < categories.length(); idx++) {
            try {
                JSONObject categoryObject = (JSONObject) categories.get(idx);
                String id = categoryObject.getString(CATEGORY_ID);
                if (id.equalsIgnoreCase(mainCategory)) {
                    JSONArray subCategoryArray = (JSONArray)categoryObject.get(APP_SUB_CATEGORIES);
                    for (int j=0;j<subCategoryArray.length();j++) {
                        JSONObject subCategory = (JSONObject)subCategoryArray.get(j);
                        String subcategory = subCategory.getString(CATEGORY_ID);
                        subCategorySet.add(subcategory);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdobeLogger.log(Level.DEBUG, T, "sub cats for " + mainCategory + ":" + subCategorySet.size());
        return subCategorySet;
    }

    /**
     * Looks up a string resource by name in the host app's package. A resId of 0 means no such
     * resource, and the name itself is returned. For example, "IDS_APPLIBRARY_ALL_APPS" becomes
     * its resource text only if the host app defines it.
     */
    private String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            AdobeLogger.log(Level.DEBUG, T, "resID for " + aString + " " + resId);
            return mContext.getString(resId);
        }
        return aString;
    }

    /**
     * If either key is missing, this throws before inserting anything. A repeated ID overwrites
     * the earlier entry.
     */
    private void insertCategoryNameInMap(JSONObject jsonCategoryObject) throws JSONException {

        String categoryNameStringID = jsonCategoryObject.getString(CATEGORY_NAME);
        String categoryID = jsonCategoryObject.getString(CATEGORY_ID);

        AdobeLogger.log(Level.DEBUG, T, "+ cat map " + categoryNameStringID + " " + getStringResourceByName(categoryNameStringID));
        categoryStringMap.put(categoryID, getStringResourceByName(categoryNameStringID));
    }

    /**
     * Falls back to the ID itself when it has no mapping, so callers always get some text.
     */
    public String getCategoryString(String categoryID) {

        if (categoryStringMap.containsKey(categoryID)) {
            return categoryStringMap.get(categoryID);
        } else {
            AdobeLogger.log(Level.ERROR, T, "category name res !found for " + categoryID);
        }

        return categoryID;
    }

    /**
     * The map is cleared on every parse, so names from a previous language's catalogue do not
     * linger. A JSONException inside a category skips its remaining sub-categories, but entries
     * already inserted stay.
     */
    private void initCategoryNameMap() {

        if (categoryStringMap == null) {
            categoryStringMap = new HashMap<>();
        }

        categoryStringMap.clear();

        categoryStringMap.put(CATEGORY_ALL_APPS, getStringResourceByName(CATEGORY_ALL_APPS));

        JSONArray categories = getCategories();

        for (int idx = 0; idx < categories.length(); idx++) {
            try {
                JSONObject categoryObject = (JSONObject) categories.get(idx);
                insertCategoryNameInMap(categoryObject);

                JSONArray subCategoryArray = (JSONArray)categoryObject.get(APP_SUB_CATEGORIES);
                for (int j=0;j<subCategoryArray.length();j++) {
                    JSONObject subCategory = (JSONObject)subCategoryArray.get(j);
                    insertCategoryNameInMap(subCategory);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks name, developer and description in that order, as case-insensitive substrings. A
     * field missing before a match throws, for example a missing name; a field missing after a
     * match does not matter.
     */
    private boolean containsKeyword(JSONObject appObject, String aString) throws JSONException {

        String keyword = aString.toLowerCase();

        String name =  appObject.getString(APP_NAME);
        if (name.toLowerCase().contains(keyword))
            return true;

        String developer =  appObject.getString(APP_DEVELOPER);
        if (developer.toLowerCase().contains(keyword))
            return true;

        String desc =  appObject.getString(APP_DESCRIPTION);
        if (desc.toLowerCase().contains(keyword))
            return true;

        return false;
    }

    // Returns the filter array of all apps satisfying the search keyword.
    public ArrayList<Integer> search(String app_string) {

        // Returns indexes into the apps array, the form AppListAdapter's filter constructor takes.
        // Hidden entries are not skipped. For example, "  photo  edit " splits into ["photo",
        // "edit"]. An empty query gives [""], and contains("") is true for every app whose fields
        // are present.
        ArrayList<Integer> searchResult = new ArrayList<>();

        //Split the strings into words,if any space occurs.
        String[] app_list= app_string.trim().split("\\s+");

        JSONArray appArray = getApps();
        for (int idx = 0; idx < appArray.length(); idx++) {
            try {
                JSONObject appObj = appArray.getJSONObject(idx);
                if (appObj != null) {
                    // Any single word matching is enough, so the match is an OR across words. The
                    // break adds each index only once.
                    for (String aString : app_list) {
                        if(containsKeyword(appObj, aString)) {
                            //for each valid keyword,store the json object in filter array.
                            searchResult.add(idx);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return searchResult;
    }

    /**
     * The set is rebuilt on every parse from visible apps only; their sub_categories are plain ID
     * strings. A JSONException ends the whole loop, so apps after the bad entry contribute
     * nothing.
     */
    private void initSubCategoryReference() {
        subCategoryReferenced = new HashSet<>();

        JSONArray appArray = getApps();
        try {
            for (int idx = 0; idx < appArray.length(); idx++) {

                JSONObject appObj =  appArray.getJSONObject(idx);
                // Only the key's presence counts, not its value.
                if (appObj.has(APP_ENTRY_HIDDEN)) continue;

                JSONArray subCategoryArray =  appObj.getJSONArray(AppLibraryJSONManager.APP_SUB_CATEGORIES);

                // mark all the sub-categories are referenced
                for (int j=0;j<subCategoryArray.length();j++) {
                    String catID = subCategoryArray.getString(j);
                    subCategoryReferenced.add(catID);
                    AdobeLogger.log(Level.DEBUG, T, "+ subcat to ref : " + catID);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSubCategoryReferenced(String categoryID) {
        return subCategoryReferenced.contains(categoryID);
    }

    /**
     * A main category counts when at least one of its sub-categories is used by a visible app.
     * Only the first category with a matching ID is examined, and an unknown ID gives false.
     */
    public boolean isMainCategoryReferenced(String categoryID) {

        boolean returnValue = false;

        JSONArray categoryArray = getCategories();
        try {
            for (int i = 0; i < categoryArray.length(); i++) {

                JSONObject category = categoryArray.getJSONObject(i);
                String catID = category.getString(CATEGORY_ID);
                if (!categoryID.equals(catID)) {
                    continue;
                }

                JSONArray subCategoryArray = category.getJSONArray(APP_SUB_CATEGORIES);
                for (int j=0;j<subCategoryArray.length();j++) {
                    String subCatID = subCategoryArray.getJSONObject(j).getString(CATEGORY_ID);
                    AdobeLogger.log(Level.DEBUG, T, "check subcat " + subCatID + " ref " + isSubCategoryReferenced(subCatID));
                    if (isSubCategoryReferenced(subCatID)) {
                        returnValue = true;
                        break;
                    }
                }

                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Keeps the JSON order of the categories. An exception stops the loop, and the IDs collected
     * so far are returned.
     */
    public ArrayList<String> getReferencedCateogryList() {
        ArrayList<String> categories = new ArrayList<>();

        JSONArray categoryArray = getCategories();

        try {
            for (int i = 0; i < categoryArray.length(); i++) {
                String categoryID = categoryArray.getJSONObject(i).getString(AppLibraryJSONManager.CATEGORY_ID);
                if(isMainCategoryReferenced(categoryID)) {
                    categories.add(categoryID);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categories;
    }

    // internal class.
    private class JSONDownloadTask extends AsyncTask<URL, Integer, File> {

        AppLibraryJSONManager mJSONManager;
        /**
         * Separate from the outer field; it holds the application context that init passes in.
         */
        private Context mContext;


        public JSONDownloadTask(Context context, AppLibraryJSONManager jsonManager) {
            mContext = context;
            mJSONManager = jsonManager;
        }


        @Override
        protected File doInBackground(URL... params) {
            File resultFile = null;
            try {
                resultFile = DownloadUtil.downloadFile(params[0], getJSONFile(), this);

            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return resultFile;
        }


        /**
         * Resolves to files/AppLibrary/AppLibrary.json in internal storage. The path is the same
         * for every language, so a cached copy may come from an earlier locale. Returns null only
         * when the directory cannot be created.
         */
        private File getJSONFile() {
            File jsonFileDir = new File(mContext.getFilesDir(), "AppLibrary");

            if (!jsonFileDir.exists()) {
                if (!jsonFileDir.mkdirs()) {
                    AdobeLogger.log(Level.ERROR, T, "failed to create : " + jsonFileDir.getPath());
                    return null;
                }
            }

            File jsonFile = new File(jsonFileDir, "AppLibrary.json");

            return jsonFile;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            AdobeLogger.log(Level.DEBUG, T, "json download " + progress[0]);
        }


        @Override
        protected void onPostExecute(File result) {

            if (result == null) {
                AdobeLogger.log(Level.DEBUG, T, "trying cached app lib json");
                result = getJSONFile();
                if ((result != null) && (!result.exists())) {
                    result = null;
                }
            }

            mJSONManager.parseJSON(result);
        }

    }

    /**
     * Each run of parseJSON calls one of these two methods on the handler, if one is set.
     */
    public abstract static class InitComplete {
        public abstract void onInitComplete();

        public abstract void onInitFail();
    }
}
