/*
 * Ready-made dialogs of the login screen: the login help note, and the notice that the account
 * has no right to use the app, naming the areas the app is open to.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.dao.Area;
import cn.edu.pellazo.aicfe.liveandroid.dao.manager.DaoUtilsStore;
import cn.edu.pellazo.aicfe.liveandroid.dialog.NormalDialog;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;

public class DialogUtils {

    /**
     * 登录帮助
     */
    public static Dialog createLoginReminderDialog(Context context) {
        return new NormalDialog.Builder(context)
                .setContent("账号和密码与教研平台一致。\n如忘记密码，请联系所在学校或区县的管理员重置。")
                .setCenter("我知道了")
                .create();
    }

    /**
     * 无登录权限提示; the allowed areas of the config are named from the local area table (the
     * code itself when the table does not know it).
     */
    public static Dialog createLoginTipDialog(Context context, ConfigBean bean) {
        StringBuilder content = new StringBuilder("您的账号暂未开通使用权限。");
        if (bean != null && bean.getAllowAreaCode() != null && bean.getAllowAreaCode().size() > 0) {
            StringBuilder areas = new StringBuilder();
            for (String code : bean.getAllowAreaCode()) {
                if (areas.length() > 0) {
                    areas.append("、");
                }
                areas.append(getAreaName(code));
            }
            content.append("\n目前仅对以下地区开放：").append(areas);
        }
        return new NormalDialog.Builder(context)
                .setContent(content.toString())
                .setCenter("我知道了")
                .create();
    }

    private static String getAreaName(String code) {
        try {
            Area area = DaoUtilsStore.getInstance().getAreaDaoUtil().queryById(Long.parseLong(code));
            if (area != null && !TextUtils.isEmpty(area.getName())) {
                return area.getName();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }
}
