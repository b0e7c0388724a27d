/*
 * Stores the login state, the current user, a few setting flags and a default baby record in two
 * private SharedPreferences files, "User" and "Baby". Every method reads the static context, which
 * is set only when an instance is constructed, so one instance must exist before any static method
 * is called or context is still null. Writes use commit(), which writes to disk on the calling
 * thread and returns whether it succeeded. Getters supply defaults for keys that are absent.
 * clearSp wipes the user file but keeps the saved phone and password, then wipes the baby file.
 */
package com.example.feng.mybabyonline.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.uilibrary.utils.LogUtil;

public class PreferencesUtil {
    /**
     * Static, so the context from the most recently constructed instance is the one every caller
     * uses, static methods included.
     */
    private static Context context;
    public static final String PREFERENCES_NAME = "User";

    public PreferencesUtil(Context context) {
        PreferencesUtil.context = context;
    }

    /**
     * 设置登录状态
     *
     * @return
     */
    public static boolean setLoginStatus(boolean loginStatus) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login", loginStatus);
        // The return value is commit's result, false if the write to disk failed.
        return editor.commit();
    }

    /**
     * 获取APP登录状态
     *
     * @return
     */
    public static boolean getLoginStatus() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns false when nothing has been stored yet.
        return preferences.getBoolean("login", false);
    }

    /**
     * 清除登录信息
     */
    public static void clearSp() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The user is read before the clear so that its credentials can be written back
        // afterwards.
        User user = getUser();
        // Editor.clear() takes effect before the puts when committed, whatever the call order, so
        // the phone and password survive while the "login" key is removed and getLoginStatus then
        // returns false.
        edit.clear();
        if (user != null) {
            edit.putString("phone", user.getPhone());
            edit.putString("password", user.getPassword());
        }
        edit.putBoolean("loginStatus", false);
        edit.commit();
        // The baby file is cleared only after the user file has been committed.
        clearBaby();

    }

    /**
     * 保存app是否首次登录
     *
     * @param isFirstLoad
     * @return
     */
    public boolean saveIsFirstLoad(boolean isFirstLoad) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstLoad", isFirstLoad);
        return editor.commit();
    }

    /**
     * 获取app是否首次登录
     *
     * @return
     */
    public boolean getIsFirstLoad() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reports a first load until saveIsFirstLoad(false)
        // is stored.
        return preferences.getBoolean("isFirstLoad", true);
    }

    /**
     * 保存用户
     *
     * @param user
     * @return
     */
    public static boolean saveUser(User user) {
        // Stays false when commit fails or when user is null, since the resulting exception is
        // caught here.
        boolean isSuccess = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userId", user.getId());
            editor.putString("phone", user.getPhone());
            editor.putString("password", user.getPassword());
            editor.putString("userName", user.getUserName());
            editor.putString("userIcon", user.getUserIcon());
            editor.putInt("schoolId", user.getSchoolId());
            editor.putInt("permissionStat", user.getPermissionStat());
            editor.putInt("sex", user.getSex());
            isSuccess = editor.commit();
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "saveUser(行数：56)-->>[user]" + e);
        }
        return isSuccess;
    }

    /**
     * 获取user
     *
     * @return
     */
    public static User getUser() {
        User user = null;
        try {
            user = new User();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String phone = preferences.getString("phone", null);
            // The phone number marks whether a user exists: with no stored phone the method
            // returns null, while the other fields may still come back as null or 0.
            if (TextUtils.isEmpty(phone)) {
                return null;
            } else {
                user.setPhone(phone);
                user.setUserName(preferences.getString("userName", null));
                user.setPassword(preferences.getString("password", null));
                user.setId(preferences.getString("userId", null));
                user.setSex(preferences.getInt("sex", 0));
                user.setSchoolId(preferences.getInt("schoolId", 0));
                user.setUserIcon(preferences.getString("userIcon", null));
                // The default here is -1, whereas getPermissionStat falls back to 1 for the same
                // missing key.
                user.setPermissionStat(preferences.getInt("permissionStat", -1));
                user.setPermissionStat(preferences.getInt("permissionStat", -1));
            }
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "getUser(行数：74)-->>[]" + e);
            // An exception yields null rather than a partly filled user.
            user = null;
        }
        return user;
    }

    /**
     * 保存默认宝宝
     *
     * @param babyInfo
     * @return
     */
    public boolean saveDefaultBaby(BabyInfo babyInfo) {
        boolean isSuccess = false;
        try {
            // A null baby clears the whole "Baby" file, and the method then returns false because
            // isSuccess is never set on this path.
            if (babyInfo == null) {
                SharedPreferences preferences = context.getSharedPreferences("Baby", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            } else {
                SharedPreferences preferences = context.getSharedPreferences("Baby", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("id", babyInfo.getId());
                editor.putInt("parentsId", babyInfo.getParentsId());
                editor.putInt("babySex", babyInfo.getBabySex());
                editor.putInt("isOpen", babyInfo.getIsOpen());
                editor.putInt("type", babyInfo.getType());
                editor.putString("height", babyInfo.getHeight());
                editor.putString("weight", babyInfo.getWeight());
                editor.putString("babyName", babyInfo.getBabyName());
                // This "userIcon" key lives in the "Baby" file, so it does not clash with the
                // user's icon stored in "User".
                editor.putString("userIcon", babyInfo.getUserIcon());
                editor.putString("birthDate", babyInfo.getBirthDate());
                editor.putString("growthBackground", babyInfo.getGrowthBackground());
                editor.putInt("statue", babyInfo.getStatue());
                editor.putInt("gradeId", babyInfo.getGradeId());
                isSuccess = editor.commit();
            }
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "saveDefaultBaby(行数：99)-->>[babyInfo]" + e);
        }
        return isSuccess;
    }

    /**
     * 获取默认宝宝
     *
     * @return
     */
    public BabyInfo getDefaultBaby() {
        BabyInfo babyInfo = null;
        try {
            babyInfo = new BabyInfo();
            SharedPreferences preferences = context.getSharedPreferences("Baby", Context.MODE_PRIVATE);
            int id = preferences.getInt("id", -1);
            // -1 marks absence, so a baby saved with id -1 reads back as null.
            if (id == -1) {
                return null;
            } else {
                babyInfo.setId(id);
                babyInfo.setParentsId(preferences.getInt("parentsId", -1));
                babyInfo.setBabySex(preferences.getInt("babySex", 0));
                babyInfo.setIsOpen(preferences.getInt("isOpen", 0));
                babyInfo.setType(preferences.getInt("type", 0));
                babyInfo.setHeight(preferences.getString("height", ""));
                babyInfo.setWeight(preferences.getString("weight", ""));
                babyInfo.setBabyName(preferences.getString("babyName", ""));
                babyInfo.setUserIcon(preferences.getString("userIcon", ""));
                babyInfo.setBirthDate(preferences.getString("birthDate", ""));
                babyInfo.setGrowthBackground(preferences.getString("growthBackground", ""));
                babyInfo.setStatue(preferences.getInt("statue", 0));
                babyInfo.setGradeId(preferences.getInt("gradeId", 0));
            }
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "getDefaultBaby(行数：123)-->>[]" + e);
            babyInfo = null;
        }
        return babyInfo;
    }

    /**
     * 清除宝宝
     */
    public static void clearBaby() {
        SharedPreferences preferences = context.getSharedPreferences("Baby", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Removes every key in the "Baby" file; the commit result is not checked.
        edit.clear().commit();
    }

    /**
     * 保存是否选择记住密码
     *
     * @return
     */
    public boolean setIsRememberPassword(boolean isRememberPassword) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putBoolean("isRememberPassword", isRememberPassword);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "setIsRememberPassword(行数：92)-->>[isFirstLoad]" + e);
        }
        // The commit result is returned even if putting the value threw and was logged.
        return editor.commit();
    }

    /**
     * 获取是否选择记住密码（默认）
     *
     * @return
     */
    public boolean getIsRememberPassword() {
        // If reading fails, the default of true is returned.
        boolean isRememberPassword = true;
        try {
            isRememberPassword = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("isRememberPassword", true);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "getIsRememberPassword(行数：108)-->>[]" + e);
        }
        return isRememberPassword;
    }

    /**
     * 保存是否显示提示窗口
     *
     * @return
     */
    public boolean setIsTips(boolean isTip) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putBoolean("isTips", isTip);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "setIsTips(行数：127)-->>[isTip]" + e);
        }
        return editor.commit();
    }

    /**
     * 获取是否显示提示窗口
     *
     * @return True 显示(默认);False 不显示
     */
    public boolean getIsTips() {
        // Defaults to true, so the tip window shows until it is switched off.
        boolean isTips = true;
        try {
            isTips = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("isTips", true);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "getIsTips(行数：143)-->>[]" + e);
        }
        return isTips;
    }

    /**
     * 保存是否显示删除提示
     *
     * @return
     */
    public boolean setIsTipDelete(boolean isTip) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putBoolean("isTipDelete", isTip);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "setIsTipDelete(行数：161)-->>[isTip]" + e);
        }
        return editor.commit();
    }

    /**
     * 获取是否显示删除提示
     *
     * @return True 显示(默认);False 不显示
     */
    public boolean getIsTipDelete() {
        // Defaults to true, so the delete prompt shows until it is switched off.
        boolean isTipDelete = true;
        try {
            isTipDelete = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("isTipDelete", true);
        } catch (Exception e) {
            LogUtil.e("PreferencesUtil.java", "getIsTipDelete(行数：177)-->>[]" + e);
        }
        return isTipDelete;
    }

    /**
     * 获取权限
     *
     * @return 默认 1
     */
    public int getPermissionStat() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 1 when no user has been saved with a permission value.
        return preferences.getInt("permissionStat", 1);
    }

    /**
     * 保存客户端id
     *
     * @param clientid
     */
    public static void saveClientid(String clientid) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("clientid", clientid);
        // The commit result is dropped, so callers cannot tell whether the id was stored.
        edit.commit();
    }

    /**
     * 获取客户端id
     *
     * @return
     */
    public static String getClientId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, never null, when no client id has been saved.
        return preferences.getString("clientid", "");
    }
}
