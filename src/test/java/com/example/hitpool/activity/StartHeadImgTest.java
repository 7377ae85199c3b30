package com.example.hitpool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.example.hitpool.HitpoolTestRunner;
import com.example.hitpool.R;
import com.example.hitpool.ScreenDump;
import com.example.hitpool.activity.about_me.CropHeadImgActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.server.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;

/** Changing the head image: About me → my info → head image → album → crop → upload to the stand-in server. */
@RunWith(HitpoolTestRunner.class)
public class StartHeadImgTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chooseFromTheAlbumCropAndUpload() throws Exception {
        ScreenDump.prepare();
        String phone = ScreenDump.newMember("head12");
        ScreenDump.savedAccount(phone, "head12");
        MainActivity main = ScreenDump.launch();
        assertTrue(ScreenDump.idleUntil(5000, () -> Mapplication.isLogin));
        ScreenDump.tab(main, "about_me");
        main.findViewById(R.id.am_head_img).performClick();
        Activity info = ScreenDump.next(main);
        info.findViewById(R.id.my_info_head).performClick();
        Activity choose = ScreenDump.next(info);
        assertTrue(choose instanceof ChooseHeadImgActivity);

        choose.findViewById(R.id.choose_from_album).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(Mapplication.SDPATH, "album.jpg");
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final Activity crop = ScreenDump.next(choose);
        assertTrue(crop instanceof CropHeadImgActivity);

        crop.findViewById(R.id.sure_btn).performClick();
        assertTrue("uploaded", ScreenDump.idleUntil(10000, crop::isFinishing));
        assertEquals("设置头像成功", ShadowToast.getTextOfLatestToast());
        String head = null;
        for (Map<String, String> m : TestServers.rows("members.tsv")) if (phone.equals(m.get("phone"))) head = m.get("head");
        assertTrue("the server keeps the new head image: " + head, head != null && head.length() > 0);
        Bitmap sent = BitmapFactory.decodeStream(new URL(head).openStream());
        for (int xy : new int[] {2, sent.getWidth() / 2}) {                // the red picture fills the frame
            assertTrue(Integer.toHexString(sent.getPixel(xy, xy)), Color.red(sent.getPixel(xy, xy)) > 200);
        }
    }
}
