package com.pellaria.ringtonemaker.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellaria.ringtonemaker.R;
import com.pellaria.ringtonemaker.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My ringtone: the saved cuts of RingtoneMaker/audio with their lengths; delete removes the file. */
@RunWith(RobolectricTestRunner.class)
public class TrimmedActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private File cut(String name, String durationMs) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/audio");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[100]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(f.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return f;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtDuration)).getText());
        }
        return rows;
    }

    @Test
    public void listsSavedCutsAndDeleteRemovesTheFile() throws Exception {
        TestPhone.offline();
        TestPhone.mountCard();
        TestPhone.grantStorage();
        File b = cut("b tone.m4a", "61000");
        cut("a tone.m4a", "30500");
        TrimmedActivity screen = Robolectric.buildActivity(TrimmedActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvTrimedMusic);
        assertEquals("[a tone.m4a 0:30, b tone.m4a 1:01]", rows(list).toString());

        list.getChildAt(1).findViewById(R.id.imgSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearDeleteRingtone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals("[a tone.m4a 0:30]", rows(list).toString());
    }
}
