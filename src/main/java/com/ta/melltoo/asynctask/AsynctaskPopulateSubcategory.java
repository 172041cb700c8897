/*
 * Fetches the category tree from the PopulateCategoriesNew service in the background, caches the
 * raw Result JSON in the default shared preferences, and builds a list of CategoryBean objects.
 * Each category holds subcategories, and each subcategory holds make/model, year, mileage,
 * second-level subcategory and type lists, with size and room lists nested under each type.
 * doInBackground calls obtainResponseFromService, parses the reply into the mCategoryBeanList
 * field, and returns a status string. onPostExecute reads that field on the main thread and either
 * shows the message in a dialog or hands the same list to the base fragment and both side menus.
 */
package com.ta.melltoo.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.selrorio.item.CategoryBean;
import com.selrorio.item.MakePopulatelistBean;
import com.selrorio.item.MileageListBean;
import com.selrorio.item.ModelListBean;
import com.selrorio.item.RoomcatlistBean;
import com.selrorio.item.SecSubCategoriesBean;
import com.selrorio.item.SizelistBean;
import com.selrorio.item.SubCategoriesBean;
import com.selrorio.item.TypeListBean;
import com.selrorio.item.YearListBean;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentLeftSideMenu;
import com.ta.melltoo.fragment.FragmentRightSideMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result doubles as a status: an empty string means mCategoryBeanList is fully built,
 * and any other text is a message to show the user.
 */
public class AsynctaskPopulateSubcategory extends AsyncTask<Void, Void, String> {

    /**
     * Used off the main thread for preferences and string resources, and on the main thread for
     * the dialog. doInBackground dereferences it without a null check, so it must be non-null when
     * the task runs.
     */
    private FragmentActivity mActivity = null;
    /**
     * Written in doInBackground and read in onPostExecute. After a JSONException it may hold
     * partly parsed categories, but then the result is no_response and the list is not handed on.
     */
    List<CategoryBean> mCategoryBeanList;

    public AsynctaskPopulateSubcategory(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Filled from the reply's Message field and returned only when Success is not true.
        String errorMsgWhenSuccessIsFalse = "";
        // The method returns "" when building the request fails. An empty or non-JSON body makes
        // the JSONObject constructor throw, which ends in the catch block and the no_response
        // message.
        String responseStatusString = obtainResponseFromService();

        if (responseStatusString != null) {
            // A new list on each run, so a task run twice does not append to an earlier result.
            mCategoryBeanList = new ArrayList<CategoryBean>();
            try {
                JSONObject jsonObject = new JSONObject(responseStatusString);
                String success = jsonObject.getString("Success");
                // Message is read with getString before Success is checked. A reply without a
                // Message key therefore throws and ends as no_response, even when Success is true.
                errorMsgWhenSuccessIsFalse = jsonObject.getString("Message");

                // Example: {"Success":"True","Message":"","Result":[...]} passes because the
                // comparison ignores case. Any other Success value returns the server's Message
                // instead.
                if (success.equalsIgnoreCase("true")) {

                    // getString returns the Result value as text even when it is a JSON array.
                    // That text is what gets cached and then parsed again by the JSONArray
                    // constructor.
                    String resultJson = jsonObject.getString("Result");
                    SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                    // commit writes synchronously, which is acceptable on this background thread.
                    // The cache is written before the array is parsed, so a later parse error
                    // still leaves the new JSON in preferences while the caller sees no_response.
                    mEditor.putString("categoriesprefdata", resultJson).commit();
                    JSONArray resultArray = new JSONArray(resultJson);

                    // Each element must be an object with CategoryID, CategoryName and
                    // CategoryIcon. A missing key throws and abandons the whole result, not just
                    // that category.
                    for (int i = 0; i < resultArray.length(); i++) {
                        CategoryBean categoryBean = new CategoryBean();
                        JSONObject resultObject = resultArray.getJSONObject(i);

                        categoryBean.setCategoryID(resultObject.getString("CategoryID"));
                        categoryBean.setCategoryName(resultObject.getString("CategoryName"));
                        categoryBean.setCategoryIcon(resultObject.getString("CategoryIcon"));

                        // Created even when there are no subcategories, so every category carries
                        // a non-null, possibly empty list.
                        List<SubCategoriesBean> subCategoriesBeanList = new ArrayList<SubCategoriesBean>();

                        if (resultObject.has("SubCategories")) {
                            String arrayStringSubCategories = resultObject.getString("SubCategories");
                            // getString turns a JSON null into the text "null". This check
                            // therefore treats a null value like an absent key: both give an empty
                            // subcategory list.
                            if (!arrayStringSubCategories.equalsIgnoreCase("null")) {
                                JSONArray resultSubCategoriesArray = new JSONArray(
                                        arrayStringSubCategories);
                                for (int j = 0; j < resultSubCategoriesArray.length(); j++) {

                                    SubCategoriesBean subCategoriesBean = new SubCategoriesBean();
                                    JSONObject resultObjectsub = resultSubCategoriesArray
                                            .getJSONObject(j);

                                    // SubCategoryID and SubCategoryName are required in every
                                    // subcategory object. A missing one throws and discards the
                                    // whole reply.
                                    subCategoriesBean.setSubCategoryID(resultObjectsub
                                            .getString("SubCategoryID"));
                                    subCategoriesBean.setSubCategoryName(resultObjectsub
                                            .getString("SubCategoryName"));


                                    // Make list with its models
                                    List<MakePopulatelistBean> makePopulatelistBeanList = new ArrayList<MakePopulatelistBean>();

                                    // The same absent-or-"null" pattern guards MakePopulatelist,
                                    // YearList, MileageList, SecSubCategories, TypeList and the
                                    // size and room lists. Each setter is then called with a list
                                    // that may be empty but is never null.
                                    if (resultObjectsub.has("MakePopulatelist")) {
                                        String arrayStringMakePopulatelist = resultObjectsub.getString("MakePopulatelist");
                                        if (!arrayStringMakePopulatelist.equalsIgnoreCase("null")) {
                                            JSONArray resultMakePopulatelistArray = new JSONArray(
                                                    arrayStringMakePopulatelist);
                                            for (int k = 0; k < resultMakePopulatelistArray.length(); k++) {

                                                MakePopulatelistBean makePopulatelistBean = new MakePopulatelistBean();
                                                JSONObject resultObjectMake = resultMakePopulatelistArray
                                                        .getJSONObject(k);

                                                makePopulatelistBean.setMakeid(resultObjectMake.getString("Makeid"));
                                                makePopulatelistBean.setMakeName(resultObjectMake
                                                        .getString("MakeName"));

                                                List<ModelListBean> modelListBeanList = new ArrayList<ModelListBean>();

                                                // ModelList is tested with isNull instead of
                                                // comparing against the text "null". The outcome is
                                                // the same: a null or absent ModelList gives the
                                                // make an empty model list.
                                                if (resultObjectMake.has("ModelList") && !resultObjectMake.isNull("ModelList")) {
                                                    String arrayStringModelList = resultObjectMake.getString("ModelList");

                                                    JSONArray resultModelListArray = new JSONArray(
                                                            arrayStringModelList);
                                                    for (int l = 0; l < resultModelListArray.length(); l++) {
                                                        ModelListBean modelListBean = new ModelListBean();
                                                        JSONObject resultObjectModel = resultModelListArray
                                                                .getJSONObject(l);

                                                        modelListBean.setModelid(resultObjectModel.getString("Modelid"));
                                                        modelListBean.setModelName(resultObjectModel.getString("ModelName"));

                                                        modelListBeanList.add(modelListBean);

                                                    }
                                                }
                                                // Models attach to their make, and the make is added
                                                // only after its model list is set.
                                                makePopulatelistBean.setModelList(modelListBeanList);
                                                makePopulatelistBeanList.add(makePopulatelistBean);
                                            }
                                        }
                                    }
                                    subCategoriesBean.setMakePopulatelist(makePopulatelistBeanList);


                                    //********************year
                                    List<YearListBean> YearListList = new ArrayList<YearListBean>();
                                    if (resultObjectsub.has("YearList")) {
                                        String arrayStringYearList = resultObjectsub.getString("YearList");
                                        if (!arrayStringYearList.equalsIgnoreCase("null")) {
                                            JSONArray resultYearListArray = new JSONArray(arrayStringYearList);
                                            // Example:
                                            // "YearList":[{"yearid":"1","yearname":"2010"}] yields
                                            // one YearListBean. Keys here are lowercase, and
                                            // lookups are case-sensitive, so they must match the
                                            // reply exactly.
                                            for (int k = 0; k < resultYearListArray.length(); k++) {

                                                YearListBean yearListBean = new YearListBean();
                                                JSONObject resultObjectYearList = resultYearListArray
                                                        .getJSONObject(k);

                                                yearListBean.setYearid(resultObjectYearList.getString("yearid"));
                                                yearListBean.setYearname(resultObjectYearList
                                                        .getString("yearname"));

                                                YearListList.add(yearListBean);
                                            }
                                        }
                                    }
                                    subCategoriesBean.setYearListBeanList(YearListList);

                                    //***************  Mileage
                                    List<MileageListBean> MileageList = new ArrayList<MileageListBean>();
                                    // Mileage entries use the keys Mileageid and Mileagename. A
                                    // missing key in any entry throws and ends the whole parse as
                                    // no_response.
                                    if (resultObjectsub.has("MileageList")) {
                                        String arrayStringMileageList = resultObjectsub.getString("MileageList");
                                        if (!arrayStringMileageList.equalsIgnoreCase("null")) {
                                            JSONArray resultMileageListArray = new JSONArray(arrayStringMileageList);
                                            for (int k = 0; k < resultMileageListArray.length(); k++) {

                                                MileageListBean mileageListBean = new MileageListBean();
                                                JSONObject resultObjectMileageList = resultMileageListArray
                                                        .getJSONObject(k);

                                                mileageListBean.setMileageid(resultObjectMileageList.getString("Mileageid"));
                                                mileageListBean.setMileagename(resultObjectMileageList
                                                        .getString("Mileagename"));

                                                MileageList.add(mileageListBean);
                                            }
                                        }
                                    }
                                    subCategoriesBean.setMileageListBeanList(MileageList);

                                    //**********************Second Sub Categories

                                    List<SecSubCategoriesBean> secSubCategoriesBeanList = new ArrayList<SecSubCategoriesBean>();
                                    if (resultObjectsub.has("SecSubCategories")) {
                                        String arrayStringSecSubCategories = resultObjectsub.getString("SecSubCategories");
                                        if (!arrayStringSecSubCategories.equalsIgnoreCase("null")) {
                                            // Second-level subcategories are a flat id/name list
                                            // under the subcategory, with no deeper nesting.
                                            JSONArray resultSecSubCategoriesArray = new JSONArray(arrayStringSecSubCategories);
                                            for (int k = 0; k < resultSecSubCategoriesArray.length(); k++) {

                                                SecSubCategoriesBean secSubCategoriesBean = new SecSubCategoriesBean();
                                                JSONObject resultObjectsecSubCat = resultSecSubCategoriesArray
                                                        .getJSONObject(k);

                                                secSubCategoriesBean.setSecondSubCategoryid(resultObjectsecSubCat.getString("SecondSubCategoryid"));
                                                secSubCategoriesBean.setSecondSubCateName(resultObjectsecSubCat.getString("SecondSubCateName"));

                                                secSubCategoriesBeanList.add(secSubCategoriesBean);
                                            }
                                        }
                                    }
                                    subCategoriesBean.setSecSubCategorieslist(secSubCategoriesBeanList);

                                    // ************* TYPE List

                                    List<TypeListBean> typeListBeanList = new ArrayList<TypeListBean>();
                                    // Types nest one level further than the other lists:
                                    // subcategory, then type, then its own size and room lists.
                                    // Two types can therefore carry different sizes.
                                    if (resultObjectsub.has("TypeList")) {
                                        String arrayStringTypeList = resultObjectsub.getString("TypeList");
                                        if (!arrayStringTypeList.equalsIgnoreCase("null")) {
                                            JSONArray resultTypeListArray = new JSONArray(
                                                    arrayStringTypeList);
                                            for (int k = 0; k < resultTypeListArray.length(); k++) {
                                                TypeListBean typeListBean = new TypeListBean();

                                                JSONObject resultObjectTypeList = resultTypeListArray
                                                        .getJSONObject(k);

                                                typeListBean.setTypeId(resultObjectTypeList.getString("TypeId"));
                                                typeListBean.setTypeName(resultObjectTypeList
                                                        .getString("TypeName"));

                                                // sizelist for type
                                                List<SizelistBean> sizelistList = new ArrayList<SizelistBean>();
                                                // Lowercase keys again (sizelist, sizeId, sizename),
                                                // unlike the capitalised TypeId and TypeName of the
                                                // enclosing object.
                                                if (resultObjectTypeList.has("sizelist")) {
                                                    String arrayStringsizelist = resultObjectTypeList.getString("sizelist");
                                                    if (!arrayStringsizelist.equalsIgnoreCase("null")) {
                                                        JSONArray resultsizelistArray = new JSONArray(arrayStringsizelist);
                                                        for (int l = 0; l < resultsizelistArray.length(); l++) {

                                                            SizelistBean sizelistBean = new SizelistBean();
                                                            JSONObject resultObjectsizelist = resultsizelistArray.getJSONObject(l);
                                                            sizelistBean.setSizeId(resultObjectsizelist.getString("sizeId"));
                                                            sizelistBean.setSizename(resultObjectsizelist.getString("sizename"));

                                                            sizelistList.add(sizelistBean);

                                                        }
                                                    }
                                                }
                                                typeListBean.setSizelist(sizelistList);

                                                //************* roomcatlist for type
                                                List<RoomcatlistBean> roomcatlistList = new ArrayList<RoomcatlistBean>();
                                                // Room categories are parsed the same way as sizes
                                                // and belong to this one type only.
                                                if (resultObjectTypeList.has("roomcatlist")) {
                                                    String arrayStringroomcatlist = resultObjectTypeList.getString("roomcatlist");
                                                    if (!arrayStringroomcatlist.equalsIgnoreCase("null")) {
                                                        JSONArray resultroomcatlistArray = new JSONArray(arrayStringroomcatlist);
                                                        for (int l = 0; l < resultroomcatlistArray.length(); l++) {
                                                            RoomcatlistBean roomcatlistBean = new RoomcatlistBean();
                                                            JSONObject resultObjectroomcatlist = resultroomcatlistArray.getJSONObject(l);

                                                            roomcatlistBean.setRoomId(resultObjectroomcatlist.getString("roomId"));
                                                            roomcatlistBean.setRoomname(resultObjectroomcatlist.getString("roomname"));

                                                            roomcatlistList.add(roomcatlistBean);

                                                        }
                                                    }
                                                }
                                                typeListBean.setRoomcatlist(roomcatlistList);

                                                typeListBeanList.add(typeListBean);
                                            }
                                        }
                                    }
                                    subCategoriesBean.setTypeList(typeListBeanList);
                                    // A subcategory is added only after all five of its lists are
                                    // attached, so consumers never see a half-filled bean.
                                    subCategoriesBeanList.add(subCategoriesBean);
                                }
                            }
                        }

                        categoryBean
                                .setSubCategoriesBeanList(subCategoriesBeanList);
                        mCategoryBeanList.add(categoryBean);
                    }
                    // The empty string is the success signal that onPostExecute checks.
                    return "";
                } else {
                    // The server text is returned as is. If it is empty, onPostExecute cannot tell
                    // it from success and delivers the still-empty list.
                    return errorMsgWhenSuccessIsFalse;
                }
            } catch (JSONException e) {
                // Control falls through to the no_response return below, whatever was parsed so
                // far.
                e.printStackTrace();
            }
        }
        // Reached when the response is null or when any JSON step above threw.
        return mActivity.getResources().getString(
                R.string.no_response);
    }

    /**
     * Builds the request body {"Language": value of languageprefkey, or "" if unset} and posts it
     * to PopulateCategoriesNew through MellTooUtil. The raw reply text is returned to
     * doInBackground.
     */
    private String obtainResponseFromService() {
        // Returned unchanged if building the JSON body throws. An empty reply then fails parsing
        // in doInBackground.
        String responseString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Language", PreferenceManager.getDefaultSharedPreferences(mActivity).getString("languageprefkey", ""));
            responseString = MellTooUtil
                    .httpPostRequestToServer(
                            "PopulateCategoriesNew",
                            jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Relies on doInBackground never returning null: each of its returns is "", the Message
        // string or a resource string.
        if (result.length() > 0) {
            // The dialog is shown only while the activity is still alive. The message is dropped
            // if the activity is finishing.
            if (mActivity != null && !mActivity.isFinishing()) {
                MellTooUtil.showMsgDialog(mActivity, "", result);
            }
        } else {
            // Each receiver is optional and checked separately. All three get the same list
            // instance, so a change one receiver makes to the list is visible to the others.
            if (MellTooBrowseBaseActivity.getBaseFragment() != null) {
                MellTooBrowseBaseActivity.getBaseFragment().setCategoryBeanList(
                        mCategoryBeanList);

            }

            // The side menus are reached through static fields, so they are only updated when
            // currently set.
            if (FragmentLeftSideMenu.leftsite != null) {
                FragmentLeftSideMenu.leftsite.setItems(mCategoryBeanList);

            }
            if (FragmentRightSideMenu.rightsite != null) {
                FragmentRightSideMenu.rightsite.setItems(mCategoryBeanList);

            }
        }

    }
}
