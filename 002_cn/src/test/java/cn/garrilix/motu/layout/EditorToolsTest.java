package cn.garrilix.motu.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.garrilix.motu.photowonder.EditSelctMediaManager;

import com.baidu.components.picture.PictureEditorTest;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.widget.MProgressDialog;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosted;

/** The editor's tools and its next step, from the picker as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private BaseTask task;

    @Before
    public void start() throws Exception {
        task = PictureEditorTest.startWithPictures();
    }

    /** The link that the editor handed to the host's open API, decoded to its JSON. */
    private static JSONObject publishLink() throws Exception {
        List<ComRequest> sent = ComponentManager.getComponentManager().getHostRequests();
        assertFalse(sent.isEmpty());
        ComRequest request = sent.get(sent.size() - 1);
        assertEquals("open_api", request.getParams().getTargetParameter());
        String url = (String) request.getParams().getBaseParameter("url");
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("initialProps=") + 13), "UTF-8"));
    }

    @Test
    public void nextUploadsEveryPictureThenHandsThePublishLinkToTheHost() throws Exception {
        View root = PictureEditorTest.pickAndEdit(task, "{\"noteId\":\"3\"}", 0, 2);
        List<String> picked = List.of(EditSelctMediaManager.getSelectData(0).getOriginPath(),
                EditSelctMediaManager.getSelectData(1).getOriginPath());
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        PictureEditorTest.waitFor(() -> !ComponentManager.getComponentManager().getHostRequests().isEmpty());
        JSONObject data = publishLink().getJSONObject("bizparams").getJSONObject("routerInfo").getJSONObject("data");
        assertEquals("3", data.getJSONObject("detailData").getString("noteId"));
        JSONArray images = data.getJSONArray("imgList");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            JSONObject image = images.getJSONObject(i);
            assertEquals(picked.get(i), image.getString("file_path"));
            assertEquals(40, image.getInt("width"));
            assertTrue(image.getString("pic_url").contains("/mapsearch/util/pic?id="));
        }
        assertFalse(images.getJSONObject(0).getString("pic_id").equals(images.getJSONObject(1).getString("pic_id")));
        assertFalse(MProgressDialog.isShowing());

        // nothing to upload (the editor started with no picked list): it still goes on to the host
        ComponentManager.getComponentManager().getHostRequests().clear();
        EditSelctMediaManager.clearSelcData();
        ((View) Hosted.find(root, "top_btn_text").getParent()).performClick();
        PictureEditorTest.waitFor(() -> !ComponentManager.getComponentManager().getHostRequests().isEmpty());
        assertEquals(0, publishLink().getJSONObject("bizparams").getJSONObject("routerInfo").getJSONObject("data")
                .getJSONArray("imgList").length());
        assertFalse(MProgressDialog.isShowing());
    }
}
