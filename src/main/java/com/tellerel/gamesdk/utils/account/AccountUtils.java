package com.tellerel.gamesdk.utils.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellerel.gamesdk.beans.MemberUserBean;
import com.tellerel.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;

// The saved logins (name + aesEcb password), newest first, as JSON under SPUtils key "accounts".
public class AccountUtils {
    /**
     * Returns null, never an empty list, when nothing is saved, so callers must check for null.
     */
    public static ArrayList<MemberUserBean> getSave() {
        String json = SPUtils.getString("accounts");
        if (TextUtils.isEmpty(json)) return null;
        // Copied into an ArrayList because Arrays.asList is fixed-size and save removes and
        // inserts entries.
        ArrayList<MemberUserBean> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, MemberUserBean[].class)));
        return list.isEmpty() ? null : list;
    }

    // Drops any entry with this name, then (unless remove) puts it first.
    public static void save(String name, String password, boolean remove) {
        ArrayList<MemberUserBean> list = getSave();
        if (list == null) list = new ArrayList<>();
        // Walks backwards so a removal does not skip the following entry.
        for (int i = list.size() - 1; i >= 0; i--) {
            // A null name throws here.
            if (name.equals(list.get(i).getName())) list.remove(i);
        }
        if (!remove) list.add(0, new MemberUserBean(name, password));
        SPUtils.putString("accounts", new Gson().toJson(list));
    }
}
