package com.pellevex.casemaster.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.fragment.CaseFragment;
import com.pellevex.casemaster.model.CheckData;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * State shared by the whole app: the request queue, Gson, the logged-in user and the main screen.
 */
public class ActivityUtil {
    private static ActivityUtil instance;

    public RequestQueue requestQueue = NoHttp.newRequestQueue();
    public Gson gson = new Gson();
    public CheckData checkData;
    public int userId;
    // 1: 일정/복대리 목록을 한 번 다시 불러온다
    public int flag;
    public int vipFlag;
    public int width;
    public MainActivity mainActivity;
    public CaseFragment caseFragment;

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    /**
     * Parses json into an object of the given class, or returns null when json is not valid.
     */
    public Object fromJson(String json, Class<?> c) {
        try {
            return gson.fromJson(json, c);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
