package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Field;
import java.util.Map;

import model.UpdateConfig;

/**
 * Stand-in for UpdateAppUtils 2.x (not served by the registry). update() shows the prompt it was
 * given over the screen in front (an AlertDialog with the title and content, an update button,
 * and a cancel button unless the update is forced). The download and install are not rebuilt:
 * the update button closes the prompt, except a forced one, which nothing closes.
 */
public class UpdateAppUtils {
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private String apkUrl = "";
    private String updateTitle = "";
    private String updateContent = "";
    private UpdateConfig updateConfig = new UpdateConfig();

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.updateContent = content;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        this.updateConfig = config;
        return this;
    }

    public void update() {
        final Activity activity = resumedActivity();
        if (activity == null) return;
        final boolean force = updateConfig.force;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(!force)
                .setPositiveButton("立即更新", null);
        if (!force) builder.setNegativeButton("取消", null);
        final AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!force) dialog.dismiss();
        });
    }

    /** The app's screen in front: the resumed activity among those the process holds. */
    private static Activity resumedActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object activity = activityField.get(record);
                if (activity instanceof LifecycleOwner && ((LifecycleOwner) activity).getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    return (Activity) activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
